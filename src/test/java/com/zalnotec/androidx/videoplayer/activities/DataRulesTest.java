/*
 * Checks FetchDataActivity's static helpers and AppDatabase's per-connection storage under
 * Robolectric, with no network involved. The helpers cover XMLTV time and programme parsing,
 * picking 24/7 channels by category name, and resolving a code login from its JSON. The storage
 * tests cover how archive and favourite marks affect filtered queries and survive a later replace
 * of the same connection's channels. The two helpers build bare models, and TestDatabase.reset
 * runs after every test so no rows carry into the next one.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the download and the lists rest on: guide times, the 24/7 split, archived categories,
 * marks kept across a refresh, connections kept apart.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @After
    public void closeDatabase() throws Exception {
        TestDatabase.reset();
    }

    private static LiveChannelModel channel(String id, String categoryId, String categoryName) {
        LiveChannelModel channel = new LiveChannelModel();
        channel.stream_id = id;
        channel.name = "Channel " + id;
        channel.stream_type = "live";
        channel.category_id = categoryId;
        channel.category_name = categoryName;
        return channel;
    }

    private static VodModel movie(String id, String categoryId) {
        VodModel movie = new VodModel();
        movie.stream_id = id;
        movie.category_id = categoryId;
        movie.category_name = "Cat " + categoryId;
        return movie;
    }

    @Test
    public void guideTimesFollowTheirOffsetAndDefaultToUtc() throws Exception {
        // The same wall-clock string is read twice. With +0100 it comes out 3600000 ms earlier
        // than with no offset, which shows that a missing offset is read as UTC.
        assertEquals(1704106800000L, FetchDataActivity.parseXmltvTime("20240101120000 +0100"));
        assertEquals(1704110400000L, FetchDataActivity.parseXmltvTime("20240101120000"));

        // Both programmes share one hour-long slot. Only the one whose channel attribute is in the
        // wanted set {"a"} may come back, and its title's &amp; must be decoded to a plain
        // ampersand.
        String xml = "<tv><programme start=\"20240101120000 +0000\" stop=\"20240101130000 +0000\" channel=\"a\">"
                + "<title>News &amp; Weather</title><desc>Today</desc></programme>"
                + "<programme start=\"20240101120000 +0000\" stop=\"20240101130000 +0000\" channel=\"other\">"
                + "<title>Skipped</title></programme></tv>";
        List<EPGModel> guide = FetchDataActivity.parseXmltv(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                Collections.singleton("a"));
        assertEquals(1, guide.size());
        assertEquals("News & Weather", guide.get(0).getProgramme_title());
        assertEquals("Today", guide.get(0).getProgramme_desc());
        // 12:00 to 13:00 at offset +0000 gives a span of 3600000 ms.
        assertEquals(3600000L, guide.get(0).getEnd_time() - guide.get(0).getStart_time());
    }

    @Test
    public void onlyCategoriesNamed247FeedThe247Set() {
        // "News" has no 24/7 marker, "24/7 Cartoons" starts with it and "Cartoons 24/7" only ends
        // with it. Only channel 2 passing shows that the match is on the start of the category
        // name.
        List<LiveChannelModel247> set = FetchDataActivity.to247(Arrays.asList(
                channel("1", "1", "News"), channel("2", "3", "24/7 Cartoons"), channel("3", "4", "Cartoons 24/7")), FetchDataActivity.PREFIX_247);
        assertEquals(1, set.size());
        assertEquals("2", set.get(0).getStream_id());
    }

    @Test
    public void archivedCategoriesAreHiddenAndMarksSurviveARefresh() {
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        // Connection 1 gets News and Sports channels and two movie categories. Connection 2 gets a
        // channel with the same stream and category ids, so the tests can see whether the two
        // connections' rows stay apart.
        db.replaceLiveChannels(1, new ArrayList<>(Arrays.asList(channel("1", "1", "News"), channel("2", "2", "Sports"))));
        db.replaceMovies(1, new ArrayList<>(Arrays.asList(movie("10", "11"), movie("11", "12"))));
        db.replaceLiveChannels(2, new ArrayList<>(Collections.singletonList(channel("1", "1", "News"))));

        // Live category 1 and movie category 11 are archived for connection 1 only, and Sports
        // channel 2 is marked as a favourite.
        db.setLiveArchive(1, "1", true);
        db.setVodArchive(1, "11", true);
        db.setChannelFavourite(1, "2", true, "Channel 2");

        // With true, getCategories drops archived categories, leaving only Sports. With false it
        // keeps them, and News, listed first, reports isArchive.
        assertEquals(1, db.getCategories(1, true, "live").size());
        assertEquals("Sports", db.getCategories(1, true, "live").get(0).getCategory_name());
        assertTrue(db.getCategories(1, false, "live").get(0).isArchive());
        // getMovies counts every movie of the connection. getMoviesFiltered leaves out those in
        // archived category 11, so only stream 11, which is in category 12, remains.
        assertEquals(2, db.getMovies(1, "All").size());
        assertEquals(1, db.getMoviesFiltered(1, "All").size());
        assertEquals("11", db.getMoviesFiltered(1, "All").get(0).getStream_id());
        // the other connection's rows are its own
        assertFalse(db.getCategories(2, false, "live").get(0).isArchive());
        assertEquals(1, db.getLiveChannelCount(2));

        // a new download of connection 1 keeps its archive and favourite marks
        db.replaceLiveChannels(1, new ArrayList<>(Arrays.asList(channel("1", "1", "News"), channel("2", "2", "Sports"), channel("3", "2", "Sports"))));
        // After the replace there are three channels, yet category 1 is still archived. Channel 2
        // is still the only favourite, whether looked up under "all" or under its category name.
        assertEquals(3, db.getLiveChannelCount(1));
        assertEquals(1, db.getCategories(1, true, "live").size());
        assertEquals(1, db.loadFavouriteChannels(1, "all").size());
        assertEquals("2", db.loadFavouriteChannels(1, "Sports").get(0).getStream_id());
    }

    @Test
    public void aCodeLoginTakesEachKindFromItsOwnSource() {
        ConnectionInfoModel plain = new ConnectionInfoModel();
        plain.setDomain_url("http://panel.example/");
        plain.setUsername("u");
        plain.setPassword("p");
        // A connection with only a URL, username and password is not in code mode. The URL is the
        // domain with player_api.php appended, and the trailing slash is not doubled.
        assertFalse(FetchDataActivity.isCodeMode(plain));
        assertEquals("http://panel.example/player_api.php", FetchDataActivity.getCodeModeUrl(true, plain));

        ConnectionInfoModel code = new ConnectionInfoModel();
        // The code-login JSON gives each kind its own source: movies from an Xtream server with
        // its own credentials, shows from an m3u list. The movie password is read from the key
        // passowrd.
        code.setCodelogindata("{\"status\":\"true\",\"user_info\":{\"exp_date\":\"1924992000\"},\"server_info\":{"
                + "\"movie\":{\"type\":\"Xtream\",\"url\":\"http://movies.example\",\"username\":\"mu\",\"passowrd\":\"mp\",\"status\":true},"
                + "\"show\":{\"type\":\"m3u\",\"m3url\":\"http://list.example/series.m3u\",\"status\":true}}}");
        assertTrue(FetchDataActivity.isCodeMode(code));
        assertEquals("http://movies.example/player_api.php", FetchDataActivity.getCodeModeUrl(true, code));
        assertEquals("mu", FetchDataActivity.getCodeModeUsername(true, code));
        assertEquals("mp", FetchDataActivity.getCodeModePassword(true, code));
        // For the false case this login yields no URL. It is also not a 24/7 live login, since the
        // JSON holds only movie and show entries.
        assertNull(FetchDataActivity.getCodeModeUrl(false, code));
        assertFalse(FetchDataActivity.isLive247(code));
    }
}
