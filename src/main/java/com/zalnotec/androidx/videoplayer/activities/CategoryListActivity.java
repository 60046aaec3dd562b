/*
 * Shows the category list for one media type, read from the launching intent together with a
 * connection model. onCreate calls loadData. loadData may first start ArchiveActivity once, when
 * remote config enables the startup archive and the matching pending preference is set, and then
 * installs a LiveCategoryFragment. One second after creation, loadIfConnected checks the per-type
 * auto-refresh preferences against today's date and, when a reload is due, hands over to
 * FetchDataActivity and finishes this screen. openedArchive and returnedFromArchive carry state
 * across onRestart and onResume so the list is rebuilt after the archive screen closes.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.fragments.LiveCategoryFragment;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.Analytics;

public class CategoryListActivity extends BaseActivity {

    public static final String TAG = "CategoryListActivity";

    public Fragment categoryFragment;
    public FragmentManager fragmentManager;
    public String mediaType;
    public ConnectionInfoModel connectionInfo;
    public BaseModel seriesInfo;
    public Calendar calendar;
    /**
     * Sent to FetchDataActivity as "isrefreshall"; refreshIfNeeded sets it to true only for movie
     * or series when a full refresh is pending, and no shown code sets it back to false.
     */
    public boolean refreshAll = false;
    public HashMap<String, String> queryParams;
    public CategoryListActivity activity;
    public ProgressDialog progressDialog;
    /**
     * Passed to LiveCategoryFragment.newInstance each time showFragment runs; it stays false
     * unless code outside this class changes it.
     */
    public boolean skipCache = false;
    public boolean openedArchive = false;
    /**
     * Set only in onRestart and consumed by the next onResume, so a single return from the archive
     * screen triggers a single reload.
     */
    private boolean returnedFromArchive;

    public FrameLayout adViewContainer;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = () -> loadIfConnected();

    private void loadData() {
        fragmentManager = getSupportFragmentManager();
        // With no connection model in the intent, the rest of loadData is skipped, so no archive
        // screen opens and no fragment is added.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        seriesInfo = MyApplication.getInstance().getSeriesInfoModel();
        if (connectionInfo != null) {
            // Stores the key in a static field of FetchDataActivity, so later screens that read
            // that field see this connection.
            FetchDataActivity.connectionKey = FetchDataActivity.getConnectionKey(connectionInfo);

            try {
                RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
                if (remoteConfigModel != null && remoteConfigModel.getStartup_archive_category() != null) {
                    // The remote value is a string; only a case-insensitive "true" enables the
                    // startup archive, and any other value clears every pending flag.
                    if (remoteConfigModel.getStartup_archive_category().equalsIgnoreCase("true")) {
                        if (MyApplication.getInstance().getPrefManager().isLiveArchivePending() &&
                                (mediaType.equals("live") || mediaType.equals("epg"))) {
                            // The pending flag is cleared before the archive starts, so a later
                            // loadData for the same type shows the list without opening the
                            // archive again.
                            MyApplication.getInstance().getPrefManager().setLiveArchivePending(false);
                            // Tells onRestart that the list is rebuilt on return. onRestart and
                            // resetArchiveFlags set this back to false.
                            openedArchive = true;
                            startActivity(new Intent(activity, ArchiveActivity.class)
                                    .putExtra("connectionInfoModel", connectionInfo)
                                    .putExtra("req_tag", mediaType));
                        } else if (mediaType.equals("movie") &&
                                MyApplication.getInstance().getPrefManager().isMovieArchivePending()) {
                            MyApplication.getInstance().getPrefManager().setMovieArchivePending(false);
                            openedArchive = true;
                            startActivity(new Intent(activity, ArchiveActivity.class)
                                    .putExtra("connectionInfoModel", connectionInfo)
                                    .putExtra("req_tag", mediaType));
                        } else if (mediaType.equals("series") &&
                                MyApplication.getInstance().getPrefManager().isSeriesArchivePending()) {
                            MyApplication.getInstance().getPrefManager().setSeriesArchivePending(false);
                            openedArchive = true;
                            startActivity(new Intent(activity, ArchiveActivity.class)
                                    .putExtra("connectionInfoModel", connectionInfo)
                                    .putExtra("req_tag", mediaType));
                        }
                    } else {
                        resetArchiveFlags();
                    }
                } else {
                    resetArchiveFlags();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetArchiveFlags();
            }
            // Runs whether or not an archive screen was started, so the category list already sits
            // beneath it when the user returns.
            showFragment();
        }
    }

    private void showFragment() {
        categoryFragment = LiveCategoryFragment.newInstance(connectionInfo, mediaType, null, skipCache);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment is replaced in the container and tagged with its class name, so repeated
        // loadData calls swap the fragment instead of stacking copies.
        ft.replace(com.ultratvneo.purple.player.R.id.fragment_container, categoryFragment, categoryFragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadData, because the intents built there and in openFetchData use
        // this field as their context.
        this.activity = this;
        setContentView(com.ultratvneo.purple.player.R.layout.activity_category_list);
        UtilMethods.applyTheme(this);
        Analytics.getInstance().logEvent("ACTIVITY ", "CATEGORIES");
        findViews();
        loadData();
        Analytics.getInstance().logEvent("CATEGORIES " , mediaType);
        // The auto-refresh check runs one second after creation; onDestroy removes the callback so
        // it cannot fire on a destroyed activity.
        refreshHandler.postDelayed(refreshRunnable, 1000L);
    }

    private void findViews() {
        adViewContainer = findViewById(com.ultratvneo.purple.player.R.id.ad_view);
    }

    @Override
    public void onDestroy() {
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 rebuilds the list whether the child returned OK or was cancelled;
        // other codes and results change nothing.
        if (requestCode == 1000 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the fragment first; if it reports them handled, the activity's default
        // handling is skipped.
        if (categoryFragment instanceof LiveCategoryFragment) {
            if (((LiveCategoryFragment) categoryFragment).handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The first restart after loadData opened an archive screen is the return from it.
        returnedFromArchive = openedArchive;
        // Cleared at once, so later restarts, such as coming back from the home screen, do not
        // reload the list.
        openedArchive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on the return from an archive screen that loadData opened.
        if (returnedFromArchive) {
            returnedFromArchive = false;
            loadData();
        }
    }

    public final void loadIfConnected() {
        // A connection without a username never triggers an automatic refresh.
        if ((connectionInfo != null) && (connectionInfo.getUsername() != null)) {
            refreshIfNeeded();
        }
    }

    public final void resetArchiveFlags() {
        // Clearing openedArchive here as well stops onRestart from treating the next return as a
        // return from the archive.
        openedArchive = false;
        MyApplication.getInstance().getPrefManager().setLiveArchivePending(false);
        MyApplication.getInstance().getPrefManager().setMovieArchivePending(false);
        MyApplication.getInstance().getPrefManager().setSeriesArchivePending(false);
    }

    // Reloads the data of this media type when it was not refreshed today or a full refresh is pending.
    public final void refreshIfNeeded() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The stored last-refresh dates are compared as plain strings with this formatted value,
        // so only a stored string in the same pattern can match today.
        String currentDate = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
        if (MyApplication.getInstance().getPrefManager().isLiveAutoRefresh() && mediaType.equals("live") &&
                (MyApplication.getInstance().getPrefManager().getLiveLastRefreshDate().equals("") || !MyApplication.getInstance().getPrefManager().getLiveLastRefreshDate().equals(currentDate))) {
            openFetchData(mediaType);
        }
        if (MyApplication.getInstance().getPrefManager().isChannels247AutoRefresh() && mediaType.equals("24_7") &&
                (MyApplication.getInstance().getPrefManager().getChannels247LastRefreshDate().equals("") || !MyApplication.getInstance().getPrefManager().getChannels247LastRefreshDate().equals(currentDate)) && !UtilMethods.isNullOrEmpty(baseConfig)) {
            openFetchData(mediaType);
        }
        // For movies with auto-refresh on, a fetch date equal to today leads to a fetch only when
        // a full refresh is pending (refreshAll true). An empty or different date fetches with
        // refreshAll left as is. With auto-refresh off, a fetch happens only when a full refresh
        // is pending.
        if (MyApplication.getInstance().getPrefManager().isMovieAutoRefresh() && mediaType.equals("movie")) {
            if (!MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals(currentDate)) {
                if (MyApplication.getInstance().getPrefManager().isMovieFullRefreshPending()) {
                    refreshAll = true;
                    openFetchData(mediaType);
                }
            } else {
                openFetchData(mediaType);
            }
        } else if (mediaType.equals("movie") && MyApplication.getInstance().getPrefManager().isMovieFullRefreshPending()) {
            refreshAll = true;
            openFetchData(mediaType);
        }
        // Series follow the same three cases as movies, using the series fetch date and the series
        // full-refresh flag.
        if (MyApplication.getInstance().getPrefManager().isSeriesAutoRefresh() && (mediaType.equals("series"))) {
            if (!MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals(currentDate)) {
                if (MyApplication.getInstance().getPrefManager().isSeriesFullRefreshPending()) {
                    refreshAll = true;
                    openFetchData(mediaType);
                }
            } else {
                openFetchData(mediaType);
            }
        } else if (mediaType.equals("series") && MyApplication.getInstance().getPrefManager().isSeriesFullRefreshPending()) {
            refreshAll = true;
            openFetchData(mediaType);
        }
        if (MyApplication.getInstance().getPrefManager().isEpgAutoRefresh() && mediaType.equals("epg") &&
                (MyApplication.getInstance().getPrefManager().getEpgLastRefreshDate().equals("") || !MyApplication.getInstance().getPrefManager().getEpgLastRefreshDate().equals(currentDate))) {
            openFetchData(mediaType);
        }
    }

    /**
     * Starts the fetch screen in refresh mode with the current refreshAll value and finishes this
     * activity; because each branch of refreshIfNeeded checks a different media type, at most one
     * call is made per check.
     */
    public final void openFetchData(String media_type) {
        Intent fetchData = new Intent(activity, FetchDataActivity.class);
        fetchData.putExtra("connectionInfoModel", connectionInfo);
        fetchData.putExtra("fromMain", true);
        fetchData.putExtra("media_type", media_type);
        fetchData.putExtra("isrefresh", true);
        fetchData.putExtra("isrefreshall", refreshAll);
        activity.startActivity(fetchData);
        activity.finish();
    }
}
