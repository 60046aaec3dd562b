package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.fragments.DashboardEightTeenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardFifteenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardFourteenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardMastermindFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardPurpleFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardSixTeenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardEightFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardElevenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardFiveFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardFourFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardSevenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardSevenTeenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardSixFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardTenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardTeqiqFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardThirteenFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardTwelveFragment;
import com.zalnotec.androidx.videoplayer.fragments.DashboardnineFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * The home screen of a connection: hosts one of the dashboard themes, chosen by the preference
 * PrefManager.getDashboardTheme(). Opened with the extra "connectionInfoModel"; the dashboards
 * read the connection from the static field connectionInfo.
 */
public class DashBoardActivity extends BaseActivity {

    /** The connection the dashboards show. */
    public static ConnectionInfoModel connectionInfo;

    /** The rewarded-ad view that unlocks features for non-subscribers; null: the app has no ads. */
    public View rewardedAd;

    /** Whether a dashboard may open the data download when today's data is missing. */
    public boolean shouldRefreshData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        ConnectionInfoModel model = getIntent().getParcelableExtra("connectionInfoModel");
        if (model != null) {
            connectionInfo = model;
        }
        if (savedInstanceState == null) {
            Fragment dashboard = createDashboard(MyApplication.getInstance().getPrefManager().getDashboardTheme());
            if (dashboard != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, dashboard).commit();
            }
        }
    }

    /**
     * Dashboards 16 and 18 move the focus between their rows with D-pad up/down themselves
     * (before the focused row would), dashboard 9 from the first pinned app to its add button
     * with D-pad left; other keys go the usual way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment dashboard = getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        if (dashboard instanceof DashboardSixTeenFragment && ((DashboardSixTeenFragment) dashboard).onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        if (dashboard instanceof DashboardEightTeenFragment && ((DashboardEightTeenFragment) dashboard).onKeyNavigate(event.getKeyCode(), event)) {
            return true;
        }
        if (dashboard instanceof DashboardnineFragment && ((DashboardnineFragment) dashboard).onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The dashboard of a theme (the themes are named after the dashboard layouts: purple,
     * m3u_purple, four ... eighteen, nine, mastermind, teqiq); null for an unknown name, which
     * leaves the screen empty.
     */
    static Fragment createDashboard(String theme) {
        switch (theme) {
            case "purple":
                return DashboardPurpleFragment.newInstance("", "");
            case "m3u_purple":
                return DashboardTenFragment.newInstance("", "");
            case "twelve":
                return DashboardTwelveFragment.newInstance("", "");
            case "thirteen":
                return DashboardThirteenFragment.newInstance("", "");
            case "mastermind":
                return DashboardMastermindFragment.newInstance("", "");
            case "teqiq":
                return DashboardTeqiqFragment.newInstance("", "");
            case "fourteen":
                return DashboardFourteenFragment.newInstance("", "");
            case "fifteen":
                return DashboardFifteenFragment.newInstance("", "");
            case "sixteen":
                return DashboardSixTeenFragment.newInstance("", "");
            case "eighteen":
                return DashboardEightTeenFragment.newInstance("", "");
            case "four":
                return DashboardFourFragment.newInstance("", "");
            case "five":
                return DashboardFiveFragment.newInstance("", "");
            case "six":
                return DashboardSixFragment.newInstance(connectionInfo, "");
            case "seven":
                return DashboardSevenFragment.newInstance("", "");
            case "eight":
                return DashboardEightFragment.newInstance("", "");
            case "nine":
                return DashboardnineFragment.newInstance("", "");
            case "eleven":
                return DashboardElevenFragment.newInstance("", "");
            case "seventeen":
                return DashboardSevenTeenFragment.newInstance("", "");
            default:
                return null;
        }
    }

    /**
     * Whether the recording folder is a storage tree the user picked (a USB/OTG drive or SD card,
     * a content:// URI) rather than a file path.
     */
    public static boolean isPathOtgSelected() {
        String path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        return path != null && path.startsWith("content://");
    }
}
