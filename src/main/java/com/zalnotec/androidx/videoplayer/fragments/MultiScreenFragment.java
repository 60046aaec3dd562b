/*
 * Drives one cell of the multi-screen grid. newInstance packs the frame id, channel and random
 * number into the arguments, onCreate reads them back, and onCreateView shows either the player or
 * the add-media hint depending on whether a channel came with them. onStart builds a fresh
 * ExoPlayer through startPlayer and onStop releases it, so each start plays from a new player. The
 * host changes focus and big-screen state through onFocusGained, onFocusLost, enterBigScreen and
 * exitBigScreen, and each of these ends in applyVolume. Clicks and long presses on the root view
 * go to the ScreenListener with this frame's id.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.MultiScreenActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;

/**
 * One frame of the multi-screen grid. With a channel it plays it with its own ExoPlayer (from
 * onStart to onStop); without one it shows the "add media" hint. Only the focused frame (or the
 * one on the big screen) has sound.
 */
@UnstableApi
public class MultiScreenFragment extends Fragment {

    /**
     * Both callbacks carry the frame id, so one listener can serve every frame of the grid.
     */
    public interface ScreenListener {
        void onLongPress(View view, int frameViewId);

        void onClick(int frameViewId);
    }

    private static final String ARG_FRAME_VIEW_ID = "frameViewId";
    private static final String ARG_CHANNEL = "liveChannelWithEpgModel";
    private static final String ARG_RANDOM_ID = "randomId";

    /**
     * Indexed by resizeModeIndex; toggleAspectRatio steps through the modes in this order: fit,
     * fill, zoom.
     */
    private static final int[] RESIZE_MODES = {AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM};

    public int frameViewId;
    public LiveChannelWithEpgModel channelModel;
    /**
     * Set on the instance by newInstance and not put in the arguments, so a fragment the system
     * recreates from its arguments has it null; both click handlers check for that.
     */
    public ScreenListener screenListener;
    /** The caller's random number (2 to 10); nothing reads it. */
    public int randomId;

    public View rootView;
    public PlayerView playerView;
    public View addMediaView;
    public ProgressBar progressBar;
    public TextView channelNameView;
    public ExoPlayer exoPlayer;
    /**
     * Stays null until the first startPlayer, which uses that null to spot a channel's first
     * start; releasePlayer keeps it, so later restarts are not counted as first.
     */
    public String streamUrl;
    /**
     * When either isBigScreen or hasFocus is true, applyVolume gives the player full volume.
     */
    public boolean isBigScreen;
    public boolean hasFocus;
    /**
     * Index into RESIZE_MODES; it is kept across player restarts, so a restarted stream reuses the
     * chosen mode.
     */
    public int resizeModeIndex;

