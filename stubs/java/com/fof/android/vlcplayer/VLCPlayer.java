package com.fof.android.vlcplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VLC player view library (a libVLC wrapper), which can't be had here. It has the
 * members the app calls, records the source and headers it is given and plays nothing.
 */
public class VLCPlayer extends FrameLayout {

    /** The player events the library reports. */
    public interface VlcEventChangeListener {
        void onPlaying(Object... args);

        void onExit();

        void RunningTime(String time, long inmili);

        void TotalTime(String time, long inmili);

        void onStopped();

        void onStarted();

        void onEndReached();

        void onVOut();

        void onSwitchPlayer();
    }

    /** The library's media player, as far as the app reads it. */
    public static class MediaPlayer {
        int volume;

        public int getVolume() {
            return volume;
        }
    }

    public MediaPlayer mMediaPlayer = new MediaPlayer();
    public Uri source;
    public Map<String, String> headers = new HashMap<>();
    public VlcEventChangeListener listener;
    public boolean liveContent;
    public boolean playing;
    public int aspectRatio;

    public VLCPlayer(Context context) {
        super(context);
    }

    public VLCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlayer(VLCPlayer view, Context context, boolean autoPlay) {
    }

    public void setLiveContent(boolean liveContent) {
        this.liveContent = liveContent;
    }

    public void enableVolume() {
        mMediaPlayer.volume = 100;
    }

    public void setSource(Uri source, Map<String, String> headers, VlcEventChangeListener listener) {
        this.source = source;
        this.headers = headers;
        this.listener = listener;
        playing = true;
    }

    /** Steps to the next of the library's aspect ratios (best fit, fill, 16:9, 4:3). */
    public void autochnageaspectratio() {
        aspectRatio = (aspectRatio + 1) % 4;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        source = null;
    }
}
