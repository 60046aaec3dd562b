/*
 * Binds a list of ExternalAppModel entries to rows showing an icon, a name and a pinned mark, and
 * reports clicks and focus gains back through OnAppClickListener. Each callback gets the holder
 * and its adapter position read when the event happens. The row bound at focusPosition asks for
 * focus, so the list opens with that entry focused.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.ExternalAppModel;

import java.util.List;

/**
 * The rows of the app-list dialog: each launcher app with its icon, its name and a mark when it
 * is pinned to the dashboard (isadded "true"). The row at focusPosition takes the focus.
 */
public class DialogAppsAdapter extends RecyclerView.Adapter<DialogAppsAdapter.AppViewHolder> {

    public interface OnAppClickListener {
        void onItemClick(AppViewHolder viewHolder, int position);

        void onItemSelected(AppViewHolder viewHolder, int position);
    }

    public final Context context;
    public final List<ExternalAppModel> apps;
    public final OnAppClickListener listener;
    /**
     * Compared with each bound position; a value outside 0..size-1, such as -1, means no row asks
     * for focus.
     */
    public final int focusPosition;

    public DialogAppsAdapter(Context context, List<ExternalAppModel> apps, OnAppClickListener listener, int focusPosition) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.focusPosition = focusPosition;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final ImageView addedView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.txt_app_name);
            addedView = itemView.findViewById(R.id.iv_app_added);
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        ExternalAppModel app = apps.get(position);
        holder.nameView.setText(app.getPlayer_name());
        try {
            // The icon comes from the installed package; if that package is not installed, the
            // placeholder is set instead, so a recycled row never keeps the previous app's icon.
            holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPlayer_package_name()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageResource(R.drawable.ic_placeholder);
        }
        // The check ignores case, so "TRUE" also marks the row, and a null isadded counts as not
        // pinned. INVISIBLE rather than GONE keeps the row's layout the same width.
        holder.addedView.setVisibility("true".equalsIgnoreCase(app.getIsadded()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        // Only focus gains are reported; losing focus calls nothing.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onItemSelected(holder, holder.getAdapterPosition());
            }
        });
        // Focus is requested on every bind of this position, so scrolling it back into view can
        // pull focus to it again.
        if (position == focusPosition) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return apps == null ? 0 : apps.size();
    }
}
