/*
 * Binds movies, series, seasons or episodes into poster tiles by reading a name and an image for
 * each type. Episode-mode rows with no image fall back to the series cover. Glide loads the image,
 * and the entry that is the same object as currentItem is activated. Clicks, long presses and
 * focus gains go to the ItemListener with the position read at event time; clicks also pass the
 * entry looked up at that position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.List;

/**
 * A row of posters: movies, series, or the seasons/episodes of one series, each with its image
 * and name. A click hands the entry and its position to the {@link ItemListener}.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    public interface ItemListener {
        /** An entry got the focus. */
        void onItemFocused(int position);

        /** An entry was long-pressed. */
        void onItemSelected(int position);

        /**
         * Receives the holder that was clicked and the entry looked up at the click-time position.
         */
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);
    }

    public final Context context;
    public final List<BaseModel> items;
    public final ItemListener listener;
    public final ConnectionInfoModel connectionInfo;
    /** The entry shown as the current one (activated), or null. */
    public final BaseModel currentItem;
    /** Whether the entries are the seasons or episodes of {@link #series}. */
    public final boolean isEpisodes;
    /** The series of the seasons/episodes; its cover stands in for an entry without an image. */
    public final SeriesInfoModel series;
    public final HorizontalGridView grid;

    public MediaAdapter(Context context, List<BaseModel> items, ItemListener listener, ConnectionInfoModel connectionInfo,
                        BaseModel currentItem, boolean isEpisodes, SeriesInfoModel series, HorizontalGridView grid) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.connectionInfo = connectionInfo;
        this.currentItem = currentItem;
        this.isEpisodes = isEpisodes;
        this.series = series;
        this.grid = grid;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView posterView;
        public final TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.iv_media_poster);
            nameView = itemView.findViewById(R.id.txt_media_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel item = items.get(position);
        // Both start null, so an entry of any other type binds an empty name and the placeholder
        // image.
        String name = null;
        String image = null;
        if (item instanceof VodModel) {
            name = ((VodModel) item).getName();
            image = ((VodModel) item).stream_icon;
        } else if (item instanceof SeriesModel) {
            name = ((SeriesModel) item).getName();
            image = ((SeriesModel) item).cover;
        } else if (item instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) item;
            // An episode shows its title, or its name when the title is null or empty.
            name = TextUtils.isEmpty(episode.getTitle()) ? episode.getName() : episode.getTitle();
            image = episode.getMovie_image();
        } else if (item instanceof SeriesInfoModel.Seasons) {
            name = ((SeriesInfoModel.Seasons) item).getName();
            image = ((SeriesInfoModel.Seasons) item).getCover();
        }
        // The series cover stands in only when the entry's image is empty, the adapter is in
        // episode mode and a series was given. A movie without an image in a normal row keeps the
        // placeholder.
        if (TextUtils.isEmpty(image) && isEpisodes && series != null) {
            image = series.getCover();
        }
        holder.nameView.setText(name);
        holder.nameView.setSelected(true);
        // This is a reference comparison, so only the very object passed as currentItem is
        // activated.
        holder.itemView.setActivated(currentItem != null && currentItem == item);
        // An empty image is passed as null. With placeholder and error set to the same drawable, a
        // missing image and a failed load look the same.
        Glide.with(context).load(TextUtils.isEmpty(image) ? null : image)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.posterView);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // items is read again at click time, so the entry matches the current position rather
            // than the one it was bound at.
            listener.onItemClick(holder, items.get(pos), pos);
        });
        // A long press goes to onItemSelected and returns true, so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemSelected(holder.getBindingAdapterPosition());
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Only focus gains are reported; losing focus is ignored.
            if (hasFocus) {
                listener.onItemFocused(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
