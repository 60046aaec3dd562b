package com.zalnotec.androidx.videoplayer.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

/**
 * Base of the app's screens: gives each the remote config.
 */
public class BaseActivity extends AppCompatActivity {

    public RemoteConfigModel remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        remoteConfig = MyApplication.getRemoteConfig();
        super.onCreate(savedInstanceState);
    }
}
