package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * The reminder list (extra "media_type"). Its own screen comes with the reminder work; until then
 * it shows which list was asked for.
 */
public class RemainderListActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        TextView title = findViewById(R.id.txt_placeholder_title);
        title.setText(getString(R.string.str_dashboard_remainder));
    }
}
