/*
 * Seeds AppDatabase for the EPG tests and returns the stored connection, whose uid keys the
 * channels and guide rows. Programme times are taken from the clock when seed runs, so each call
 * places "now" inside offset 0.
 */
package com.zalnotec.androidx.videoplayer.epg;

import android.content.Context;

import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A connection with two News channels (World News with catch-up, City News without) and their
 * guide: hour-long programmes from 6 hours before the current hour to 6 hours after it, titled
 * "<channel> <hour offset>" ("World News 0" is on air now).
 */
final class GuideData {

    /**
     * One hour in milliseconds, 3,600,000; the reminder and guide tests reuse it for programme
     * lengths.
     */
    static final long HOUR = 60 * 60 * 1000L;

    static ConnectionInfoModel seed(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setFriendly_name("Demo");
        connection.setType("xtream");
        connection.setDomain_url("http://panel.example:8080/");
        connection.setUsername("demo");
        connection.setPassword("demo1234");
        // Tests format expected timeshift starts in UTC to match this zone.
        connection.setXstreamTimeZone("UTC");
        // The insert's id is set back on the model before the channels and guide are saved under
        // it.
        connection.setUid(db.insertConnection(connection));
        db.replaceLiveChannels(connection.getUid(), Arrays.asList(
                channel(1, "World News", "101", "worldnews.uk", "1"),
                channel(2, "City News", "102", "citynews.uk", "0")));
        // Integer division drops the part of the hour that has passed. At 10:37 UTC, hour is
        // 10:00, so programmes run 04:00 to 16:00 and World News 0 covers 10:00 to 11:00.
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        List<EPGModel> guide = new ArrayList<>();
        for (String id : new String[]{"worldnews.uk", "citynews.uk"}) {
            // Twelve programmes per channel, offsets -6 to 5, back to back with no gaps.
            for (int offset = -6; offset < 6; offset++) {
                EPGModel programme = new EPGModel();
                programme.epg_channel_id = id;
                programme.programme_title = (id.startsWith("world") ? "World News " : "City News ") + offset;
                programme.programme_desc = "About " + programme.programme_title;
                programme.start_time = hour + offset * HOUR;
                programme.end_time = programme.start_time + HOUR;
                guide.add(programme);
            }
        }
        db.replaceEpg(connection.getUid(), guide);
        return connection;
    }

    private static LiveChannelModel channel(long num, String name, String streamId, String epgId, String archive) {
        LiveChannelModel channel = new LiveChannelModel();
        channel.num = num;
        channel.name = name;
        channel.stream_type = "live";
        channel.stream_id = streamId;
        channel.epg_channel_id = epgId;
        channel.category_id = "1";
        channel.category_name = "News";
        channel.tv_archive = archive;
        // The archive duration follows the archive flag: 3 when archive is 1, otherwise 0.
        channel.tv_archive_duration = "1".equals(archive) ? "3" : "0";
        return channel;
    }
}
