package com.zalnotec.androidx.videoplayer.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

/**
 * Base of the app's screens: gives each the remote config.
 */
public class BaseActivity extends AppCompatActivity {

    public RemoteConfigModel remoteConfig;
    /**
     * The remote config as JSON, or null when the app has none; CategoryListActivity's 24/7
     * auto-refresh needs it.
     */
    public String baseConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        remoteConfig = MyApplication.getRemoteConfig();
        baseConfig = remoteConfig == null ? null : new Gson().toJson(remoteConfig);
        super.onCreate(savedInstanceState);
    }
}
