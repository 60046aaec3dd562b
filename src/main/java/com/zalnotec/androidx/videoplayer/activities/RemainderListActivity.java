package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * The reminders screen, opened from the dashboards' reminder icon (extras "connectionInfoModel",
 * "media_type"). For now it shows its title only: RemainderListFragment, which lists and deletes
 * the reminders, comes in with the reminders (it needs the EPG/reminder classes).
 */
public class RemainderListActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfo;
    public String mediaType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remainder_list);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
    }
}
