/*
 * Runs FetchDataActivity's download against a StubPanel under Robolectric, then checks what it
 * stored in AppDatabase and which screen it opened next. saveConnection stores a connection and
 * puts its uid on the model. fetch builds the activity and keeps draining the main looper until
 * the activity finishes itself. The tests cover a full download that ends on the dashboard, a
 * refused login, an unreachable server, and the login screen's way into the download. The panel is
 * stopped and the database reset after each test.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubpanel.StubPanel;

/**
 * The data download (FetchDataActivity) against the stand-in panel, and the login screen's way
 * into it.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {

    /**
     * A new panel for every test, started in startPanel. One test stops it early to make the
     * server unreachable.
     */
    private StubPanel panel;

    @Before
    public void startPanel() throws Exception {
        panel = StubPanel.start();
    }

    @After
    public void stopPanel() throws Exception {
        panel.stop();
        TestDatabase.reset();
    }

    /**
     * The same database singleton that the activities under test write to.
     */
    private AppDatabase db() {
        return AppDatabase.getInstance(MyApplication.getContext());
    }

    /**
     * Stores a portal-type connection for the panel's user. The uid returned by insertConnection
     * is set on the model, so the download writes under it and the test can query by it.
     */
    private ConnectionInfoModel saveConnection(String url, String password) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name("Stub");
        model.setDomain_url(url);
        model.setUsername(StubPanel.USERNAME);
        model.setPassword(password);
        model.setType("portal");
        model.setUid(db().insertConnection(model));
        return model;
    }

    /** Runs the download to its end; returns the activity. */
    private FetchDataActivity fetch(ConnectionInfoModel model) {
        Intent intent = new Intent(MyApplication.getContext(), FetchDataActivity.class).putExtra("connectionInfoModel", model);
        FetchDataActivity activity = Robolectric.buildActivity(FetchDataActivity.class, intent).setup().get();
        // Polls up to 1500 rounds of 20 ms, about 30 s. Each round drains the main looper so
        // results posted by the download reach the activity. The loop ends when the activity
        // finishes, whether it moved on to the dashboard or back to login.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // Fails here if the download never came to an end, rather than at a later and less clear
        // assertion.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void downloadsThePanelsDataThenOpensTheDashboard() throws Exception {
        // The expected counts come from the JSON file stubs/panel/panel-data.json and are compared
        // with the rows the download stored.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/panel/panel-data.json")), "UTF-8")).getAsJsonObject();
        // This test passes the URL with a trailing slash, while the failure tests pass it without
        // one.
        ConnectionInfoModel model = saveConnection(panel.baseUrl() + "/", StubPanel.PASSWORD);
        FetchDataActivity activity = fetch(model);
        long uid = model.getUid();

        assertEquals(data.getAsJsonArray("live_streams").size(), db().getLiveChannelCount(uid));
        assertEquals(data.getAsJsonArray("vod_streams").size(), db().getMovieCount(uid));
        assertEquals(data.getAsJsonArray("series").size(), db().getSeriesCount(uid));
        // the "24/7 Cartoons" category's two channels are the 24/7 set too
        assertEquals(2, db().get247ChannelCount(uid));
        assertEquals(2, db().getLiveChannels(uid, "24/7 Cartoons").size());

        // categories in the panel's order, channels carry their category and guide
        List<LiveChannelModel> categories = db().getCategories(uid, true, "live");
        assertEquals("News", categories.get(0).getCategory_name());
        assertEquals(3, categories.size());
        List<LiveChannelWithEpgModel> news = db().getChannelsByCategory(uid, "News");
        assertEquals("World News HD", news.get(0).getLiveTVModel().getName());
        assertEquals("101", news.get(0).getLiveTVModel().getStream_id());
        // The channel has at least one guide entry and the preference marks the guide as loaded,
        // which shows the guide step ran.
        assertTrue(news.get(0).getEpg_list().size() > 0);
        assertTrue(MyApplication.getInstance().getPrefManager().isEpgLoaded());

        XstreamUserInfoModel account = db().getXstreamUserInfo(uid);
        // The account's expiry is kept as the same string, and the saved connection gets the time
        // zone UTC from the download.
        assertEquals("1924992000", account.getExpiry_date());
        assertEquals("UTC", db().getAllConnections().get(0).getXstreamTimeZone());

        // The finished download starts DashBoardActivity with the same connection uid as a
        // Parcelable extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfoModel passed = next.getParcelableExtra("connectionInfoModel");
        assertEquals(uid, passed.getUid());

        // the dashboard holds the connection and shows the default theme (Purple)
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        // connectionInfo is a static field on DashBoardActivity, read here once the dashboard has
        // been set up from that intent.
        assertEquals(uid, DashBoardActivity.connectionInfo.getUid());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container)
                instanceof com.zalnotec.androidx.videoplayer.fragments.DashboardPurpleFragment);
    }

    @Test
    public void aWrongPasswordStoresNothingAndReturnsToTheLoginScreen() {
        // A refused login shows the invalid-login toast, stores neither channels nor an account
        // row, and returns to CustomLoginActivity.
        ConnectionInfoModel model = saveConnection(panel.baseUrl(), "wrong");
        FetchDataActivity activity = fetch(model);
        assertEquals(activity.getString(R.string.str_error_invalid_login), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getLiveChannelCount(model.getUid()));
        assertNull(db().getXstreamUserInfo(model.getUid()));
        assertEquals(CustomLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerIsReported() {
        ConnectionInfoModel model = saveConnection(panel.baseUrl(), StubPanel.PASSWORD);
        // The connection is saved first and the panel stopped afterwards, so its URL refuses
        // connections. The download reports the server as unreachable and stores no movies.
        panel.stop();
        FetchDataActivity activity = fetch(model);
        assertEquals(activity.getString(R.string.str_error_server_unreachable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getMovieCount(model.getUid()));
    }

    @Test
    public void choosingASavedConnectionOpensTheDownload() {
        // These three preferences get CustomLoginActivity past its privacy, massive and onboarding
        // steps, so it shows the saved connections straight away.
        MyApplication.getInstance().getPrefManager().setPrivacyAccepted(true);
        MyApplication.getInstance().getPrefManager().setMassiveShown(true);
        MyApplication.getInstance().getPrefManager().setOnboardingCompleted(true);
        ConnectionInfoModel model = saveConnection(panel.baseUrl(), StubPanel.PASSWORD);
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        RecyclerView list = login.findViewById(R.id.rv_connections);
        // The connection list fills asynchronously, so this polls up to 500 rounds of 20 ms until
        // a row appears.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // Robolectric does not lay out views by itself. measure and layout create the row views,
        // so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();

        // Clicking the saved connection starts FetchDataActivity with that connection's uid.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(model.getUid(), ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
    }
}
