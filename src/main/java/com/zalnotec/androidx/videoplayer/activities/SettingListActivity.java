package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * The list of the app's settings pages. Its own screen comes with the settings work; until then it
 * shows which screen was asked for.
 */
public class SettingListActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        TextView title = findViewById(R.id.txt_placeholder_title);
        title.setText(getString(R.string.str_dashboard_settings));
    }
}
