/*
 * Shows each format string as a row and marks as selected the one equal to the format stored in
 * the preferences. Clicks and focus changes go to OnItemListener. After a click the whole list is
 * rebound, so the mark follows whatever the listener stored.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;

import java.util.List;

/**
 * The stream formats of the stream-format settings page; the stored format is marked.
 */
public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.ItemHolder> {

    public interface OnItemListener {
        void onItemFocusChanged(ItemHolder item, int position, boolean hasFocus);

        void onItemClick(ItemHolder item, int position);
    }

    private final Context context;
    private final List<String> formats;
    private final OnItemListener listener;

    public FormatAdapter(Context context, List<String> formats, OnItemListener listener) {
        this.context = context;
        this.formats = formats;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_format, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        String format = formats.get(position);
        holder.formatName.setText(format);
        // The match is exact and case-sensitive. If no stored format equals any row, no row is
        // marked.
        holder.itemView.setSelected(format.equals(MyApplication.getInstance().getPrefManager().getFormat()));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            listener.onItemClick(holder, pos);
            // Rebinding after the listener runs reads the stored format again. The mark moves only
            // if the listener saved the new choice.
            notifyDataSetChanged();
        });
        // Unlike the click handler, this reports both gaining and losing focus, with the hasFocus
        // flag.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                listener.onItemFocusChanged(holder, holder.getAdapterPosition(), hasFocus));
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike a null check, size() is called directly.
        return formats.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView formatName;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            formatName = itemView.findViewById(R.id.text_format);
        }
    }
}
