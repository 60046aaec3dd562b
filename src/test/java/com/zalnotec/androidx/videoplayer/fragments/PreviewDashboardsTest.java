/*
 * Each test downloads the panel's data into the test database through FetchDataActivity, then
 * opens DashBoardActivity with a chosen dashboard theme and checks its live preview, its
 * pinned-app row or its tiles. Setup starts the panel, stores a portal connection and waits for
 * the fetch to finish. It also makes every shadow MediaPlayer report a 60-second stream, so
 * previews prepare at once. Teardown stops the panel, clears the static 24/7 flag and resets the
 * database. waitFor drives the main looper between polls, so background loads and posted callbacks
 * run before each assertion. Started intents are read back from the activity shadows instead of
 * being launched.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestData;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.CategoryListActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity247;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubpanel.StubPanel;
import unnamed.RequestNames;

/**
 * The dashboards with a live preview (4, 5, 6, 7, 8, 9, 11, 17), on the data the stand-in panel
 * gives: the preview channel, full screen, nine's pinned apps and a few tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewDashboardsTest {

    private StubPanel panel;
    private ConnectionInfoModel model;

    @Before
    public void downloadData() throws Exception {
        panel = StubPanel.start();
        model = new ConnectionInfoModel();
        model.setFriendly_name("Stub");
        model.setDomain_url(panel.baseUrl() + "/");
        model.setUsername(StubPanel.USERNAME);
        model.setPassword(StubPanel.PASSWORD);
        model.setType("portal");
        // The uid returned by insertConnection is stored on the model, so recent channels, archive
        // flags and the intent extras all key on this one connection.
        model.setUid(db().insertConnection(model));
        Intent intent = new Intent(MyApplication.getContext(), FetchDataActivity.class).putExtra("connectionInfoModel", model);
        FetchDataActivity fetch = Robolectric.buildActivity(FetchDataActivity.class, intent).setup().get();
        // The fetch activity finishes once its download is done, so after this wait the categories
        // and channels the dashboards read are in the database.
        waitFor(fetch::isFinishing);
        // Discards what the fetch started on finishing; the tests read started intents only from
        // the dashboards' own shadows.
        shadowOf(fetch).clearNextStartedActivities();
        // every stream "prepares" at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopPanel() throws Exception {
        panel.stop();
        // Five's 24/7 tile sets this static flag, and without the reset it would carry over and
        // restrict the live lists of the next test.
        RequestNames.ONLY_247 = false;
        TestDatabase.reset();
    }

    private AppDatabase db() {
        return AppDatabase.getInstance(MyApplication.getContext());
    }

    /**
     * Polls up to 2000 times, idling the main looper and sleeping 10 ms each round so work on
     * other threads can progress. The final assert makes a timeout fail the test instead of
     * returning quietly.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The theme goes into the preferences before the activity is built, because the dashboard
     * picks its fragment during setup(), which runs create, start and resume.
     */
    private ActivityController<DashBoardActivity> open(String theme) {
        MyApplication.getInstance().getPrefManager().setDashboardTheme(theme);
        Intent intent = new Intent(MyApplication.getContext(), DashBoardActivity.class).putExtra("connectionInfoModel", model);
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
    }

    private static Fragment dashboard(DashBoardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    /**
     * For example, stream "101" gives baseUrl + "/live/demo/demo1234/101.ts", the URL the preview
     * is expected to hand to its player.
     */
    private String streamUrl(String streamId) {
        return panel.baseUrl() + "/live/demo/demo1234/" + streamId + ".ts";
    }

    private static boolean plays(MediaPlayer player, String url) {
        // Compares DataSource values, so the check holds only once the player has been given
        // exactly this URL.
        return DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }

    private void assertOpensFullScreen(DashBoardActivity activity, String streamId, String group) {
        // A click on the preview frame should start the full-screen live screen with the
        // connection, the playing channel and its group.
        activity.findViewById(R.id.fl_player).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("live_fullscreen", intent.getStringExtra("media_type"));
        // The parcelled connection comes back as another object, so it is matched by uid.
        assertEquals(model.getUid(), ((ConnectionInfoModel) intent.getParcelableExtra("connectionInfoModel")).getUid());
        LiveChannelWithEpgModel channel = intent.getParcelableExtra("currentPlayingChannel");
        assertEquals(streamId, channel.getLiveTVModel().getStream_id());
        assertEquals(group, intent.getStringExtra("currentlySelectedGroupName"));
    }

    @Test
    public void mediaPlayerPreviewPlaysTheFirstChannelTriesTheNextOnErrorAndPrefersTheLastPlayed() {
        ActivityController<DashBoardActivity> controller = open("five");
        DashBoardActivity activity = controller.get();
        // Theme five's fragment keeps its MediaPlayer in a private field, read here by reflection
        // to inspect the shadow's data source.
        MediaPlayer player = ReflectionHelpers.getField(dashboard(activity), "mediaPlayer");

        // nothing played yet: the first channel of the first live category
        waitFor(() -> plays(player, streamUrl("101")) && player.isPlaying());
        // a failing stream gives way to the next channel of that category
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error listener makes the fragment move on to the next channel of the same category,
        // 101 to 102.
        waitFor(() -> plays(player, streamUrl("102")));

        // With 103 recorded as last played, pausing and resuming makes the dashboard pick its
        // preview again, and it now prefers 103.
        db().insertRecentChannel(model.getUid(), "103");
        controller.pause().resume();
        waitFor(() -> plays(player, streamUrl("103")));
        assertOpensFullScreen(activity, "103", "Sports");

        // the account header: the connection's name and the panel's expiry date
        assertEquals("Stub", ((TextView) activity.findViewById(R.id.tv_account_name)).getText().toString());
        // The expiry date arrives from the panel asynchronously, so it is waited for rather than
        // read straight away.
        waitFor(() -> "01 Jan 2031".equals(((TextView) activity.findViewById(R.id.tv_expire_date)).getText().toString()));
    }

    @Test
    public void aFailingLastPlayedChannelGivesWayToTheFirstCategory() {
        // Recorded before the dashboard opens, so its first choice is 104.
        db().insertRecentChannel(model.getUid(), "104");
        DashBoardActivity activity = open("five").get();
        MediaPlayer player = ReflectionHelpers.getField(dashboard(activity), "mediaPlayer");

        // The first preview is the recorded channel, not 101.
        waitFor(() -> plays(player, streamUrl("104")));
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // the retry takes the next channel of the first category, not the failing one again
        waitFor(() -> plays(player, streamUrl("102")));
    }

    @Test
    public void vlcPreviewPlaysTheLastPlayedChannel() {
        db().insertRecentChannel(model.getUid(), "104");
        DashBoardActivity activity = open("eight").get();
        // Theme eight's fragment holds a different player object whose source and headers fields
        // are read directly.
        DashboardEightFragment eight = (DashboardEightFragment) dashboard(activity);

        waitFor(() -> eight.player != null && eight.player.source != null);
        assertEquals(streamUrl("104"), eight.player.source.toString());
        // The preview request carries its own User-Agent header, checked here alongside the URL.
        assertEquals("IPTV Player", eight.player.headers.get("User-Agent"));
        assertOpensFullScreen(activity, "104", "Sports");
    }

    @Test
    public void dashboardNineWithEveryLiveCategoryArchivedHasNoChannelToPreview() {
        // Archiving every live category leaves dashboard nine with no channel to preview.
        for (LiveChannelModel category : db().getCategories(model.getUid(), false, "live")) {
            db().setLiveArchive(model.getUid(), category.getCategory_id(), true);
        }
        DashBoardActivity activity = open("nine").get();
        waitFor(() -> activity.findViewById(R.id.txt_no_content).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.fl_player).performClick();
        // With nothing previewing, a click on the frame starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dashboardNinePinsUnpinsAndLaunchesAnApp() {
        // A launchable app is registered with the shadow package manager, with a MAIN/LAUNCHER
        // filter, so the apps dialog lists it.
        ComponentName app = new ComponentName("com.example.tvapp", "com.example.tvapp.Main");
        shadowOf(MyApplication.getContext().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(MyApplication.getContext().getPackageManager()).addIntentFilterForActivity(app, launcher);

        DashBoardActivity activity = open("nine").get();
        DashboardnineFragment nine = (DashboardnineFragment) dashboard(activity);
        activity.findViewById(R.id.ll_addapps1).performClick();
        // The apps dialog builds its adapter asynchronously after the add button is clicked.
        waitFor(() -> nine.dialogAppsAdapter != null);
        int position = -1;
        // If the package appears more than once, the last match wins; -1 remains when it is absent
        // and fails the assert below.
        for (int i = 0; i < nine.installedApps.size(); i++) {
            if (nine.installedApps.get(i).getPlayer_package_name().equals("com.example.tvapp")) {
                position = i;
            }
        }
        assertTrue(position >= 0);

        // The first tap pins the app: one row is stored and the list entry's flag becomes the
        // string "true".
        clickRow(nine.appsDialogGrid, position);
        waitFor(() -> db().getAllAddedApps().size() == 1);
        assertEquals("com.example.tvapp", db().getAllAddedApps().get(0).getPlayer_package_name());
        // The lambda needs an effectively final copy of the position.
        int pinned = position;
        waitFor(() -> "true".equals(nine.installedApps.get(pinned).getIsadded()));
        // a second tap unpins it
        clickRow(nine.appsDialogGrid, position);
        waitFor(() -> db().getAllAddedApps().isEmpty() && "false".equals(nine.installedApps.get(pinned).getIsadded()));
        // A third tap pins it again, so the row below has one app to show.
        clickRow(nine.appsDialogGrid, position);
        waitFor(() -> "true".equals(nine.installedApps.get(pinned).getIsadded()));

        // OK closes the list; the row shows the pinned app and launches it
        nine.appListDialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> nine.horizontalAppsAdapter != null && nine.horizontalAppsAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, nine.appsRowView.getVisibility());
        clickRow(nine.appsRowView, 0);
        // Clicking the pinned entry launches the app's package.
        assertEquals("com.example.tvapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // D-pad left from the first pinned app goes to the add button
        nine.appsRowView.requestFocus();
        // Robolectric's activity reports the focus it is told
        shadowOf(activity).setCurrentFocus(nine.appsRowView.getFocusedChild());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(nine.addAppsButton.hasFocus());
    }

    private static void clickRow(RecyclerView grid, int position) {
        // A first measure and layout at 1280x720 gives the grid children so it can scroll. The
        // second pass after scrollToPosition binds the target row; without it findViewByPosition
        // returns null for rows that were off screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 720);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 720);
        grid.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void tilesOpenTheirTargets() {
        // Five's 24/7 tile opens the live list restricted to the 24/7 categories, which open the 24/7 screen
        DashBoardActivity five = open("five").get();
        five.findViewById(R.id.ll_247).performClick();
        // The tile sets the static flag before starting the live category list.
        assertTrue(RequestNames.ONLY_247);
        Intent live = shadowOf(five).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("media_type"));
        // The started intent is built into a real CategoryListActivity to follow the flow one step
        // further.
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, live).setup().get();
        LiveCategoryFragment categories = (LiveCategoryFragment) list.categoryFragment;
        // With the 24/7 restriction, only one live category remains.
        waitFor(() -> categories.categories.size() == 1);
        TestData.clickRow(categories.categoryList, 0);
        Intent channels247 = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveTVActivity247.class.getName(), channels247.getComponent().getClassName());
        // The 24/7 screen receives the clicked category's name as its group.
        assertEquals("24/7 Cartoons", channels247.getStringExtra("currentlySelectedGroupName"));

        // Eleven's refresh tile opens the refresh-data settings page
        DashBoardActivity eleven = open("eleven").get();
        eleven.findViewById(R.id.ll_refreshdata).performClick();
        Intent refresh = shadowOf(eleven).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), refresh.getComponent().getClassName());
        // The refresh tile asks the settings screen for page 17 through req_tag.
        assertEquals(17, refresh.getIntExtra("req_tag", 0));

        // Seventeen's playlist area asks, then logs out to the login screen
        DashBoardActivity seventeen = open("seventeen").get();
        seventeen.findViewById(R.id.llplaylist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button, which starts the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomLoginActivity.class.getName(), shadowOf(seventeen).getNextStartedActivity().getComponent().getClassName());
    }
}
