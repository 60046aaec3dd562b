/*
 * Robolectric tests that drive MultiScreenActivity from its start confirmation through layout
 * choice, filling a frame with a channel, full-screen switching and stopping a frame. The helpers
 * chain together: start builds and resumes the activity with the connection as an extra,
 * awaitDialog pumps the main looper until a dialog appears, and confirmedPlaylistGrid uses both
 * and accepts the confirmation. Rows saved through db() and the preferences written in the layout
 * test are shared with the activity under test, and the database is reset after each test.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.CatchupChannelFragment;
import com.zalnotec.androidx.videoplayer.fragments.LiveCategoryFragment;
import com.zalnotec.androidx.videoplayer.fragments.MultiScreenFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.views.FlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.time.Duration;

/**
 * The multi-screen grid: the start confirmation, the layouts, filling, opening and stopping a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {

    /**
     * Runs after every test so rows saved by one test do not show up in the next.
     */
    @After
    public void closeDatabase() throws Exception {
        TestDatabase.reset();
    }

    /**
     * Looked up on each call rather than kept in a field, so after a reset the next call gets
     * whatever getInstance returns at that point.
     */
    private AppDatabase db() {
        return AppDatabase.getInstance(MyApplication.getContext());
    }

    private MultiScreenActivity start(ConnectionInfoModel connection) {
        // The connection travels under the "connectionInfoModel" key; setup() takes the activity
        // through create, start and resume before it is returned.
        Intent intent = new Intent(MyApplication.getContext(), MultiScreenActivity.class).putExtra("connectionInfoModel", connection);
        return Robolectric.buildActivity(MultiScreenActivity.class, intent).setup().get();
    }

    /** The dialog on screen, once the background work has shown it. */
    private AlertDialog awaitDialog() {
        // Up to 100 rounds of idling the main looper and then sleeping 20 ms of real time, which
        // gives background threads about two seconds to post the dialog.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog must be both an AlertDialog and still showing, so an earlier dialog that
            // has been dismissed is not returned.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // Failing here marks the test as failed rather than going on with a null dialog.
        throw new AssertionError("no dialog");
    }

    private String message(AlertDialog dialog) {
        // Reads the platform's standard message view, which AlertDialog fills with its message
        // text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts on a playlist connection and confirms; returns the activity with its layout question open. */
    private MultiScreenActivity confirmedPlaylistGrid(ConnectionInfoModel connection) {
        MultiScreenActivity activity = start(connection);
        AlertDialog confirm = awaitDialog();
        assertEquals("Please make sure your playlist supports multiple request at a time.", message(confirm));
        // Accepting the dialog is what lets the activity go on to build the grid or ask for a
        // layout.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the follow-up layout dialog, or the grid built from a saved layout, appear
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPanelAccountIsToldItsMaxConnectionsFromTheDatabase() {
        // With type "portal", the activity looks up the account row saved next and puts its
        // connection limit into the message.
        ConnectionInfoModel connection = StandalonePlayerTest.saveChannelWithGuide(db(), "portal");
        XstreamUserInfoModel account = new XstreamUserInfoModel();
        account.setConnection_id(connection.getUid());
        account.max_connection = "3";
        db().insertUserInfo(account);

        MultiScreenActivity activity = start(connection);
        AlertDialog confirm = awaitDialog();
        // The limit "3" fills both placeholders of the message, and the grid stays empty until the
        // confirmation is answered.
        assertEquals(activity.getString(R.string.multiscreen_popup_msg, "3", "3"), message(confirm));
        assertEquals(0, activity.flowLayout.getChildCount());
    }

    @Test
    public void theChosenLayoutBuildsItsFrames() {
        ConnectionInfoModel connection = StandalonePlayerTest.saveChannelWithGuide(db(), "playlist");
        // asked: the dialog's last choice is six screens
        MultiScreenActivity activity = confirmedPlaylistGrid(connection);
        // Item position 5 is the sixth entry, which the test expects to give six frames in the
        // six-screen layout.
        awaitDialog().getListView().performItemClick(null, 5, 5);
        assertEquals(6, activity.flowLayout.getChildCount());
        assertEquals(FlowLayout.LAYOUT_SIX, activity.flowLayout.currentLayoutType);

        // not asked: the saved layout decides
        int[][] frames = {{FlowLayout.LAYOUT_TWO, 2}, {FlowLayout.LAYOUT_THREE_A, 3}, {FlowLayout.LAYOUT_THREE_B, 3},
                {FlowLayout.LAYOUT_FOUR_A, 4}, {FlowLayout.LAYOUT_FOUR_B, 4}, {FlowLayout.LAYOUT_SIX, 6}};
        for (int[] layout : frames) {
            // Turning the question off and writing a layout type makes the next start skip the
            // dialog; commit() writes synchronously, so the activity sees the values when it is
            // created.
            MyApplication.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("multiscreen_ask_layout", false).putInt("multiscreen_layout_type", layout[0]).commit();
            // Each round starts a new activity and pairs a layout constant with the frame count it
            // should produce, for example LAYOUT_FOUR_B gives 4.
            activity = confirmedPlaylistGrid(connection);
            assertEquals(layout[1], activity.flowLayout.getChildCount());
            // An exact 1200 by 600 area is measured and laid out, so a last frame that ends at
            // 1200, 600 shows the frames reach the edges of the grid.
            activity.flowLayout.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            activity.flowLayout.layout(0, 0, 1200, 600);
            View last = activity.flowLayout.getChildAt(layout[1] - 1);
            assertEquals(1200, last.getRight());
            assertEquals(600, last.getBottom());
        }
    }

    @Test
    public void aChosenChannelPlaysInItsFrameOpensFullScreenAndCanBeStopped() throws Exception {
        ConnectionInfoModel connection = StandalonePlayerTest.saveChannelWithGuide(db(), "playlist");
        MultiScreenActivity activity = confirmedPlaylistGrid(connection);
        awaitDialog().getListView().performItemClick(null, 0, 0);
        // Index 1 is the second frame of the chosen layout.
        View frame = activity.flowLayout.getChildAt(1);

        // an empty frame opens the channel picker; its first category has the remote's focus
        frame.performClick();
        assertTrue(activity.currentFragment instanceof LiveCategoryFragment);
        assertEquals(View.VISIBLE, activity.extraFragmentContainer.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = ((LiveCategoryFragment) activity.currentFragment).categoryList;
        // Polls up to 500 times, advancing the looper clock and sleeping 20 ms, until the category
        // list has child views on which focus can be checked.
        for (int i = 0; i < 500 && categories.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(categories.getChildAt(0).hasFocus());
        // A centre key press and release stands in for a remote's select button on the focused
        // category.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.currentFragment instanceof CatchupChannelFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.currentFragment.getView().getBackground());

        // the stream's server notes the player's User-Agent header
        List<String> agents = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the handler records the User-Agent and answers
        // 404 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            agents.add(ex.getRequestHeaders().getFirst("User-Agent"));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news.ts";
        LiveChannelWithEpgModel channel = db().getChannelsByCategory(connection.getUid(), "News").get(0);
        // Points the channel's stream link at the local server so the player's request can be
        // observed.
        channel.getLiveTVModel().linkTS = url;
        // Selecting a channel fills the frame that opened the picker and hides the picker
        // container.
        activity.channelListener.onChannelSelected(channel);
        assertEquals(View.GONE, activity.extraFragmentContainer.getVisibility());
        MultiScreenFragment playing = (MultiScreenFragment) activity.getSupportFragmentManager().findFragmentById(frame.getId());
        assertTrue(playing.hasMedia());
        assertEquals(url, playing.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Waits up to about 20 seconds of real time, because the request comes from the player's
        // own thread.
        for (int i = 0; i < 1000 && agents.isEmpty(); i++) {
            Thread.sleep(20);
        }
        server.stop(0);
        assertEquals("IPTV Player", agents.get(0));

        // it starts on the big screen with its info; Back hides the info, then the big screen
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isBigScreenPlaying);
        assertEquals(playing.getView(), activity.fullScreenLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.infoLayout.getVisibility());
        // The first Back hides the info panel and the second leaves the big screen, putting the
        // player view back into its frame.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isBigScreenPlaying);
        assertEquals(playing.getView(), ((ViewGroup) frame).getChildAt(0));

        // an active frame opens the full-screen player with its channel
        frame.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandaloneActivity.class.getName(), full.getComponent().getClassName());
        // Stream id "101" is the one stored by saveChannelWithGuide.
        assertEquals("101", ((LiveChannelWithEpgModel) full.getParcelableExtra("liveChannelWithEpgModel")).getLiveTVModel().getStream_id());

        // a new channel for the playing frame keeps it once in the active list
        activity.channelListener.onChannelSelected(channel);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // The same two Back presses return from the big screen that the repeated selection opened.
        activity.onBackPressed();
        // Looked up again because the frame may now hold a different fragment after the new
        // selection.
        playing = (MultiScreenFragment) activity.getSupportFragmentManager().findFragmentById(frame.getId());

        // long press, "Stop media": the frame is empty again and its player is gone
        frame.performLongClick();
        RecyclerView items = activity.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        // A spec of 0 is UNSPECIFIED with no size; the later layout call creates the item views
        // that findViewHolderForAdapterPosition needs.
        items.measure(0, 0);
        items.layout(0, 0, 600, 1000);
        // Position 2, the third popup entry, is checked by its text to be "Stop media" before it
        // is clicked.
        RecyclerView.ViewHolder stop = items.findViewHolderForAdapterPosition(2);
        assertEquals(activity.getString(R.string.multi_stop_media), ((TextView) stop.itemView.findViewById(R.id.txt_popup_item)).getText().toString());
        stop.itemView.performClick();
        assertFalse(activity.activeContainerIds.contains(frame.getId()));
        // The old fragment's player is released to null, while the frame gets a new fragment with
        // a view but no media.
        assertNull(playing.exoPlayer);
        MultiScreenFragment empty = (MultiScreenFragment) activity.getSupportFragmentManager().findFragmentById(frame.getId());
        assertFalse(empty.hasMedia());
        assertNotNull(empty.getView());
        assertFalse(activity.popupWindow.isShowing());
    }
}
