/*
 * Lists the ended, still-archived programmes of the channel held by the application singleton, and
 * plays the clicked one in the page's VLC player. onCreate reads the host CatchupActivity's
 * connection and the channel. onCreateView filters the channel's guide once through pastShows, and
 * ShowAdapter binds the result. A click goes to playShow, which builds the timeshift address with
 * buildCatchupUrl. selectedPosition is shared state: the adapter's focus and click listeners write
 * it, and handleKeyDown reads it.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fof.android.vlcplayer.VLCPlayer;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.CatchupActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The catch-up shows of the channel chosen in the catch-up channel list
 * (MyApplication.getLiveChannelWithEpgModel()): its guide programmes that have ended, within the
 * channel's archive days, newest first. A show plays in the page's player from the panel's
 * timeshift archive.
 */
public class CatchupShowsFragment extends Fragment {

    public CatchupActivity activity;
    public ConnectionInfoModel connectionInfo;
    public LiveChannelWithEpgModel channel;
    /**
     * ShowAdapter reads this field by index on every bind, so a new list needs a new adapter or a
     * notify call.
     */
    public List<EPGModel> shows = new ArrayList<>();
    public TextView channelNameText;
    public TextView showTitleText;
    public TextView noDataText;
    public ImageView backIcon;
    public RecyclerView showsRecycler;
    public VLCPlayer vlcPlayer;
    /**
     * The adapter position of the last focused or clicked show; handleKeyDown treats 0 as the top
     * row.
     */
    public int selectedPosition;
    /**
     * Formats row start times in the time zone saved in preferences, which can differ from the
     * panel zone that playShow uses for the archive address.
     */
    public SimpleDateFormat showTimeFormat;

    /**
     * The Xtream timeshift URL of a channel's archive:
     * {@code <server>/timeshift/<username>/<password>/<minutes>/<start>/<stream_id>.ts}, start as
     * "yyyy-MM-dd:HH-mm" in the panel's time zone.
     */
    public static String buildCatchupUrl(ConnectionInfoModel connectionInfoModel, String streamId, String start, long minutes) {
        // Trailing slashes are stripped one at a time, so a domain ending in "/" or "//" still
        // yields a single slash before "timeshift".
        String server = connectionInfoModel.getDomain_url();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/timeshift/" + connectionInfoModel.getUsername() + "/" + connectionInfoModel.getPassword()
                + "/" + minutes + "/" + start + "/" + streamId + ".ts";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be CatchupActivity; any other host throws
        // ClassCastException here.
        activity = (CatchupActivity) getActivity();
        connectionInfo = activity.connectionInfo;
        // The channel comes from the application singleton, not from the arguments, so it is
        // whichever channel was stored there last.
        channel = MyApplication.getInstance().getLiveChannelWithEpgModel();
        showTimeFormat = new SimpleDateFormat("EEE dd MMM  HH:mm", Locale.getDefault());
        // An unknown zone ID makes TimeZone.getTimeZone return GMT, so the rows then show GMT
        // times.
        showTimeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catchup_shows, container, false);
        channelNameText = view.findViewById(R.id.text_catchup_channel_name);
        showTitleText = view.findViewById(R.id.text_catchup_show_title);
        noDataText = view.findViewById(R.id.text_no_data);
        backIcon = view.findViewById(R.id.catchup_back_icon);
        showsRecycler = view.findViewById(R.id.recycler_shows);
        vlcPlayer = view.findViewById(R.id.catchup_player);
        backIcon.setOnClickListener(v -> activity.onBackPressed());

