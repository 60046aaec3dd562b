/*
 * Drives MovieSeriesDetailActivity and UniversalSearchHistoryLiveActivity under Robolectric
 * against a StubPanel that is started before each test and stopped after it. The connection and
 * its catalogue come from TestData.connectionWithData. openDetail and openList build each screen
 * from an Intent that carries the connection, then call TestData.settle so background loads finish
 * before any assertion. shown lays out the result list and collects each row's text. The tests
 * check the panel's movie and series info, the intents started by play and by row clicks, the
 * error text shown when the panel refuses, and the search, history and favourite lists.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestData;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubpanel.StubPanel;

@RunWith(RobolectricTestRunner.class)
public class DetailAndSearchTest {

    /**
     * Application context, set in setUp and used for intents, strings and database lookups.
     */
    private Context context;
    private StubPanel panel;
    /**
     * The saved connection that points at this test's panel. A test may change its password before
     * opening a screen.
     */
    private ConnectionInfoModel connection;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        panel = StubPanel.start();
        // The later getMovies and getSeries lookups by connection.uid depend on the catalogue
        // stored here for the running panel's URL.
        connection = TestData.connectionWithData(context, panel.baseUrl());
    }

    /**
     * Runs after every test, including failed ones, so neither the panel's port nor the database
     * rows carry into the next test.
     */
    @After
    public void tearDown() throws Exception {
        panel.stop();
        TestDatabase.reset();
    }

    private MovieSeriesDetailActivity openDetail(BaseModel model) {
        Intent intent = new Intent(context, MovieSeriesDetailActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_model", model)
                .putExtra("adapterpos", 0);
        // setup() takes the activity through create, start and resume, so its loading has already
        // begun when get() returns.
        MovieSeriesDetailActivity detail = Robolectric.buildActivity(MovieSeriesDetailActivity.class, intent).setup().get();
        // Lets the detail screen's request to the panel finish, so the title and plot are filled
        // before they are read.
        TestData.settle();
        return detail;
    }

    @Test
    public void aMovieShowsThePanelsInfo() {
        MovieSeriesDetailActivity detail = openDetail(AppDatabase.getInstance(context).getMovies(connection.uid, "all").get(0));
        assertEquals("Fast Road", detail.titleView.getText().toString());
        assertEquals("A courier races across the country.", detail.plotView.getText().toString());
        detail.playButton.performClick();
        // Play does not play in the app. It starts an ACTION_VIEW intent whose data is the movie's
        // stream URL on the panel.
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(panel.baseUrl() + "/movie/demo/demo1234/201.mp4", player.getDataString());
    }

    @Test
    public void aSeriesPlayOpensItsSeasons() {
        MovieSeriesDetailActivity detail = openDetail(AppDatabase.getInstance(context).getSeries(connection.uid, "all").get(0));
        assertEquals("Life in a small, chaotic office.", detail.plotView.getText().toString());
        detail.playButton.performClick();
        // For a series, play opens CategoryListActivity in seasons mode instead, after the fetched
        // series info has been stored on the application object.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("seasons", next.getStringExtra("media_type"));
        SeriesInfoModel info = MyApplication.getInstance().getSeriesInfoModel();
        // Two seasons hold three episodes in all, and the third episode in the list belongs to
        // season 2.
        assertEquals(2, info.getSeasonList().size());
        assertEquals(3, info.getEpisodesList().size());
        assertEquals("2", info.getEpisodesList().get(2).getSeason());
    }

    @Test
    public void aPanelThatRefusesShowsAnError() {
        // With a wrong password the panel refuses the info request, and the screen puts the
        // generic unknown-error string where the plot would be.
        connection.password = "wrong";
        MovieSeriesDetailActivity detail = openDetail(AppDatabase.getInstance(context).getMovies(connection.uid, "all").get(0));
        assertEquals(context.getString(com.ultratvneo.purple.player.R.string.str_error_unknown), detail.plotView.getText().toString());
    }

    /**
     * media_type chooses which list this one activity shows: universal_search, universal_history
     * or universal_favourite in these tests.
     */
    private UniversalSearchHistoryLiveActivity openList(String mediaType) {
        Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", mediaType);
        UniversalSearchHistoryLiveActivity activity = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        TestData.settle();
        return activity;
    }

    private static List<String> shown(UniversalSearchHistoryLiveActivity activity) {
        List<String> names = new ArrayList<>();
        // The rows have to be laid out first, because findViewHolderForAdapterPosition returns
        // null for rows that have not been bound yet.
        TestData.layout(activity.resultList);
        for (int i = 0; i < activity.resultList.getAdapter().getItemCount(); i++) {
            names.add(((TextView) activity.resultList.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return names;
    }

    @Test
    public void searchFindsChannelsMoviesAndSeries() {
        UniversalSearchHistoryLiveActivity search = openList("universal_search");
        // The single letter "o" matches all three kinds. Results are prefixed by kind and grouped
        // as channels, then movies, then series.
        search.searchView.setText("o");
        TestData.settle();
        assertEquals(Arrays.asList("Live TV: Sport One", "Live TV: World News HD", "Movies: Fast Road",
                "Series: Office Hours"), shown(search));
        // A channel opens full-screen live TV on it
        TestData.clickRow(search.resultList, 0);
        // Clicking the channel row starts LiveTVActivity in live_fullscreen mode on that channel's
        // own category, which is Sports for Sport One.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("live_fullscreen", next.getStringExtra("media_type"));
        assertEquals("Sports", next.getStringExtra("currentlySelectedGroupName"));
    }

    @Test
    public void recentsAndFavouritesListTheMarkedItems() {
        AppDatabase db = AppDatabase.getInstance(context);
        // One recent channel and three favourites of different kinds are stored. History lists
        // only channel 102, and favourites list the other three in the order live, 24/7, movies.
        db.insertRecentChannel(connection.uid, "102");
        db.setMovieFavourite(connection.uid, "202", true);
        db.setChannelFavourite(connection.uid, "101", true, "World News HD");
        db.set247ChannelFavourite(connection.uid, "105", true);
        assertEquals(Arrays.asList("Live TV: City News"), shown(openList("universal_history")));
        UniversalSearchHistoryLiveActivity favourites = openList("universal_favourite");
        assertEquals(Arrays.asList("Live TV: World News HD", "24/7: Cartoons 24/7 A", "Movies: Quiet Days"), shown(favourites));
        // a 24/7 channel opens the 24/7 screen on its category
        TestData.clickRow(favourites.resultList, 1);
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(LiveTVActivity247.class.getName(), next.getComponent().getClassName());
        assertEquals("24/7 Cartoons", next.getStringExtra("currentlySelectedGroupName"));
    }
}
