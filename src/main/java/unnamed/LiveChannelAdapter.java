/*
 * Binds live-channel entries, either plain LiveChannelModel or LiveChannelWithEpgModel wrappers,
 * into tiles. channelOf unwraps each entry, programmeAt finds the programme covering the current
 * time when showNowPlaying is set, and Glide loads the logo. On click the adapter first reports
 * the position through onChannelSelected. It then reads the default-player preference to choose
 * between onOpenInExternalPlayer and onChannelClick. Long presses and focus gains are reported by
 * position only.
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
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.util.List;

/**
 * A strip of live channels (logo, name and, when asked, the programme on now). A click chooses
 * a channel: it goes to the external player when one is set as the live player, else to the
 * app's own.
 */
public class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.ViewHolder> {

    /**
     * Every callback takes the position read from the holder when the event fires, not the
     * position it was bound at.
     */
    public interface ChannelListener {
        /** A channel was chosen (clicked), before it is handed to a player. */
        void onChannelSelected(int position);

        /** Play the channel in the app's own player. */
        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position);

        /** Play the channel in the external player packageName. */
        void onOpenInExternalPlayer(RecyclerView.ViewHolder holder, LiveChannelModel channel, int position, String packageName, boolean isExternal);

        void onChannelFocused(int position);

        void onChannelLongPressed(int position);
    }

    public final Context context;
    public final List<BaseModel> channels;
    /** The channel shown as the current one (activated), or null. */
    public final BaseModel currentChannel;
    /** Whether each entry shows the programme on now (from the channel's guide). */
    public final boolean showNowPlaying;
    public final ChannelListener listener;
    public final ConnectionInfoModel connectionInfo;
    public final HorizontalGridView grid;

    public LiveChannelAdapter(Context context, List<BaseModel> channels, BaseModel currentChannel, boolean showNowPlaying,
                              ChannelListener listener, ConnectionInfoModel connectionInfo, HorizontalGridView grid) {
        this.context = context;
        this.channels = channels;
        this.currentChannel = currentChannel;
        this.showNowPlaying = showNowPlaying;
        this.listener = listener;
        this.connectionInfo = connectionInfo;
        this.grid = grid;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView logoView;
        public final TextView nameView;
        public final TextView nowPlayingView;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_channel_logo);
            nameView = itemView.findViewById(R.id.txt_channel_name);
            nowPlayingView = itemView.findViewById(R.id.txt_channel_now);
        }
    }

    /** The channel of an entry (entries are channels with or without their guide). */
    public static LiveChannelModel channelOf(BaseModel item) {
        // A wrapper yields its inner channel and a plain channel is returned as is. Any other
        // entry, or null, gives null, which callers must allow for.
        if (item instanceof LiveChannelWithEpgModel) {
            return ((LiveChannelWithEpgModel) item).getLiveTVModel();
        }
        return item instanceof LiveChannelModel ? (LiveChannelModel) item : null;
    }

    /** The programme of an entry's guide running at the given time, or null. */
    public static EPGModel programmeAt(BaseModel item, long timeMillis) {
        // A wrapper without a guide list, or any entry that is not a wrapper, has no programme.
        if (item instanceof LiveChannelWithEpgModel && ((LiveChannelWithEpgModel) item).getEpg_list() != null) {
            for (EPGModel programme : ((LiveChannelWithEpgModel) item).getEpg_list()) {
                // Start is inclusive and end exclusive, so at a boundary the later programme wins.
                // If one programme ends at 1000 and the next starts at 1000, time 1000 returns the
                // second. When programmes overlap, the first in list order is taken.
                if (programme.getStart_time() <= timeMillis && timeMillis < programme.getEnd_time()) {
                    return programme;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel item = channels.get(position);
        LiveChannelModel channel = channelOf(item);
        // An entry that is not a channel shows no name instead of throwing.
        holder.nameView.setText(channel == null ? null : channel.getName());
        holder.nameView.setSelected(true);
        // The programme is chosen at bind time, so the text stays the same until the entry is
        // bound again.
        EPGModel now = showNowPlaying ? programmeAt(item, System.currentTimeMillis()) : null;
        holder.nowPlayingView.setText(now == null ? null : now.getProgramme_title());
        // With no programme the view is set to GONE, so the name can use that space.
        holder.nowPlayingView.setVisibility(now == null ? View.GONE : View.VISIBLE);
        // This is a reference comparison: only the very object passed as currentChannel is
        // activated, not a different entry with equal data.
        holder.itemView.setActivated(currentChannel != null && currentChannel == item);
        String logo = channel == null ? null : channel.getStream_icon();
        // An empty or null logo is passed as a null model. Placeholder and error use the same
        // drawable, so a missing logo and a failed load look alike.
        Glide.with(context).load(TextUtils.isEmpty(logo) ? null : logo)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.logoView);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // The entry is looked up again at click time by its current position. chosen is null
            // for an entry that is not a channel, and is passed on as is.
            LiveChannelModel chosen = channelOf(channels.get(pos));
            listener.onChannelSelected(pos);
            String player = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
            // A preference value containing a dot is taken as an app package name and sent to the
            // external player with isExternal true. A null value, or one without a dot, keeps
            // playback in the app's own player.
            if (player != null && player.contains(".")) {
                listener.onOpenInExternalPlayer(holder, chosen, pos, player, true);
            } else {
                listener.onChannelClick(holder, chosen, pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true marks the long press as handled, so no click follows it.
            listener.onChannelLongPressed(holder.getBindingAdapterPosition());
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                listener.onChannelFocused(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return channels == null ? 0 : channels.size();
    }
}
