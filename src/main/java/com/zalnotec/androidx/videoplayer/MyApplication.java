/*
 * Holds process-wide state for the app's screens. onCreate records the single Application object,
 * builds the PrefManager and takes the remote config from preferences, falling back to the JSON
 * bundled as a raw resource when preferences hold none. The static getters depend on onCreate
 * having run first. Two plain fields pass a chosen live channel and series from one screen to the
 * next; they are kept only in memory, so they are gone when the process ends.
 */
package com.zalnotec.androidx.videoplayer;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.utils.PrefManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The application: holds the preferences and the remote config that every screen reads.
 */
public class MyApplication extends Application {

    /**
     * Set once in onCreate; getInstance returns it and getContext calls through it, so both need
     * the Application to be created first.
     */
    private static MyApplication instance;
    /**
     * Static so getRemoteConfig can serve it without an instance; saved preferences win over the
     * bundled copy.
     */
    private static RemoteConfigModel remoteConfig;
    private PrefManager prefManager;
    private LiveChannelWithEpgModel liveChannelWithEpgModel;
    private SeriesInfoModel seriesInfoModel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The PrefManager has to exist before the next line, because the config saved in
        // preferences is checked before the bundled one.
        prefManager = new PrefManager(this);
        remoteConfig = prefManager.getRemoteConfig();
        if (remoteConfig == null) {
            // Only reached when preferences return null, for example before any config has been
            // saved.
            remoteConfig = readDefaultRemoteConfig(this);
        }
    }

    /**
     * The remote config shipped with the app (res/raw/remote_config.json).
     */
    static RemoteConfigModel readDefaultRemoteConfig(Context context) {
        // try-with-resources closes the raw resource stream whether parsing succeeds or throws.
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_config)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), RemoteConfigModel.class);
        } catch (Exception e) {
            // Any failure, such as a missing resource or malformed JSON, gives a
            // default-constructed model instead of an exception at startup.
            return new RemoteConfigModel();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static RemoteConfigModel getRemoteConfig() {
        return remoteConfig;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    /**
     * The channel chosen in the catch-up channel list, handed to the catch-up screen.
     */
    public LiveChannelWithEpgModel getLiveChannelWithEpgModel() {
        return liveChannelWithEpgModel;
    }

    public void setLiveChannelWithEpgModel(LiveChannelWithEpgModel liveChannelWithEpgModel) {
        this.liveChannelWithEpgModel = liveChannelWithEpgModel;
    }

    /**
     * The series whose seasons the category list shows.
     */
    public SeriesInfoModel getSeriesInfoModel() {
        return seriesInfoModel;
    }

    public void setSeriesInfoModel(SeriesInfoModel seriesInfoModel) {
        this.seriesInfoModel = seriesInfoModel;
    }
}