        // A missing channel or live model leaves the name blank; pastShows then returns an empty
        // list, so the no-data text shows.
        LiveChannelModel live = channel == null ? null : channel.getLiveTVModel();
        channelNameText.setText(live == null ? "" : live.getName());
        // Filtered against the clock once at view creation; a show that ends while the page is
        // open appears only when the view is rebuilt.
        shows = pastShows(channel, System.currentTimeMillis());
        if (shows.isEmpty()) {
            showsRecycler.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.str_error_no_catchup_found));
        } else {
            noDataText.setVisibility(View.GONE);
            showsRecycler.setLayoutManager(new LinearLayoutManager(activity));
            showsRecycler.setAdapter(new ShowAdapter());
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // vlcPlayer is only set in onCreateView, hence the null check.
        if (vlcPlayer != null) {
            // Nothing restarts playback in onStart; the user picks the show again.
            vlcPlayer.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (vlcPlayer != null) {
            // Released together with its view; a re-created view inflates a new player from the
            // layout.
            vlcPlayer.release();
        }
    }

    /**
     * The channel's programmes that ended before now and started within its archive days (all
     * ended ones when the panel gives no duration), newest first.
     */
    public static List<EPGModel> pastShows(LiveChannelWithEpgModel channel, long now) {
        List<EPGModel> past = new ArrayList<>();
        // A channel whose tv_archive is not exactly "1" has no archive, so no shows are offered
        // for it.
        if (channel == null || channel.getEpg_list() == null || channel.getLiveTVModel() == null
                || !"1".equals(channel.getLiveTVModel().getTv_archive())) {
            return past;
        }
        // Long.MIN_VALUE means no lower bound. A duration of "0", a negative number or a
        // non-numeric value keeps it, so only the end-time test applies.
        long archiveStart = Long.MIN_VALUE;
        try {
            int days = Integer.parseInt(channel.getLiveTVModel().tv_archive_duration);
            if (days > 0) {
                // For example, a duration of "3" puts archiveStart 259,200,000 ms before now, so a
                // programme that started four days ago is dropped.
                archiveStart = now - TimeUnit.DAYS.toMillis(days);
            }
        } catch (NumberFormatException ignored) {
        }
        for (EPGModel programme : channel.getEpg_list()) {
            if (programme.getEnd_time() <= now && programme.getStart_time() >= archiveStart) {
                // Inserting each match at index 0 reverses the guide order, so a guide in
                // ascending start time comes out newest first.
                past.add(0, programme);
            }
        }
        return past;
    }

    /** Plays a show from the archive: its start in the panel's time zone and its length in minutes. */
    public void playShow(EPGModel show) {
        // Locale.US makes the path use ASCII digits whatever the device language.
        SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // With no panel zone set, the formatter keeps the device's default zone.
        if (connectionInfo.getXstreamTimeZone() != null && !connectionInfo.getXstreamTimeZone().isEmpty()) {
            start.setTimeZone(TimeZone.getTimeZone(connectionInfo.getXstreamTimeZone()));
        }
        // Each time is cut to whole seconds before subtracting, and the difference to whole
        // minutes. A show from 20:00:00 to 21:30:40 gives 5440 s and 90 minutes.
        long minutes = (show.getEnd_time() / 1000 - show.getStart_time() / 1000) / 60;
        String url = buildCatchupUrl(connectionInfo, channel.getLiveTVModel().getStream_id(), start.format(show.getStart_time()), minutes);
        Map<String, String> headers = new HashMap<>();
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        // The optional header from remote config goes with every archive request; a null or empty
        // key sends no header.
        if (remoteConfig != null && remoteConfig.getOnlineHeaderKey() != null && !remoteConfig.getOnlineHeaderKey().isEmpty()) {
            headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
        }
        showTitleText.setText(show.getProgramme_title());
        // The player is initialised again for each show chosen, then given the new source as
        // non-live content.
        vlcPlayer.initPlayer(vlcPlayer, activity, true);
        vlcPlayer.setLiveContent(false);
        vlcPlayer.enableVolume();
        vlcPlayer.setSource(Uri.parse(url), headers, null);
    }

    /** DPAD_UP on the first show moves focus to the back icon. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled; the matching key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                && showsRecycler != null && showsRecycler.hasFocus() && selectedPosition == 0) {
            backIcon.requestFocus();
            // Returning true consumes the key, so focus moves to the back icon and nowhere else.
            return true;
        }
        return false;
    }

    private class ShowAdapter extends RecyclerView.Adapter<ShowHolder> {
        @Override
        public int getItemCount() {
            return shows.size();
        }

        @NonNull
        @Override
        public ShowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catchup_show, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShowHolder holder, int position) {
            // The show is captured at bind time and both listeners are replaced on each bind, so a
            // recycled row always plays the show it displays.
            EPGModel show = shows.get(position);
            holder.time.setText(showTimeFormat.format(show.getStart_time()));
            holder.title.setText(show.getProgramme_title());
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // The position is read when the event fires, since the row's bound position
                    // can change after binding.
                    selectedPosition = holder.getBindingAdapterPosition();
                }
            });
            holder.itemView.setOnClickListener(v -> {
                selectedPosition = holder.getBindingAdapterPosition();
                playShow(show);
            });
        }
    }

    private static class ShowHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;

        ShowHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.text_show_time);
            title = itemView.findViewById(R.id.text_show_title);
        }
    }
}
