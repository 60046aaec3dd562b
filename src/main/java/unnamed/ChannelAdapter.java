/*
 * Shows rows of live or 24/7 channels, either plain or wrapped with EPG data, and unwraps each one
 * through liveModelOf or model247Of so one holder type serves all of them. The constructor used
 * decides the mode. The catch-up constructor sets clickListener, which picks the catch-up layout
 * and drops the long-press menu. Otherwise liveItemListener or itemListener receives selection,
 * focus and external-player choices. Database reads and writes run in a BackgroundTask, and rows
 * and models are updated back on the main thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.ExternalPlayerModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel rows of the live, 24/7 and catch-up lists (number, logo, name, favourite mark).
 * A click selects the channel. In the live and 24/7 lists a long press opens a menu to add or
 * remove the channel from favourites or to play it in one of the saved external players.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /** Listener of the 24/7 list. */
    public interface ItemListener {
        /**
         * Fired with the row's adapter position when the row gains focus, for example by D-pad
         * navigation, not on a tap.
         */
        void onItemFocused(int position);

        /**
         * Here it is only called from the long-press menu, with the chosen saved player's package
         * and isExternalPlayer true.
         */
        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 item, int position, String playerPackage, boolean isExternalPlayer);

        /**
         * Fired on a tap, with the channel already unwrapped from any EPG wrapper.
         */
        void onItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 item, int position);
    }

    /** Listener of the live list. */
    public interface LiveItemListener {
        /**
         * The same three calls as ItemListener, made with LiveChannelModel for the live list.
         */
        void onItemFocused(int position);

        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel item, int position, String playerPackage, boolean isExternalPlayer);

        void onItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel item, int position);
    }

    /** Listener of the catch-up list. */
    public interface OnItemClickListener {
        /**
         * Catch-up taps pass only the holder and position; the caller looks up the channel itself.
         */
        void onItemClick(ChannelViewHolder item, int position);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView numberText;
        public final ImageView logoImage;
        public final TextView nameText;
        public final TextView favouriteText;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.text_channel_num);
            logoImage = itemView.findViewById(R.id.image_channel_logo);
            nameText = itemView.findViewById(R.id.text_channel_name);
            favouriteText = itemView.findViewById(R.id.text_channel_favourite);
        }
    }

    private final Context context;
    /**
     * Each item must be a LiveChannelModel or LiveChannelModel247, or an EPG wrapper of one;
     * anything else is cast as a live channel. The list is held, not copied, so outside changes
     * need notify calls.
     */
    private final List<? extends BaseModel> channels;
    /**
     * A row is drawn selected when its stream id equals this channel's, so a different instance of
     * the same channel still matches.
     */
    private final BaseModel selectedChannel;
    private final boolean showNumber;
    /**
     * Null in catch-up mode; toggleFavourite then uses the channel's own connection id.
     */
    private final ConnectionInfoModel connectionInfoModel;
    /**
     * At most one of the three listeners is set by the constructors. Clicks check clickListener
     * first, then liveItemListener, then itemListener.
     */
    private ItemListener itemListener;
    private LiveItemListener liveItemListener;
    private OnItemClickListener clickListener;

    public ChannelAdapter(Context context, List<? extends BaseModel> channels, BaseModel selectedChannel, boolean showNumber, ItemListener listener, ConnectionInfoModel connectionInfoModel) {
        this.context = context;
        this.channels = channels;
        this.selectedChannel = selectedChannel;
        this.showNumber = showNumber;
        this.itemListener = listener;
        this.connectionInfoModel = connectionInfoModel;
    }

    public ChannelAdapter(Context context, List<? extends BaseModel> channels, BaseModel selectedChannel, boolean showNumber, LiveItemListener listener, ConnectionInfoModel connectionInfoModel) {
        // The cast to ItemListener picks the 24/7 constructor; passing null leaves only
        // liveItemListener set.
        this(context, channels, selectedChannel, showNumber, (ItemListener) null, connectionInfoModel);
        this.liveItemListener = listener;
    }

    public ChannelAdapter(Context context, List<? extends BaseModel> channels, OnItemClickListener listener) {
        // Catch-up mode: nothing selected, numbers always shown, no connection model.
        this(context, channels, null, true, (ItemListener) null, null);
        this.clickListener = listener;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The catch-up mode has its own row layout; both layouts must contain the four view ids
        // the holder looks up.
        int layout = clickListener != null ? R.layout.item_catchup_channel : R.layout.item_live_channel;
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        BaseModel item = channels.get(position);
        holder.numberText.setVisibility(showNumber ? View.VISIBLE : View.GONE);
        holder.numberText.setText(String.valueOf(numberOf(item)));
        holder.nameText.setText(nameOf(item));
        holder.favouriteText.setVisibility(isFavourite(item) ? View.VISIBLE : View.GONE);
        Glide.with(context).load(iconOf(item)).into(holder.logoImage);
        // A channel with a null stream id is never shown as selected.
        holder.itemView.setSelected(selectedChannel != null && streamIdOf(item) != null && streamIdOf(item).equals(streamIdOf(selectedChannel)));

        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time; NO_POSITION means the row is being removed or
            // the data changed before layout, so the tap is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            BaseModel channel = channels.get(pos);
            if (clickListener != null) {
                clickListener.onItemClick(holder, pos);
            } else if (liveItemListener != null) {
                liveItemListener.onItemSelected(holder, liveModelOf(channel), pos);
            } else if (itemListener != null) {
                itemListener.onItemSelected(holder, model247Of(channel), pos);
            }
        });
        // Focus is never reported in catch-up mode, because clickListener's interface has no focus
        // call.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            int pos = holder.getBindingAdapterPosition();
            if (hasFocus && pos != RecyclerView.NO_POSITION) {
                if (liveItemListener != null) {
                    liveItemListener.onItemFocused(pos);
                } else if (itemListener != null) {
                    itemListener.onItemFocused(pos);
                }
            }
        });
        if (clickListener == null) {
            // Returning true consumes the long press so the click listener does not fire as well.
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    showChannelMenu(holder, pos);
                }
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @SuppressLint("StaticFieldLeak")
    private void showChannelMenu(final ChannelViewHolder holder, final int position) {
        // The channel and position are fixed at the long press; the menu shows only after the
        // player list loads, and that position is the one passed to the listener.
        final BaseModel channel = channels.get(position);
        new BackgroundTask<Void, List<ExternalPlayerModel>>() {
            @Override
            public List<ExternalPlayerModel> doInBackground(Void... voids) {
                // The saved players are read off the main thread; the menu is built in
                // onPostExecute once they arrive.
                return AppDatabase.getInstance(context).getExternalPlayers();
            }

            @Override
            public void onPostExecute(final List<ExternalPlayerModel> players) {
                PopupMenu menu = new PopupMenu(context, holder.itemView);
                // Item id 0 is the favourite toggle, and players get ids 1 to n in list order. So
                // the second saved player has id 2 and maps to list.get(1).
                menu.getMenu().add(Menu.NONE, 0, 0, isFavourite(channel) ? R.string.remove_from_favourites : R.string.add_to_favourites);
                // A null result is treated as no players, which leaves only the favourite item.
                final List<ExternalPlayerModel> list = players == null ? new ArrayList<>() : players;
                for (int i = 0; i < list.size(); i++) {
                    menu.getMenu().add(Menu.NONE, i + 1, i + 1, context.getString(R.string.play_with, list.get(i).player_name));
                }
                menu.setOnMenuItemClickListener(menuItem -> {
                    if (menuItem.getItemId() == 0) {
                        toggleFavourite(holder, channel);
                    } else {
                        String playerPackage = list.get(menuItem.getItemId() - 1).player_package_name;
                        if (liveItemListener != null) {
                            liveItemListener.onItemClick(holder, liveModelOf(channel), position, playerPackage, true);
                        } else if (itemListener != null) {
                            itemListener.onItemClick(holder, model247Of(channel), position, playerPackage, true);
                        }
                    }
                    return true;
                });
                menu.show();
            }
        }.execute();
    }

    /**
     * Adds the channel to the connection's favourites, or removes it, and updates its row.
     */
    @SuppressLint("StaticFieldLeak")
    public void toggleFavourite(final ChannelViewHolder holder, final BaseModel channel) {
        // The target state comes from the in-memory flag on the main thread. It is written to the
        // database first and set on the model afterwards, so a double toggle before the write
        // finishes sends the same state twice.
        final boolean favourite = !isFavourite(channel);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                // A connection model given to the adapter takes precedence; otherwise the
                // channel's stored connection id is used.
                long connectionId = connectionInfoModel != null ? connectionInfoModel.getUid() : connectionIdOf(channel);
                if (isChannel247(channel)) {
                    db.set247ChannelFavourite(connectionId, streamIdOf(channel), favourite);
                } else {
                    // Live favourites also store the channel name; 24/7 favourites are keyed by
                    // connection and stream id only.
                    db.setChannelFavourite(connectionId, streamIdOf(channel), favourite, nameOf(channel));
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // The model is updated on the main thread after the write so that rebinding the
                // row shows the new favourite mark.
                if (isChannel247(channel)) {
                    model247Of(channel).favourite = favourite;
                } else {
                    liveModelOf(channel).setFavourite(favourite);
                }
                // The row's position is looked up again, since the list may have changed during
                // the write; if the row is gone, only the toast appears.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos);
                }
                Toast.makeText(context, favourite ? R.string.added_to_favourites : R.string.removed_from_favourites, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Plain and EPG-wrapped 24/7 channels both count as 24/7; every other item is handled as a
     * live channel.
     */
    private static boolean isChannel247(BaseModel item) {
        return item instanceof LiveChannelModel247 || item instanceof LiveChannel247WithEpgModel;
    }

    private static LiveChannelModel liveModelOf(BaseModel item) {
        // EPG wrappers are unwrapped through getLiveTVModel; other items are cast directly.
        return item instanceof LiveChannelWithEpgModel ? ((LiveChannelWithEpgModel) item).getLiveTVModel() : (LiveChannelModel) item;
    }

    private static LiveChannelModel247 model247Of(BaseModel item) {
        return item instanceof LiveChannel247WithEpgModel ? ((LiveChannel247WithEpgModel) item).getLiveTVModel() : (LiveChannelModel247) item;
    }

    /**
     * These accessors all send 24/7 items to model247Of and the rest to liveModelOf, so every item
     * type is read the same way.
     */
    private static String nameOf(BaseModel item) {
        return isChannel247(item) ? model247Of(item).getName() : liveModelOf(item).getName();
    }

    private static long numberOf(BaseModel item) {
        return isChannel247(item) ? model247Of(item).getNum() : liveModelOf(item).getNum();
    }

    private static String iconOf(BaseModel item) {
        return isChannel247(item) ? model247Of(item).getStream_icon() : liveModelOf(item).getStream_icon();
    }

    private static String streamIdOf(BaseModel item) {
        return isChannel247(item) ? model247Of(item).getStream_id() : liveModelOf(item).getStream_id();
    }

    private static long connectionIdOf(BaseModel item) {
        return isChannel247(item) ? model247Of(item).getConnection_id() : liveModelOf(item).getConnection_id();
    }

    private static boolean isFavourite(BaseModel item) {
        // The 24/7 model exposes favourite as a public field, while the live model uses a getter
        // and a setter.
        return isChannel247(item) ? model247Of(item).favourite : liveModelOf(item).isFavourite();
    }
}
