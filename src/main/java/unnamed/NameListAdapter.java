/*
 * Shows a list of strings as rows, each row a single TextView inflated from item_list_text, and
 * reports clicks by adapter position to one listener. The list is kept by reference, so a caller
 * that changes it must notify the adapter itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;

import java.util.List;

/**
 * A plain list of names (channels, movies, series, episodes, settings pages); a click reports the
 * row's position.
 */
public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<String> names;
    private final OnItemClickListener listener;

    public NameListAdapter(Context context, List<String> names, OnItemClickListener listener) {
        this.context = context;
        this.names = names;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the layout's root view to be a TextView; the holder keeps that same view
        // as its name label.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_list_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        // The position is read when the click happens, not when the row is bound, so a row that
        // moved since binding reports where it is now; a row already removed reports
        // RecyclerView.NO_POSITION (-1).
        holder.name.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(@NonNull TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
