/*
 * Runs LiveTVActivity and LiveTVActivity247 under Robolectric. A StubPanel serves the streams, and
 * before each test five live channels in three categories (News, Sports, 24/7 Cartoons) are
 * written to AppDatabase for an xtream connection. startLive and start247 build the activity
 * through an ActivityController kept in a field, so tearDown can pause, stop and destroy it before
 * the panel stops and the database resets. waitFor polls the main looper until a condition holds,
 * because channel loads, database writes and guide updates finish off the test thread. The tests
 * cover stream URLs and formats, fullscreen and back, category arrows with archive and parental
 * PIN, search, sort, favourites, email reports through a local Wiser SMTP server, and the 24/7
 * list and guide rows.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.LiveClassicFragment;
import com.zalnotec.androidx.videoplayer.fragments.cat247.LiveClassicFragment247;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubpanel.StubPanel;

/**
 * Live TV through LiveTVActivity and LiveTVActivity247, with the stub panel's channels in the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest {

    private StubPanel panel;
    private ConnectionInfoModel connection;
    private AppDatabase db;
    /**
     * The controller of the activity under test. It stays null until a test builds one, and
     * tearDown uses it so the activity passes through its stop and destroy callbacks before the
     * next test.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        panel = StubPanel.start();
        Context context = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(context);
        connection = new ConnectionInfoModel();
        connection.setFriendly_name("Stub");
        connection.setType("xtream");
        connection.setDomain_url(panel.baseUrl());
        connection.setUsername(StubPanel.USERNAME);
        connection.setPassword(StubPanel.PASSWORD);
        // insertConnection returns the uid under which the channels below are stored and later
        // queried.
        connection.setUid(db.insertConnection(connection));

        // The tests rely on News being the first category and stream 101 being its first channel.
        // Sports is category id 2 and 24/7 Cartoons is category id 3.
        List<LiveChannelModel> live = new ArrayList<>();
        live.add(channel(1, "World News HD", "101", "1", "News"));
        live.add(channel(2, "City News", "102", "1", "News"));
        live.add(channel(3, "Sport One", "103", "2", "Sports"));
        live.add(channel(4, "Sport Two", "104", "2", "Sports"));
        live.add(channel(5, "Cartoons 24/7 A", "105", "3", "24/7 Cartoons"));
        db.replaceLiveChannels(connection.getUid(), live);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that built an activity have set controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        panel.stop();
        TestDatabase.reset();
    }

    private static LiveChannelModel channel(long num, String name, String streamId, String categoryId, String category) {
        LiveChannelModel c = new LiveChannelModel();
        c.num = num;
        c.name = name;
        c.stream_id = streamId;
        c.stream_type = "live";
        c.category_id = categoryId;
        c.category_name = category;
        return c;
    }

    /**
     * Up to 1000 rounds of 20 ms, about 20 s, with each round running the main-thread tasks posted
     * so far. The final idle and check turn a condition that never held into a "timed out"
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private LiveTVActivity startLive() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", "live");
        controller = Robolectric.buildActivity(LiveTVActivity.class, intent).setup();
        LiveTVActivity activity = (LiveTVActivity) controller.get();
        // The fragment and its channel adapter exist only after the channels have loaded, so
        // waiting for both means the first channel has been chosen.
        waitFor(() -> activity.currentFragment != null && ((LiveClassicFragment) activity.currentFragment).channelAdapter != null);
        return activity;
    }

    private LiveTVActivity247 start247() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity247.class)
                .putExtra("connectionInfoModel", connection);
        controller = Robolectric.buildActivity(LiveTVActivity247.class, intent).setup();
        LiveTVActivity247 activity = (LiveTVActivity247) controller.get();
        waitFor(() -> activity.fragment != null && activity.fragment.channelAdapter != null);
        return activity;
    }

    /**
     * A depth-first search for the first EditText in a view tree. It is used to type the PIN into
     * a dialog whose field has no known id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Casts every entry to LiveChannelModel, so it is only called on lists of live channels.
     */
    private static List<String> names(List<BaseModel> channels) {
        List<String> names = new ArrayList<>();
        for (BaseModel channel : channels) {
            names.add(((LiveChannelModel) channel).getName());
        }
        return names;
    }

    @Test
    public void firstChannelOfTheFirstCategoryPlaysItsStreamUrl() throws Exception {
        LiveTVActivity activity = startLive();

        // With no category in the intent, the first category, News, opens and its first channel,
        // 101, plays. The default URL is the panel URL, then /live/user/password/, then 101.ts.
        assertEquals("News", activity.currentCategory);
        assertEquals("101", ((LiveChannelModel) activity.currentChannel).getStream_id());
        String expected = panel.baseUrl() + "/live/" + StubPanel.USERNAME + "/" + StubPanel.PASSWORD + "/101.ts";
        // currentUrl and the player's current media item must agree, which shows the controller
        // passed the URL on to the player.
        assertEquals(expected, activity.playerController.currentUrl);
        assertEquals(expected, activity.playerController.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // the player sits in the list's preview frame
        assertTrue(activity.playerController.getParent() == activity.findViewById(R.id.player_view));
    }

    @Test
    public void m3u8FormatPlaysTheChannelThroughAnHlsSource() throws Exception {
        // Setting the format preference to m3u8 before start changes the extension to .m3u8 and
        // makes the player load an HLS playlist.
        MyApplication.getInstance().getPrefManager().setFormat("m3u8");
        LiveTVActivity activity = startLive();

        String expected = panel.baseUrl() + "/live/" + StubPanel.USERNAME + "/" + StubPanel.PASSWORD + "/101.m3u8";
        assertEquals(expected, activity.playerController.currentUrl);
        // the HLS source loads the panel's playlist for that URL
        waitFor(() -> activity.playerController.player.getCurrentManifest() instanceof HlsManifest);
        assertEquals(expected, ((HlsManifest) activity.playerController.player.getCurrentManifest()).mediaPlaylist.baseUri);
    }

    @Test
    public void fullscreenStartPlaysTheGivenChannelFullScreenAndBackReturnsToTheList() throws Exception {
        // The second Sports channel, stream 104, is passed as the playing channel together with
        // its group name.
        LiveChannelWithEpgModel playing = db.getChannelsByCategory(connection.getUid(), "Sports").get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", "live_fullscreen")
                .putExtra("currentPlayingChannel", playing)
                .putExtra("currentlySelectedGroupName", "Sports");
        controller = Robolectric.buildActivity(LiveTVActivity.class, intent).setup();
        LiveTVActivity activity = (LiveTVActivity) controller.get();
        // The test waits for screenMode 1, the fullscreen state in which the player sits in
        // fullscreenContainer. Back sets screenMode to 0, moves the player into the preview frame
        // and keeps the activity open.
        waitFor(() -> activity.screenMode == 1);

        assertTrue(activity.playerController.currentUrl.endsWith("/104.ts"));
        assertTrue(activity.playerController.getParent() == activity.fullscreenContainer);
        activity.onBackPressed();
        assertEquals(0, activity.screenMode);
        assertTrue(activity.playerController.getParent() == activity.findViewById(R.id.player_view));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void categoryArrowsSkipArchivedCategories() throws Exception {
        // Archiving Sports (category id 2) before start makes the right arrow jump from News
        // straight to 24/7 Cartoons.
        db.setLiveArchive(connection.getUid(), "2", true);
        LiveTVActivity activity = startLive();
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;
        // Keeps the News list object so the test can later check that loading the next category
        // replaced the field rather than emptying this list in place.
        List<BaseModel> shown = fragment.channelList;

        fragment.rightCategoryArrow.performClick();
        assertEquals("24/7 Cartoons", activity.currentCategory);
        waitFor(() -> fragment.channelList.size() == 1);
        assertEquals("Cartoons 24/7 A", ((LiveChannelModel) fragment.channelList.get(0)).getName());
        // the News list on screen while the next one loaded was left whole
        assertEquals(List.of("World News HD", "City News"), names(shown));

        // lastClickTime is cleared before each further arrow click so the timing of the previous
        // click does not hold this one back.
        fragment.lastClickTime = 0;
        fragment.leftCategoryArrow.performClick();
        assertEquals("News", activity.currentCategory);
    }

    @Test
    public void parentalCategoryOpensWithThePinAndIsPassedOverWithout() throws Exception {
        // Every channel is rewritten with parental_control set only on the Sports ones, then
        // stored again through replaceLiveChannels.
        List<LiveChannelModel> live = db.loadCategoryChannels(connection.getUid(), "all");
        for (LiveChannelModel c : live) {
            c.parental_control = "Sports".equals(c.getCategory_name());
        }
        db.replaceLiveChannels(connection.getUid(), live);
        LiveTVActivity activity = startLive();
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;

        // Moving onto Sports shows a PIN dialog, and entering the saved parental PIN then
        // confirming opens the category.
        fragment.rightCategoryArrow.performClick();
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(pin.getWindow().getDecorView()).setText(MyApplication.getInstance().getPrefManager().getParentalPin());
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports", activity.currentCategory);
        waitFor(() -> fragment.channelList.size() == 2 && ((LiveChannelModel) fragment.channelList.get(0)).getName().startsWith("Sport"));

        fragment.lastClickTime = 0;
        fragment.leftCategoryArrow.performClick();
        fragment.lastClickTime = 0;
        fragment.rightCategoryArrow.performClick();
        pin = (AlertDialog) ShadowDialog.getLatestDialog();
        // Going back to News and right again, Cancel passes over Sports and lands on 24/7
        // Cartoons.
        pin.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24/7 Cartoons", activity.currentCategory);
    }

    @Test
    public void aParentalChannelInFavouritesAsksForThePinBeforeItPlays() throws Exception {
        List<LiveChannelModel> live = new ArrayList<>();
        // Both channels are in a category named "Favourites", and only the second needs the PIN.
        // The intent opens that group directly.
        live.add(channel(1, "Family", "201", "9", "Favourites"));
        live.add(channel(2, "Late Night", "202", "9", "Favourites"));
        live.get(1).parental_control = true;
        db.replaceLiveChannels(connection.getUid(), live);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", "live")
                .putExtra("currentlySelectedGroupName", "Favourites");
        controller = Robolectric.buildActivity(LiveTVActivity.class, intent).setup();
        LiveTVActivity activity = (LiveTVActivity) controller.get();
        waitFor(() -> activity.currentFragment != null && ((LiveClassicFragment) activity.currentFragment).channelAdapter != null);
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;
        assertTrue(activity.playerController.currentUrl.endsWith("/201.ts"));

        // Clicking the protected row shows the PIN dialog, and 201 keeps playing until the right
        // PIN is confirmed. Only then does 202 play.
        fragment.channelGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin != null && pin.isShowing());
        assertTrue(activity.playerController.currentUrl.endsWith("/201.ts"));
        findEditText(pin.getWindow().getDecorView()).setText(MyApplication.getInstance().getPrefManager().getParentalPin());
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.playerController.currentUrl.endsWith("/202.ts"));
    }

    @Test
    public void searchFiltersTheChannelsByName() throws Exception {
        LiveTVActivity activity = startLive();
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;

        // The search ignores case, since "city" finds City News. The search back button brings
        // back both News channels.
        fragment.searchButton.performClick();
        assertEquals(View.VISIBLE, fragment.searchHeaderLayout.getVisibility());
        fragment.searchEditText.setText("city");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.channelAdapter.getItemCount());

        fragment.searchBackButton.performClick();
        assertEquals(2, fragment.channelAdapter.getItemCount());
    }

    @Test
    public void savedSortOrdersTheList() throws Exception {
        // The saved sort type is read when the list first loads.
        MyApplication.getInstance().getPrefManager().setSortType(4);
        LiveTVActivity activity = startLive();
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;
        assertEquals(List.of("World News HD", "City News"), names(fragment.channelList));
        // Z-A puts "World News HD" first, so it plays
        assertEquals("101", ((LiveChannelModel) activity.currentChannel).getStream_id());

        // refreshCategory reloads with sort type 3, after which City News comes first.
        MyApplication.getInstance().getPrefManager().setSortType(3);
        fragment.refreshCategory();
        waitFor(() -> fragment.channelList.size() == 2 && names(fragment.channelList).get(0).equals("City News"));
    }

    @Test
    public void longPressTogglesAFavouriteInTheDatabase() throws Exception {
        LiveTVActivity activity = startLive();
        LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;
        // Row 0 is World News HD, stream 101, which was bound when the list was laid out.
        RecyclerView.ViewHolder row = fragment.channelGrid.findViewHolderForAdapterPosition(0);
        assertNotNull(row);

        // A long press opens a popup menu, and the item with id 0 marks the channel as a
        // favourite. The database write is asynchronous, hence the wait.
        row.itemView.performLongClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        waitFor(() -> db.loadFavouriteChannels(connection.getUid(), "all").size() == 1);
        assertEquals("101", db.loadFavouriteChannels(connection.getUid(), "all").get(0).getStream_id());
    }

    /** An SMTP server on this machine that takes mail from the user "app" with the password "secret". */
    static Wiser startSmtp() {
        // port(0) lets the system choose a free port. requireAuth makes every session log in, and
        // the handler throws LoginFailedException for any user or password other than app and
        // secret, so a wrong password is refused.
        Wiser smtp = Wiser.create(SMTPServer.port(0).requireAuth().authenticationHandlerFactory(
                new EasyAuthenticationHandlerFactory((user, password, context) -> {
                    if (!"app".equals(user) || !"secret".equals(password)) {
                        throw new LoginFailedException();
                    }
                })));
        smtp.start();
        return smtp;
    }

    /**
     * Writes the sender, recipient, server, port and login into the shared remote config model
     * that the report feature reads.
     */
    static void pointReportsAt(Wiser smtp, String password) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        config.report_issue_from_email = "app@example.com";
        config.report_issue_to_email = "support@example.com";
        config.smtp_server = "localhost";
        // The port the server actually bound, since it was started on port 0.
        config.smtp_port = String.valueOf(smtp.getServer().getPortAllocated());
        config.smtp_username = "app";
        config.smtp_pass = password;
    }

    @Test
    public void menuReportsByEmailThroughTheConfiguredServerAndRefreshesTheChannels() throws Exception {
        Wiser smtp = startSmtp();
        try {
            pointReportsAt(smtp, "secret");
            LiveTVActivity activity = startLive();
            LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;

            // The report item is visible because every sender, recipient and SMTP field is set.
            // Clicking it sends exactly one mail, and the report_sent toast confirms it.
            fragment.menuButton.performClick();
            View report = fragment.popupWindow.getContentView().findViewById(R.id.linear_report_app);
            assertEquals(View.VISIBLE, report.getVisibility());
            report.performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.report_sent), ShadowToast.getTextOfLatestToast());
            assertEquals(1, smtp.getMessages().size());
            WiserMessage mail = smtp.getMessages().get(0);
            assertEquals("app@example.com", mail.getEnvelopeSender());
            assertEquals("support@example.com", mail.getEnvelopeReceiver());
            assertEquals(activity.getString(R.string.report_subject, activity.getString(R.string.app_name)),
                    mail.getMimeMessage().getSubject());
            // The body is plain text that holds the connection's server URL and a label naming the
            // screen.
            String body = (String) mail.getMimeMessage().getContent();
            assertTrue(body.contains("Server: " + panel.baseUrl()));
            assertTrue(body.contains("Screen: openPopup live clasic"));

            // Refresh starts FetchDataActivity with media_type live and finishes this activity.
            fragment.menuButton.performClick();
            fragment.popupWindow.getContentView().findViewById(R.id.linear_refresh).performClick();
            Intent refresh = shadowOf(activity).getNextStartedActivity();
            assertEquals(FetchDataActivity.class.getName(), refresh.getComponent().getClassName());
            assertEquals("live", refresh.getStringExtra("media_type"));
            assertTrue(activity.isFinishing());
        } finally {
            // Stops the SMTP server even when an assertion fails, so its port and threads do not
            // outlive the test.
            smtp.stop();
        }
    }

    @Test
    public void aReportTheServerRefusesTellsTheUser() throws Exception {
        Wiser smtp = startSmtp();
        try {
            // With the wrong password the server refuses the login. The report_not_sent toast
            // appears and no message is stored.
            pointReportsAt(smtp, "wrong");
            LiveTVActivity activity = startLive();
            LiveClassicFragment fragment = (LiveClassicFragment) activity.currentFragment;

            fragment.menuButton.performClick();
            fragment.popupWindow.getContentView().findViewById(R.id.linear_report_app).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.report_not_sent), ShadowToast.getTextOfLatestToast());
            assertTrue(smtp.getMessages().isEmpty());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void the247ListShowsThe247Channels() throws Exception {
        List<LiveChannelModel247> channels = new ArrayList<>();
        // Two 24/7 Cartoons channels, 105 and 106, are written to the 24/7 table, separately from
        // the live channels stored in setUp.
        for (String[] c : new String[][]{{"105", "Cartoons 24/7 A"}, {"106", "Cartoons 24/7 B"}}) {
            LiveChannelModel247 channel = new LiveChannelModel247();
            channel.stream_id = c[0];
            channel.name = c[1];
            channel.category_id = "3";
            channel.category_name = "24/7 Cartoons";
            channels.add(channel);
        }
        db.replace247Channels(connection.getUid(), channels);

        LiveTVActivity247 activity = start247();

        LiveClassicFragment247 fragment = activity.fragment;
        // The screen opens on the only 24/7 category and plays its first channel, using the same
        // live URL form as LiveTVActivity.
        assertEquals("24/7 Cartoons", activity.categoryName);
        assertEquals(2, fragment.channelAdapter.getItemCount());
        assertEquals("105", ((LiveChannelModel247) activity.selectedChannel).getStream_id());
        assertEquals(panel.baseUrl() + "/live/" + StubPanel.USERNAME + "/" + StubPanel.PASSWORD + "/105.ts", activity.playerView.currentUrl);
        // a channel played from the list is in Recents
        fragment.channelGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Playing row 1 is recorded as a last_played above zero on the row with stream 106
        // returned by getLiveChannels. The write is asynchronous, so it is polled.
        BooleanSupplier recent = () -> db.getLiveChannels(connection.getUid(), "24/7 Cartoons").stream()
                .anyMatch(c -> c.stream_id.equals("106") && c.last_played > 0);
        waitFor(recent);
        assertTrue(recent.getAsBoolean());

        // the sender and recipient alone do not show the report item: the SMTP fields are needed too
        MyApplication.getRemoteConfig().report_issue_from_email = "app@example.com";
        MyApplication.getRemoteConfig().report_issue_to_email = "support@example.com";
        fragment.menuButton.performClick();
        assertEquals(View.GONE, fragment.popupWindow.getContentView().findViewById(R.id.linear_report_app).getVisibility());

        // a list whose load ends while the screen is stopped shows at the next start
        controller.pause().stop().destroy();
        // The rebuilt activity is taken through create, start, resume, pause and stop without
        // setup, so its channel load can end while it is stopped. After 25 rounds of 20 ms,
        // restart, start and resume must still bring the list up.
        controller = Robolectric.buildActivity(LiveTVActivity247.class, activity.getIntent()).create().start().postCreate(null).resume().pause().stop();
        LiveTVActivity247 stopped = (LiveTVActivity247) controller.get();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.restart().start().resume();
        waitFor(() -> stopped.fragment != null && stopped.fragment.channelAdapter != null);
    }

    @Test
    public void the247GuideRowsAndListFollowTheSelection() throws Exception {
        List<LiveChannelModel247> channels = new ArrayList<>();
        // Three channels with guide ids a.tv, b.tv and c.tv, spread over two 24/7 categories.
        for (String[] c : new String[][]{{"105", "a.tv", "3", "24/7 Cartoons"}, {"106", "b.tv", "3", "24/7 Cartoons"}, {"107", "c.tv", "4", "24/7 Movies"}}) {
            LiveChannelModel247 channel = new LiveChannelModel247();
            channel.stream_id = c[0];
            channel.name = "Channel " + c[0];
            channel.epg_channel_id = c[1];
            channel.category_id = c[2];
            channel.category_name = c[3];
            channels.add(channel);
        }
        db.replace247Channels(connection.getUid(), channels);
        // The first a.tv programme started half an hour ago and the others follow hourly, so
        // programme 0 is current and 1 and 2 come next. b.tv has only a current programme and c.tv
        // has none.
        long hour = 3600_000L;
        long start = System.currentTimeMillis() - hour / 2;
        List<EPGModel> guide = new ArrayList<>();
        for (String[] p : new String[][]{{"a.tv", "0"}, {"a.tv", "1"}, {"a.tv", "2"}, {"b.tv", "0"}}) {
            EPGModel programme = new EPGModel();
            programme.epg_channel_id = p[0];
            programme.programme_title = p[0] + " " + p[1];
            programme.start_time = start + Integer.parseInt(p[1]) * hour;
            programme.end_time = programme.start_time + hour;
            guide.add(programme);
        }
        db.replaceEpg(connection.getUid(), guide);
        // The guide flag is set as a finished download would set it, so the screen treats the
        // guide as present.
        MyApplication.getInstance().getPrefManager().setEpgLoaded(true);

        LiveTVActivity247 activity = start247();
        LiveClassicFragment247 fragment = activity.fragment;
        // Each poll advances the main looper clock by 100 ms, which runs delayed guide updates.
        // The condition holds once the current-programme text starts with the selected channel's
        // guide id.
        BooleanSupplier guideShown = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return fragment.currentEpgNameText.getText().toString().startsWith(((LiveChannel247WithEpgModel) activity.selectedChannel).getLiveTVModel().epg_channel_id);
        };
        waitFor(guideShown);
        // For a.tv the second next row shows the programme two hours on, "a.tv 2".
        assertEquals("a.tv 2", fragment.secNextEpgNameText.getText().toString());

        // a channel with one programme shows no next rows of the channel before
        fragment.channelGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("106", ((LiveChannel247WithEpgModel) activity.selectedChannel).getLiveTVModel().getStream_id());
        waitFor(guideShown);
        assertEquals("", fragment.nextEpgNameText.getText().toString());
        assertEquals("", fragment.secNextEpgNameText.getText().toString());

        // the list on screen while the next category loaded was left whole
        List<BaseModel> shown = fragment.channelList;
        // The right button moves to 24/7 Movies, whose single channel, 107, becomes the new list.
        fragment.rightCategoryButton.performClick();
        waitFor(() -> "24/7 Movies".equals(activity.categoryName) && fragment.channelList.size() == 1);
        assertEquals(2, shown.size());
    }
}
