/*
 * Shows each ExternalAppModel in the list as a tile with the app's name and the icon the package
 * manager holds for its package. Tiles are created square, rowHeight pixels per side, once
 * rowHeight is positive. Each bound tile forwards clicks and focus gains to the
 * OnAppActionListener, with the holder and its position read when the event happens.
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
 * The dashboard's row of pinned apps: icon and name of each, as tall as the row (rowHeight in
 * pixels, when the row has been laid out).
 */
public class HorizontalAppsAdapter extends RecyclerView.Adapter<HorizontalAppsAdapter.AppViewHolder> {

    /**
     * Each callback gets the tile's holder and the position read when the event fires. A focus
     * gain calls onItemFocused and then onItemSelected, both with the same position.
     */
    public interface OnAppActionListener {
        void onItemClick(AppViewHolder viewHolder, int position);

        void onItemFocused(AppViewHolder viewHolder, int position);

        void onItemSelected(AppViewHolder viewHolder, int position);
    }

    public final Context context;
    public final List<ExternalAppModel> apps;
    public final OnAppActionListener listener;
    public final int rowHeight;
    public final int rowWidth;

    public HorizontalAppsAdapter(Context context, List<ExternalAppModel> apps, OnAppActionListener listener, int rowHeight, int rowWidth) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.rowHeight = rowHeight;
        this.rowWidth = rowWidth;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.txt_app_name);
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the view layout params from the parent without
        // adding it, so the params can still be changed below before RecyclerView attaches the
        // view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_app, parent, false);
        // Both sides take rowHeight, so a row 180 px tall gives 180 by 180 tiles. At 0 or below,
        // before the row has been measured, the layout's own size stays.
        if (rowHeight > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = rowHeight;
            params.width = rowHeight;
            itemView.setLayoutParams(params);
        }
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        ExternalAppModel app = apps.get(position);
        holder.nameView.setText(app.getPlayer_name());
        // The icon is looked up by package name on every bind. A package that is not installed
        // throws NameNotFoundException, and the tile falls back to the placeholder drawable.
        try {
            holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPlayer_package_name()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageResource(R.drawable.ic_placeholder);
        }
        // The position is read from the holder at event time, so it follows moves made after
        // binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onItemFocused(holder, holder.getAdapterPosition());
                listener.onItemSelected(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return apps == null ? 0 : apps.size();
    }
}
