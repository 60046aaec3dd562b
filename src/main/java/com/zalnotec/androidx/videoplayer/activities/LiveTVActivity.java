package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * Live TV: full-screen live channels, the radio list and the TV guide (extra "media_type":
 * live_fullscreen, radio_streams, live, epg). Its own screen comes with the live TV work; until
 * then it shows which list was asked for.
 */
public class LiveTVActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        TextView title = findViewById(R.id.txt_placeholder_title);
        title.setText(getString(R.string.str_placeholder_live_tv, String.valueOf(mediaType)));
    }
}