    /**
     * The frame id, channel and random number go into the bundle so they come back when the
     * fragment is recreated; the listener is only held in a field.
     */
    public static MultiScreenFragment newInstance(int frameViewId, LiveChannelWithEpgModel channelModel, ScreenListener screenListener, int randomId) {
        MultiScreenFragment fragment = new MultiScreenFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FRAME_VIEW_ID, frameViewId);
        args.putParcelable(ARG_CHANNEL, channelModel);
        args.putInt(ARG_RANDOM_ID, randomId);
        fragment.setArguments(args);
        fragment.screenListener = screenListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the fragment was built without newInstance; the fields
        // then keep their defaults, which means frame id 0 and no channel.
        if (getArguments() != null) {
            frameViewId = getArguments().getInt(ARG_FRAME_VIEW_ID);
            channelModel = getArguments().getParcelable(ARG_CHANNEL);
            randomId = getArguments().getInt(ARG_RANDOM_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_multi_screen, container, false);
        playerView = rootView.findViewById(R.id.multi_player_view);
        addMediaView = rootView.findViewById(R.id.ll_add_media);
        progressBar = rootView.findViewById(R.id.multi_progress);
        channelNameView = rootView.findViewById(R.id.txt_multi_channel_name);
        // No on-screen controls: the cell is driven only by the forwarded clicks and by the host's
        // calls.
        playerView.setUseController(false);

        rootView.setOnClickListener(v -> {
            if (screenListener != null) screenListener.onClick(frameViewId);
        });
        rootView.setOnLongClickListener(v -> {
            if (screenListener != null) screenListener.onLongPress(v, frameViewId);
            // Returning true consumes the long press, so a click does not fire after it as well.
            return true;
        });

        // Without a channel the hint fills the cell and the name label is hidden; with one the
        // label shows the channel's name over the player.
        if (hasMedia()) {
            addMediaView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            channelNameView.setVisibility(View.VISIBLE);
            channelNameView.setText(channelModel.getLiveTVModel().getName());
        } else {
            addMediaView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            channelNameView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty frame never builds a player.
        if (hasMedia()) startPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called on every stop; releasePlayer does nothing when there is no player.
        releasePlayer();
    }

    /**
     * Decides both the layout in onCreateView and whether onStart plays anything.
     */
    public boolean hasMedia() {
        return channelModel != null;
    }

    public LiveChannelWithEpgModel getChannelModel() {
        return channelModel;
    }

    /** The channel's stream URL: the stream id when it is a full URL, else built for the connection. */
    public String buildStreamUrl() {
        // A stream id that contains "http" anywhere is returned unchanged; a numeric id such as
        // 12345 is turned into a URL by AppHelper.
        LiveChannelModel liveTVModel = channelModel.getLiveTVModel();
        if (liveTVModel.getStream_id().contains("http")) {
            return liveTVModel.getStream_id();
        }
        // The connection is read from the activity's launch intent, so the host must have been
        // started with the "connectionInfoModel" extra. It is passed to AppHelper together with
        // "live", "ts" and the channel's own ts and m3u8 links.
        ConnectionInfoModel connectionInfo = requireActivity().getIntent().getParcelableExtra("connectionInfoModel");
        return AppHelper.buildStreamUrl(requireContext(), connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
    }

    public void startPlayer() {
        // Releasing first lets startPlayer run again on a playing frame without leaving the old
        // player alive.
        releasePlayer();
        // Only a channel's first start has no stream URL yet: it then goes to the big screen.
        boolean picked = streamUrl == null;
        // The frame's focus listener keeps this up to date from here on.
        hasFocus = rootView.getParent() instanceof View && ((View) rootView.getParent()).isFocused();
        // Rebuilt on every start, so a changed connection or stream id takes effect. From here on
        // streamUrl is non-null, so no later start counts as the first.
        streamUrl = buildStreamUrl();
        // The same playback header as the full-screen player: the remote config's header key
        // and value, and the channel's own user agent when it has one.
        Map<String, String> headers = new HashMap<>();
        // Without a remote config or header value the map stays empty, and requests carry only the
        // factory's default properties.
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        if (remoteConfig != null && remoteConfig.getOnlineHeaderValue() != null) {
            headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
        }
        // Cross-protocol redirects are allowed so that a stream redirecting between http and https
        // still plays; DefaultHttpDataSource refuses such redirects by default.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        String userAgent = channelModel.getLiveTVModel().getUser_agent();
        // A blank or whitespace-only agent is ignored and the factory keeps its default user
        // agent.
        if (userAgent != null && !userAgent.trim().isEmpty()) {
            dataSourceFactory.setUserAgent(userAgent.trim());
        }
        exoPlayer = new ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        // The spinner shows only in STATE_BUFFERING; the ready, ended and idle states all hide it.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (progressBar != null) {
                    progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }
        });
        playerView.setPlayer(exoPlayer);
        // The resize mode and the volume belong to the frame, not to the released player, so they
        // are applied to each new player before playback starts.
        playerView.setResizeMode(RESIZE_MODES[resizeModeIndex]);
        applyVolume();
        exoPlayer.setMediaItem(MediaItem.fromUri(streamUrl));
        // Setting play-when-ready before prepare makes playback begin as soon as enough data is
        // buffered.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare();
        // Posted: the frame view is in its container once the fragment transaction is done.
        if (picked) rootView.post(() -> ((MultiScreenActivity) requireActivity()).onVideoAdded(frameViewId));
    }

    /**
     * The view is detached before release so that it does not hold a released player. Nulling the
     * field makes a second call do nothing, and applyVolume then skips until the next start.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            if (playerView != null) playerView.setPlayer(null);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public void applyVolume() {
        // Gives full volume when focused or on the big screen and mutes otherwise. With no player,
        // only the flags change, and the next startPlayer applies them.
        if (exoPlayer != null) exoPlayer.setVolume(hasFocus || isBigScreen ? 1f : 0f);
    }

    public void onFocusGained() {
        hasFocus = true;
        applyVolume();
    }

    public void onFocusLost() {
        hasFocus = false;
        applyVolume();
    }

    /**
     * On the big screen the frame's view is shown full size and keeps the sound; clicks go to
     * the big screen (its info overlay), not to this frame.
     */
    public void enterBigScreen() {
        isBigScreen = true;
        if (rootView != null) {
            // Called before the view exists, this only sets the flag. setOnClickListener in
            // onCreateView is what made the view clickable, and exitBigScreen restores that.
            rootView.setClickable(false);
            rootView.setLongClickable(false);
        }
        applyVolume();
    }

    public void exitBigScreen() {
        isBigScreen = false;
        if (rootView != null) {
            rootView.setClickable(true);
            rootView.setLongClickable(true);
        }
        applyVolume();
    }

    /** Steps through fit, fill and zoom. */
    public void toggleAspectRatio() {
        // Wraps with modulo: from zoom (index 2) the next call gives (2 + 1) % 3 = 0, which is
        // fit. The index changes even with no view and is applied at the next start.
        resizeModeIndex = (resizeModeIndex + 1) % RESIZE_MODES.length;
        if (playerView != null) playerView.setResizeMode(RESIZE_MODES[resizeModeIndex]);
    }
}
