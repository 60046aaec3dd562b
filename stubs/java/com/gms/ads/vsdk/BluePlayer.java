package com.gms.ads.vsdk;

import android.content.Context;

import androidx.media3.ui.BluePlayerView;

/**
 * Stand-in for the ad SDK's video ad player, an ad service that can't be had here. It keeps
 * what it is given and shows no ad.
 */
public class BluePlayer {

    public Context context;
    public String adConfig;
    public String adKey;
    public BluePlayerView playerView;

    public BluePlayer(Context context, boolean autoPlay, Object listener, String placement, String appName,
                      String adConfig, boolean debug, String adKey) {
        this.context = context;
        this.adConfig = adConfig;
        this.adKey = adKey;
    }

    public BluePlayer initPlayer(BluePlayerView playerView) {
        this.playerView = playerView;
        return this;
    }

    public void onRelease() {
        playerView = null;
    }
}
