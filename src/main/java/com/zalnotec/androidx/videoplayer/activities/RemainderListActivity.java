/*
 * Shows the reminder list by placing RemainderListFragment in the container and routing key
 * presses to it first. The page header lives in the fragment's layout, so it is looked up only
 * once the fragment's view exists.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.fragments.RemainderListFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import unnamed.Analytics;

/**
 * The reminder list (extras "connectionInfoModel", "media_type"): hosts RemainderListFragment.
 */
public class RemainderListActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfo;
    public String mediaType;
    public RemainderListFragment remainderListFragment;
    /** The list's page header (in the fragment's layout); the reminder groups move focus up to it. */
    public View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remainder_list);
        UtilMethods.applyTheme(this);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        remainderListFragment = RemainderListFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, remainderListFragment, RemainderListFragment.class.getName())
                .commit();
        Analytics.getInstance().logEvent("ACTIVITY ", "ReminderList");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment committed in onCreate has not run yet at that point; after super.onStart()
        // its view is attached, so findViewById can reach the header inside it.
        headerView = findViewById(R.id.header_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets first chance at each key; returning true consumes it, otherwise the
        // default handling (such as Back) applies.
        if (remainderListFragment != null && remainderListFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
