package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.MenuModel;

import java.util.List;

/**
 * The menu row of the showcase dashboards: one entry (icon and name) per {@link MenuModel}.
 * Clicks, long presses and focus changes go to the {@link MenuListener} with the entry's position.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface MenuListener {
        void onItemClick(ViewHolder holder, int position);

        /** A long press on an entry; most menus do nothing with it. */
        default void onItemLongClick(ViewHolder holder, int position) {
        }

        void onItemFocus(ViewHolder holder, int position, boolean hasFocus);
    }

    public final Context context;
    public final List<MenuModel> menuModels;
    public final MenuListener listener;
    /** Whether the first entry takes the focus when it is shown. */
    public final boolean focusFirst;
    /** The view holding the menu; it is activated while one of the entries has the focus. */
    public final View menuLayout;
    private boolean firstFocusGiven;

    public MenuAdapter(Context context, List<MenuModel> menuModels, MenuListener listener, boolean focusFirst, View menuLayout) {
        this.context = context;
        this.menuModels = menuModels;
        this.listener = listener;
        this.focusFirst = focusFirst;
        this.menuLayout = menuLayout;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_menu_icon);
            nameView = itemView.findViewById(R.id.txt_menu_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuModel model = menuModels.get(position);
        holder.iconView.setImageResource(model.getMenuIcon());
        holder.nameView.setText(model.getMenuName());
        holder.nameView.setSelected(true);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getBindingAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder, holder.getBindingAdapterPosition());
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (menuLayout != null) {
                menuLayout.setActivated(hasFocus);
            }
            listener.onItemFocus(holder, holder.getBindingAdapterPosition(), hasFocus);
        });
        if (focusFirst && position == 0 && !firstFocusGiven) {
            firstFocusGiven = true;
            holder.itemView.post(holder.itemView::requestFocus);
        }
    }

    @Override
    public int getItemCount() {
        return menuModels == null ? 0 : menuModels.size();
    }
}
