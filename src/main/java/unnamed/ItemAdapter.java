/*
 * Binds a list of BaseModel entries to category rows. Each row's text comes from categoryNameOf,
 * and showArchiveState shows or hides the archive label for all rows together. Clicks, long
 * presses and focus gains go to the two listeners, with the holder and the position read when the
 * event fires. The focus listener may be null, while the click listener is called without a check.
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
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.List;

/**
 * A list of categories (live, 24/7, movie or series category rows, or a series' seasons), each
 * row showing the category name and, when showArchiveState is set, whether it is archived.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    /**
     * onItemClick also receives the clicked view. onItemLongClick fires on a long press, which the
     * adapter then reports as handled.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder item, int position, View itemView);

        void onItemLongClick(ViewHolder item, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocused(ViewHolder item, int position);
    }

    private final Context context;
    private final List<BaseModel> items;
    private final boolean showArchiveState;
    private final OnItemClickListener clickListener;
    private final OnItemFocusListener focusListener;

    public ItemAdapter(Context context, List<BaseModel> items, boolean showArchiveState,
                       OnItemClickListener clickListener, OnItemFocusListener focusListener) {
        this.context = context;
        this.items = items;
        this.showArchiveState = showArchiveState;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    /** The name a category row shows. */
    public static String categoryNameOf(BaseModel model) {
        // Checks one model type at a time and returns the first match. Any type not listed,
        // including null, yields an empty string, so setText never gets null from here.
        if (model instanceof LiveChannelModel) {
            return ((LiveChannelModel) model).getCategory_name();
        } else if (model instanceof LiveChannelModel247) {
            return ((LiveChannelModel247) model).getCategory_name();
        } else if (model instanceof VodModel) {
            return ((VodModel) model).category_name;
        } else if (model instanceof SeriesModel) {
            return ((SeriesModel) model).category_name;
        } else if (model instanceof SeriesInfoModel.Seasons) {
            return ((SeriesInfoModel.Seasons) model).getName();
        }
        return "";
    }

    /**
     * Only live, movie and series models carry an archive flag. 24/7 channels, seasons and any
     * other type read as not archived, so they show the not-archived label.
     */
    private static boolean isArchived(BaseModel model) {
        if (model instanceof LiveChannelModel) {
            return ((LiveChannelModel) model).isArchive();
        } else if (model instanceof VodModel) {
            return ((VodModel) model).isArchive();
        } else if (model instanceof SeriesModel) {
            return ((SeriesModel) model).isArchive();
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel model = items.get(position);
        holder.categoryName.setText(categoryNameOf(model));
        // The label is set to GONE rather than INVISIBLE, so it takes no space when the adapter
        // hides archive states.
        if (showArchiveState) {
            holder.archiveState.setVisibility(View.VISIBLE);
            holder.archiveState.setText(isArchived(model) ? R.string.str_archived : R.string.str_not_archived);
        } else {
            holder.archiveState.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(holder, holder.getAdapterPosition(), v));
        // Returning true consumes the long press, so no click is delivered after it.
        holder.itemView.setOnLongClickListener(v -> {
            clickListener.onItemLongClick(holder, holder.getAdapterPosition());
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Focus loss is ignored, and a null focus listener simply means focus is not reported.
            if (hasFocus && focusListener != null) {
                focusListener.onItemFocused(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; a null list throws here.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public TextView archiveState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.text_category_name);
            archiveState = itemView.findViewById(R.id.text_archive_state);
        }
    }
}
