/*
 * Robolectric tests of DashBoardActivity under several dashboard themes, checking its labels,
 * tiles, ticker and logout. Each test saves a connection, and optionally its user info row, into
 * the shared AppDatabase. It then stores the theme preference and builds the activity with that
 * connection as the "connectionInfoModel" extra. The tests check text views, visibility, started
 * intents, toasts and dialogs. Work finished off the main thread is waited for with await, which
 * drains the main looper between checks. Some tests change global state: the remote config flags,
 * SessionState and the preferences.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.AnnouncementActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.DialogMessageActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.activities.UniversalSearchHistoryLiveActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.services.MyIntentService;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubpanel.StubPanel;
import unnamed.SessionState;

/**
 * The tile dashboards (Purple, 10, 12, 13, Mastermind, TeqIQ) as DashBoardActivity shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class TileDashboardsTest {

    /**
     * Runs after every test. The helpers insert rows into the one AppDatabase instance, so the
     * database goes back to TestDatabase before the next test starts.
     */
    @After
    public void closeDatabase() throws Exception {
        TestDatabase.reset();
    }

    /**
     * Both the helpers and the activity reach the database through the application context, so
     * rows inserted here are the rows the dashboard reads.
     */
    private static AppDatabase db() {
        return AppDatabase.getInstance(MyApplication.getContext());
    }

    /** A saved connection, with the account's expiry (seconds) in the database. */
    private static ConnectionInfoModel connection(String domain, String password, String expiry) {
        // The model is saved before the tests use it, so it carries a real database uid when it is
        // passed to the activity.
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name("Home TV");
        model.setDomain_url(domain);
        model.setUsername(StubPanel.USERNAME);
        model.setPassword(password);
        model.setType("portal");
        // The uid returned by insertConnection is stored back on the model. That lets the user
        // info row point at it through connection_id, and lets tests look it up later with
        // getXstreamUserInfo.
        model.setUid(db().insertConnection(model));
        // A null expiry inserts no user info row, so the expiry can only come from elsewhere. An
        // empty string still inserts a row with an empty expiry, which the unlimited test relies
        // on.
        if (expiry != null) {
            XstreamUserInfoModel info = new XstreamUserInfoModel();
            info.setConnection_id(model.getUid());
            info.setExpiry_date(expiry);
            db().insertUserInfo(info);
        }
        return model;
    }

    private static DashBoardActivity open(String theme, ConnectionInfoModel model) {
        // The theme is stored before the activity is built, so it is already in the preferences
        // when setup runs.
        MyApplication.getInstance().getPrefManager().setDashboardTheme(theme);
        Intent intent = new Intent(MyApplication.getContext(), DashBoardActivity.class).putExtra("connectionInfoModel", model);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
    }

    private static String text(DashBoardActivity activity, int id) {
        // Assumes the id belongs to a TextView; any other view type fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 1000 rounds, each draining the main looper and then sleeping 20 ms, so it gives
     * up after about 20 seconds. It does not fail on timeout; the caller's own assertion
     * afterwards reports a label that never arrived.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String startedClass(DashBoardActivity activity) {
        // getNextStartedActivity takes the intent off the queue, so successive calls see
        // successive starts. If nothing was started the result is null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accountNameAndExpiryComeFromTheDatabase() throws Exception {
        // Seconds become milliseconds through the app's own formatter, so the expected text
        // matches whatever locale and time zone the app uses. The L suffix keeps the product in
        // long: 1924992000 × 1000 is about 1.9 × 10^12, far beyond int's 2.1 × 10^9.
        String expected = UtilMethods.formatDate(1924992000L * 1000, "dd MMM yyyy");
        for (String theme : new String[]{"m3u_purple", "twelve", "thirteen", "mastermind", "teqiq"}) {
            // Every theme gets a freshly inserted connection and a newly built activity, so no
            // state carries over from the previous iteration.
            DashBoardActivity activity = open(theme, connection("http://127.0.0.1:9", "pw", "1924992000"));
            // The expiry label may be filled after setup returns, so the assertions only run once
            // it matches or the wait runs out.
            await(() -> expected.equals(text(activity, R.id.tv_expire_date)));
            assertEquals(theme, "Home TV", text(activity, R.id.tv_account_name));
            assertEquals(theme, expected, text(activity, R.id.tv_expire_date));
        }
    }

    @Test
    public void anEmptyExpiryIsUnlimited() throws Exception {
        // An empty expiry string is saved as the account's expiry, and the label is expected to
        // show the unlimited text rather than a date.
        DashBoardActivity activity = open("thirteen", connection("http://127.0.0.1:9", "pw", ""));
        String unlimited = activity.getString(R.string.str_unlimited);
        await(() -> unlimited.equals(text(activity, R.id.tv_expire_date)));
        assertEquals(unlimited, text(activity, R.id.tv_expire_date));
    }

    @Test
    public void purpleChecksTheAccountOnThePanelAndKeepsTheUpgradeTileWhileUnpaid() throws Exception {
        StubPanel panel = StubPanel.start();
        // The finally block stops the panel server even when an assertion or the wait fails.
        try {
            MyApplication.getRemoteConfig().showAds = true;
            // With no expiry row saved, both the shown date and the row checked below can only
            // come from the panel's account response.
            ConnectionInfoModel model = connection(panel.baseUrl(), StubPanel.PASSWORD, null);
            DashBoardActivity activity = open("purple", model);
            String expected = UtilMethods.formatDate(1924992000L * 1000, "dd MMM yyyy");
            await(() -> expected.equals(text(activity, R.id.tv_expire_date)));

            assertEquals(expected, text(activity, R.id.tv_expire_date));
            // The activity has written the panel's expiry into the database, under the same
            // connection uid.
            assertEquals("1924992000", db().getXstreamUserInfo(model.getUid()).getExpiry_date());
            // billing (a stand-in) finds no purchase: the upgrade tile stays
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_upgrade_to_premium).getVisibility());
        } finally {
            panel.stop();
        }
    }

    @Test
    public void aDeliveredNotificationShowsInThePopUpAndOnTheTicker() {
        Context context = MyApplication.getContext();
        // The "noti" extra is a JSON object whose title and msg fields are what the pop-up and the
        // ticker are expected to show.
        context.sendBroadcast(new Intent(context, MyIntentService.class)
                .putExtra("noti", "{\"title\":\"News\",\"msg\":\"New channels added\",\"isimage\":\"false\",\"isvideo\":\"false\"}"));
        // Idling the main looper delivers the broadcast and runs the activity start it triggers.
        shadowOf(Looper.getMainLooper()).idle();

        // The pop-up is started from the application, so its intent is read from the application's
        // shadow rather than from an activity.
        Intent popup = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(DialogMessageActivity.class.getName(), popup.getComponent().getClassName());
        // Building DialogMessageActivity from that intent shows its dialog, which then becomes
        // ShadowDialog's latest dialog.
        Robolectric.buildActivity(DialogMessageActivity.class, popup).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("News", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("New channels added", ((TextView) dialog.findViewById(R.id.txtDes)).getText().toString());

        // The dashboard is opened only after the notification was handled, yet its ticker must
        // show the same title and message.
        DashBoardActivity activity = open("teqiq", connection("http://127.0.0.1:9", "pw", "1924992000"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tickerinfo).getVisibility());
        assertEquals("News", text(activity, R.id.txt_tickertitle));
        assertEquals("New channels added", text(activity, R.id.txttickertext));
    }

    @Test
    public void tilesOpenTheirScreens() {
        DashBoardActivity activity = open("twelve", connection("http://127.0.0.1:9", "pw", "1924992000"));

        // performClick runs the handler synchronously, so the started intent is there to read
        // straight after.
        activity.findViewById(R.id.ll_recent).performClick();
        Intent recent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("universal_history", recent.getStringExtra("media_type"));

        activity.findViewById(R.id.iv_refresh).performClick();
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), refresh.getComponent().getClassName());
        // An absent extra would read as the default 0, so this only passes if the intent carries
        // the tag.
        assertEquals(17, refresh.getIntExtra("req_tag", 0));

        // catch-up is premium: an unpaid user is refused, a subscriber gets the catch-up list
        activity.findViewById(R.id.ll_catch_up).performClick();
        // The refused click shows a toast instead of starting a screen.
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // The same activity is reused after the flag is set, so the second click sees the
        // subscriber state.
        MyApplication.getRemoteConfig().is_subscribed = true;
        activity.findViewById(R.id.ll_catch_up).performClick();
        assertEquals("catch_up", shadowOf(activity).getNextStartedActivity().getStringExtra("media_type"));

        activity.findViewById(R.id.iv_reminder_list).performClick();
        assertEquals(RemainderListActivity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.ivNotification).performClick();
        assertEquals(AnnouncementActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void logoutAsksThenReturnsToTheLoginScreen() {
        // The flag is set first, so the later assertFalse proves that confirming the logout
        // cleared it.
        SessionState.isLoggedIn = true;
        DashBoardActivity activity = open("mastermind", connection("http://127.0.0.1:9", "pw", "1924992000"));

        activity.findViewById(R.id.iv_logout).performClick();
        // The confirmation is the latest dialog and is an appcompat AlertDialog; its message sits
        // in the platform's message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_logout_warning), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posted before the session and intent checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionState.isLoggedIn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomLoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by masking, so the intent may carry other flags as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
