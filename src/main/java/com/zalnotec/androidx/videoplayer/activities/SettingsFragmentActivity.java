package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * One settings page, named by the extras "req_name" (unnamed.RequestNames) and "req_tag". Its own
 * screen comes with the settings work; until then it shows which page was asked for.
 */
public class SettingsFragmentActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    public String reqName;
    public int reqTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        reqName = getIntent().getStringExtra("req_name");
        reqTag = getIntent().getIntExtra("req_tag", 0);
        TextView title = findViewById(R.id.txt_placeholder_title);
        title.setText(String.valueOf(reqName));
    }
}
