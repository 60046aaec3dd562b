/*
 * Checks StandaloneActivity, opened with a stored connection and a channel read back from
 * AppDatabase. It must build the live stream address from the connection's URL, username, password
 * and stream id. It must show the channel name, number and now/next programmes from the stored
 * guide, send an issue report by SMTP, and handle back presses in two steps. The guide rows are
 * timed from the current clock so one programme is on air when the activity opens. The SMTP part
 * uses LiveTVActivityTest's helpers and a local Wiser server, which is stopped in a finally block.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.subethamail.wiser.Wiser;

import java.util.Arrays;

/**
 * The full-screen player of a multi-screen tile.
 */
@RunWith(RobolectricTestRunner.class)
public class StandalonePlayerTest {

    @After
    public void closeDatabase() throws Exception {
        // Reset after the test because saveChannelWithGuide inserts a connection, a channel and
        // guide rows.
        TestDatabase.reset();
    }

    static EPGModel programme(String title, long start, long end) {
        // Each programme is tied to news.uk, the epg_channel_id also given to the channel, which
        // is how guide rows match the channel.
        EPGModel epg = new EPGModel();
        epg.epg_channel_id = "news.uk";
        epg.programme_title = title;
        epg.start_time = start;
        epg.end_time = end;
        return epg;
    }

    /** A panel connection with one News channel and its guide (one past, the current and the next programme). */
    static ConnectionInfoModel saveChannelWithGuide(AppDatabase db, String type) {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setFriendly_name("Panel");
        connection.setDomain_url("http://panel.test:8080/");
        connection.setUsername("demo");
        connection.setPassword("demo1234");
        // The type is a parameter; the one test passes portal.
        connection.setType(type);
        // The generated uid is stored back on the model because the channel and guide rows are
        // saved under it.
        connection.setUid(db.insertConnection(connection));

        LiveChannelModel channel = new LiveChannelModel();
        channel.name = "World News HD";
        channel.num = 7;
        channel.stream_id = "101";
        channel.epg_channel_id = "news.uk";
        channel.category_name = "News";
        channel.category_id = "1";
        channel.stream_type = "live";
        db.replaceLiveChannels(connection.getUid(), Arrays.asList(channel));
        // Times are offsets from the real clock. With now as N, Morning Report ran N-2h to N-1h,
        // Headlines runs N-30min to N+30min, and Business Today runs N+30min to N+90min. So
        // Headlines is on air and Business Today is next whenever the test runs.
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        db.replaceEpg(connection.getUid(), Arrays.asList(
                programme("Morning Report", now - 2 * hour, now - hour),
                programme("Headlines", now - hour / 2, now + hour / 2),
                programme("Business Today", now + hour / 2, now + 3 * hour / 2)));
        return connection;
    }

    @Test
    public void playsTheChannelInVlcAndShowsNowAndNextFromTheGuide() throws Exception {
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        ConnectionInfoModel connection = saveChannelWithGuide(db, "portal");
        // Reads the channel back joined with its guide, the type the activity takes as its extra.
        LiveChannelWithEpgModel channel = db.getChannelsByCategory(connection.getUid(), "News").get(0);

        Intent intent = new Intent(MyApplication.getContext(), StandaloneActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("liveChannelWithEpgModel", channel);
        StandaloneActivity activity = Robolectric.buildActivity(StandaloneActivity.class, intent).setup().get();

        // The expected address is the domain URL followed by live, username, password and the
        // stream id with a .ts ending.
        assertEquals("http://panel.test:8080/live/demo/demo1234/101.ts", activity.vlcPlayer.source.toString());
        assertEquals("IPTV Player", activity.vlcPlayer.headers.get("User-Agent"));
        assertEquals("World News HD", ((TextView) activity.findViewById(R.id.live_classic_channel_name)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.live_full_channel_no)).getText().toString());
        assertEquals("Headlines", activity.currentEpgName.getText().toString());
        assertEquals("Business Today", activity.nextEpgName.getText().toString());
        // The info overlay starts visible; the first back press below hides it.
        assertEquals(View.VISIBLE, activity.infoArea.getVisibility());
        // the VLC library's ids are found in this layout
        assertNotNull(activity.spaceLeft);
        assertNotNull(activity.channelInfoLayout);

        // a server and recipient alone are refused; with every SMTP field the mail names the channel
        MyApplication.getRemoteConfig().report_issue_to_email = "support@example.com";
        // With only the recipient and server set, the report is refused with the no_permission
        // toast before any local server exists.
        MyApplication.getRemoteConfig().smtp_server = "localhost";
        activity.reportButton.performClick();
        assertEquals(activity.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // Started here and stopped in finally, so the server is shut down even when an assertion
        // fails.
        Wiser smtp = LiveTVActivityTest.startSmtp();
        try {
            LiveTVActivityTest.pointReportsAt(smtp, "secret");
            activity.reportButton.performClick();
            // The send is not finished when performClick returns, so the test polls up to 1000
            // times at 20 ms, about 20 seconds. get(0) then fails if nothing arrived.
            for (int i = 0; i < 1000 && smtp.getMessages().isEmpty(); i++) {
                Thread.sleep(20);
            }
            // The mail body must name the channel and its stream id.
            assertTrue(new String(smtp.getMessages().get(0).getData()).contains("channel World News HD (stream 101)"));
        } finally {
            smtp.stop();
        }

        // back first closes the overlay, then leaves and releases the player
        activity.onBackPressed();
        assertEquals(View.GONE, activity.infoArea.getVisibility());
        activity.onBackPressed();
        // The player's release shows as its source becoming null.
        assertEquals(null, activity.vlcPlayer.source);
    }
}
