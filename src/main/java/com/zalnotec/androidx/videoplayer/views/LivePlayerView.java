/*
 * Wraps one ExoPlayer, built on the first play, in a PlayerView without controls, with a hidden
 * casting caption above it. play loads a URL and starts it, setPaused, setCasting and stop act on
 * that player, and release frees it so that the next play builds another. attachTo moves the whole
 * view, player included, into another container.
 */
package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.ultratvneo.purple.player.R;

import java.util.Map;

/**
 * The live TV player: a media3 ExoPlayer shown in a PlayerView. The live screens move this one
 * view between the small preview frame and the full-screen frame.
 */
@OptIn(markerClass = UnstableApi.class)
public class LivePlayerView extends FrameLayout {

    /**
     * autochnageaspectratio cycles through these in this order; index 0 is also the mode the
     * constructor sets.
     */
    private static final int[] RESIZE_MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    };

    public final PlayerView playerView;
    public final TextView castingText;
    /**
     * Null until the first play and again after release; currentUrl is null whenever nothing is
     * loaded.
     */
    public ExoPlayer player;
    public String currentUrl;
    /**
     * Index into RESIZE_MODES of the mode in use; it starts at 0 to match the constructor.
     */
    private int resizeIndex;

    public LivePlayerView(Context context) {
        super(context);
        playerView = new PlayerView(context);
        playerView.setUseController(false);
        playerView.setResizeMode(RESIZE_MODES[0]);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        castingText = new TextView(context);
        castingText.setText(R.string.casting);
        castingText.setTextColor(Color.WHITE);
        castingText.setVisibility(View.GONE);
        // Added after playerView, so it draws above the picture.
        addView(castingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * While casting, the picture plays on the cast device: the local player pauses and says so.
     */
    public void setCasting(boolean casting) {
        castingText.setVisibility(casting ? View.VISIBLE : View.GONE);
        // Before the first play there is no player, so only the caption changes.
        setPaused(casting);
    }

    /**
     * Plays url, sending headers (the User-Agent among them) with each request.
     */
    public void play(String url, Map<String, String> headers) {
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
        }
        // Built on each call so each URL gets its own headers, which go out on every request.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        if (headers.containsKey("User-Agent")) {
            dataSourceFactory.setUserAgent(headers.get("User-Agent"));
        }
        currentUrl = url;
        // Replaces any earlier source; setPlayWhenReady(true) also undoes a pause from setPaused
        // or setCasting, though the caption keeps its state.
        player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public boolean isPlaying() {
        // True while a URL is loaded, even when paused or casting.
        return player != null && currentUrl != null;
    }

    public void setPaused(boolean paused) {
        if (player != null) {
            player.setPlayWhenReady(!paused);
        }
    }

    /**
     * Stops playback; the player stays ready for the next play.
     */
    public void stop() {
        if (player != null) {
            // Clearing the items after stop leaves the player empty but reusable.
            player.stop();
            player.clearMediaItems();
        }
        currentUrl = null;
    }

    public void release() {
        if (player != null) {
            // Detached first so the view holds no released player; nulling player makes the next
            // play build a new one.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        currentUrl = null;
    }

    /**
     * Steps to the next picture scaling: fit, stretch, zoom.
     */
    public void autochnageaspectratio() {
        // Wraps around: from index 2 (zoom), (2 + 1) % 3 gives 0 (fit).
        resizeIndex = (resizeIndex + 1) % RESIZE_MODES.length;
        playerView.setResizeMode(RESIZE_MODES[resizeIndex]);
    }

    /**
     * Moves this view into container, filling it.
     */
    public void attachTo(ViewGroup container) {
        if (getParent() == container) {
            return;
        }
        // A view that has a parent cannot be added elsewhere, so it is removed first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
