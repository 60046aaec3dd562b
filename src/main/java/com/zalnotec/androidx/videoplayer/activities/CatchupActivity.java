/*
 * Hosts the catch-up screens in one fragment container and picks the first screen from shared
 * application state. If MyApplication holds no LiveChannelWithEpgModel, the channel list fragment
 * is shown; otherwise the view-pager fragment is shown. Key presses are offered first to the
 * current channel or shows fragment. Going back clears the shared model, so the next launch starts
 * on the channel list.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.fragments.CatchupChannelFragment;
import com.zalnotec.androidx.videoplayer.fragments.CatchupShowsFragment;
import com.zalnotec.androidx.videoplayer.fragments.CatchupViewpagerFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.ultratvneo.purple.player.R;

import unnamed.Analytics;

public class CatchupActivity extends BaseActivity {

    public FragmentManager fragmentManager;
    public ConnectionInfoModel connectionInfo;
    /**
     * Holds this activity; it is set in onCreate before the fragment is chosen.
     */
    public CatchupActivity activity;
    public Fragment currentFragment;
    public String groupName;
    public LiveChannelWithEpgModel liveChannelWithEpgModel;
    /**
     * These are constant variables, so showFragment can use them as switch case labels.
     */
    public final int channelPageType = 1;
    public final int viewPagerPageType = 2;

    private void initialize() {
    }

    /**
     * fragmentManager must be set before showFragment is called, because showFragment uses it to
     * commit the transaction.
     */
    private void initFromIntent() {
        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        connectionInfo = intent.getParcelableExtra("connectionInfoModel");
        groupName = intent.getStringExtra("currentlySelectedGroupName");

        // A model left in MyApplication by another screen sends the user straight to the
        // view-pager page.
        liveChannelWithEpgModel = MyApplication.getInstance().getLiveChannelWithEpgModel();
        if (liveChannelWithEpgModel == null)
            showFragment(channelPageType);
        else
            showFragment(viewPagerPageType);
    }

    @Override
    public void onBackPressed() {
        // Clearing the shared model here stops a later launch from skipping the channel list.
        MyApplication.getInstance().setLiveChannelWithEpgModel(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catchup);

        UtilMethods.applyTheme(this);

        activity = this;
        initialize();
        initFromIntent();

        Analytics.getInstance().logEvent("ACTIVITY ", "Catchup");

    }

    /**
     * Returns true as soon as the current fragment reports it handled the key. Other fragments,
     * including the view-pager one, fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment instanceof CatchupChannelFragment) {
            if (((CatchupChannelFragment) currentFragment).handleKeyDown(keyCode, event))
                return true;
        }

        if (currentFragment instanceof CatchupShowsFragment) {
            if (((CatchupShowsFragment) currentFragment).handleKeyDown(keyCode, event))
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * An unknown type leaves currentFragment as it was, so the last fragment, if any, is committed
     * again.
     */
    public void showFragment(int fragmentType) {
        switch (fragmentType) {
            case channelPageType:
                currentFragment = CatchupChannelFragment.newInstance(connectionInfo, groupName, null);
                break;
            case viewPagerPageType:
                currentFragment = CatchupViewpagerFragment.newInstance("","");
                break;
            default:
        }

        if (currentFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace drops any fragment already in the container. The class name is used as the
            // fragment's tag.
            fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
            fragmentTransaction.commit();
        }

    }
}
