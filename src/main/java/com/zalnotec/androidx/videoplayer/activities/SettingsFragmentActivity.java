/*
 * Opens a single settings page. onCreate reads the extras, sets the title and, on a first start
 * only, calls showPage. showPage tests the tag and name in a fixed order and puts the matching
 * fragment in the container. When nothing matches, no fragment is added and only the title shows.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.fragments.PurchaseFragment;
import com.zalnotec.androidx.videoplayer.fragments.SettingsRefreshDataFragment;
import com.zalnotec.androidx.videoplayer.fragments.SettingsShareScreenFragment;
import com.zalnotec.androidx.videoplayer.fragments.SettingsStreamFormatFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import unnamed.RequestNames;

/**
 * One settings page, chosen by the extras "req_tag" (int) and "req_name" (a RequestNames value,
 * also the page title): refresh data (17), stream format, share screen, upgrade (20, the purchase
 * screen). The pages whose code the app does not hold (account, VPN, remote support, app lists,
 * recording settings) show their title only.
 */
public class SettingsFragmentActivity extends BaseActivity {

    public static final String TAG = "SettingsFragmentActivity";

    public ConnectionInfoModel connectionInfo;
    public int reqTag;
    public String reqName;
    public String reqFor;
    public Fragment currentFragment;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fragment);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        // -1 when absent, which matches neither 17 nor 20, so the page is then chosen by name
        // alone.
        reqTag = getIntent().getIntExtra("req_tag", -1);
        reqName = getIntent().getStringExtra("req_name");
        reqFor = getIntent().getStringExtra("reqfor");
        titleView = findViewById(R.id.text_title);
        // "reqfor" takes precedence over the page name as the title.
        titleView.setText(reqFor != null ? reqFor : reqName);
        // After a recreation the fragment manager restores the shown fragment itself; adding it
        // again would stack a second copy. currentFragment stays null in that case.
        if (savedInstanceState == null) {
            showPage();
        }
    }

    private void showPage() {
        // The order matters: tag 17 wins whatever the name is, names come next, and 20 is checked
        // last. So a page named STREAM_FORMAT with tag 20 shows the stream format page, not the
        // purchase screen.
        if (reqTag == 17) {
            currentFragment = SettingsRefreshDataFragment.newInstance(reqName);
        } else if (RequestNames.STREAM_FORMAT.equals(reqName)) {
            currentFragment = SettingsStreamFormatFragment.newInstance(reqName);
        } else if (RequestNames.SHARE_SCREEN.equals(reqName)) {
            currentFragment = SettingsShareScreenFragment.newInstance(reqName, null);
        } else if (reqTag == 20) {
            currentFragment = new PurchaseFragment();
        }
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName())
                    .commit();
        }
    }
}
