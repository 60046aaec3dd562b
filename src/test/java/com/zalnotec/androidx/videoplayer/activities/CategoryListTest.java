/*
 * Drives CategoryListActivity and ArchiveActivity under Robolectric against the connection and
 * rows that TestData stores, checking which categories each media type lists and where a click
 * leads. Each test opens a screen through open(), which sets it up and lets background loads
 * settle, then clicks rows with TestData.clickRow and reads the fragment's public lists or the
 * next started intent. setUp writes fresh data before every test and closeDatabase drops the
 * database singleton after it. Tests that switch remote-config or preference flags set them before
 * opening the screen, because the screen acts on them while it starts.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestData;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.LiveCategoryFragment;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DialogListeners;
import unnamed.ItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private Context context;
    /**
     * The stored connection, whose uid the started intents are checked against.
     */
    private ConnectionInfoModel connection;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Category ids here are the ones TestData assigns: News 1, Sports 2, 24/7 Cartoons 3,
        // Action Movies 11, Drama Movies 12, Comedy Series 21.
        connection = TestData.connectionWithData(context, "http://127.0.0.1:1");
    }

    @After
    public void closeDatabase() throws Exception {
        // Runs even when a test fails, so the next test's getInstance opens its own database.
        TestDatabase.reset();
    }

    private PrefManager prefs() {
        return MyApplication.getInstance().getPrefManager();
    }

    /**
     * setup() takes the activity through create, start and resume; settle() then lets the database
     * loads reach the main thread before the caller reads any list.
     */
    private CategoryListActivity open(String mediaType) {
        Intent intent = new Intent(context, CategoryListActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", mediaType);
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        TestData.settle();
        return activity;
    }

    /**
     * Reduces categories to their names in list order, so assertions compare plain strings.
     */
    private static List<String> names(List<BaseModel> categories) {
        List<String> names = new ArrayList<>();
        for (BaseModel category : categories) {
            names.add(ItemAdapter.categoryNameOf(category));
        }
        return names;
    }

    /**
     * Every media type, movie and seasons included, is shown by a LiveCategoryFragment; the cast
     * fails if the activity holds another fragment.
     */
    private LiveCategoryFragment fragment(CategoryListActivity activity) {
        return (LiveCategoryFragment) activity.categoryFragment;
    }

    @Test
    public void eachTypeListsItsCategories() {
        // live, epg and catch_up all read the same live categories, while 24_7, movie and series
        // each read their own table.
        assertEquals(Arrays.asList("News", "Sports"), names(fragment(open("live")).categories));
        assertEquals(Arrays.asList("News", "Sports"), names(fragment(open("epg")).categories));
        assertEquals(Arrays.asList("News", "Sports"), names(fragment(open("catch_up")).categories));
        assertEquals(Arrays.asList("24/7 Cartoons"), names(fragment(open("24_7")).categories));
        assertEquals(Arrays.asList("Action Movies", "Drama Movies"), names(fragment(open("movie")).categories));
        assertEquals(Arrays.asList("Comedy Series"), names(fragment(open("series")).categories));
    }

    @Test
    public void aLiveCategoryOpensLiveTvOnIt() {
        CategoryListActivity activity = open("epg");
        // Row 1 is Sports (News is row 0); the intent must carry the media type, the group's name
        // and the same connection.
        TestData.clickRow(fragment(activity).categoryList, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("epg", next.getStringExtra("media_type"));
        assertEquals("Sports", next.getStringExtra("currentlySelectedGroupName"));
        assertEquals(connection.uid, ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).uid);

        CategoryListActivity channels247 = open("24_7");
        TestData.clickRow(fragment(channels247).categoryList, 0);
        next = shadowOf(channels247).getNextStartedActivity();
        // 24/7 categories open a different activity, checked only by its class name.
        assertEquals("com.zalnotec.androidx.videoplayer.activities.LiveTVActivity247", next.getComponent().getClassName());
        assertEquals("24/7 Cartoons", next.getStringExtra("currentlySelectedGroupName"));
    }

    @Test
    public void aMovieCategoryListsItsMoviesAndAMovieOpensItsDetail() {
        CategoryListActivity activity = open("movie");
        LiveCategoryFragment fragment = fragment(activity);
        // Row 1 is Drama Movies, whose one movie is Quiet Days, hence one item and item 0 opening
        // Quiet Days.
        TestData.clickRow(fragment.categoryList, 1);
        // A second settle is needed because the category's titles load after the click.
        TestData.settle();
        assertEquals(View.VISIBLE, fragment.itemsLayout.getVisibility());
        assertEquals(1, fragment.items.size());

        TestData.clickRow(fragment.itemList, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Quiet Days", ((VodModel) next.getParcelableExtra("media_model")).getName());

        // Back returns from the titles to the categories
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back must be consumed (true) and hide the titles rather than close the screen.
        assertEquals(View.GONE, fragment.itemsLayout.getVisibility());
    }

    @Test
    public void seasonsListTheEpisodesOfTheChosenSeason() {
        // Seasons are not in the database; the screen reads them from the SeriesInfoModel held by
        // MyApplication, set here before opening.
        SeriesInfoModel info = new SeriesInfoModel();
        ArrayList<SeriesInfoModel.Seasons> seasons = new ArrayList<>();
        ArrayList<SeriesInfoModel.Episodes> episodes = new ArrayList<>();
        for (String number : new String[]{"1", "2"}) {
            SeriesInfoModel.Seasons season = new SeriesInfoModel.Seasons();
            season.setSeason_number(number);
            season.setName("Season " + number);
            seasons.add(season);
        }
        // Episodes are matched to a season by their season string: two go to "1", one to "2".
        for (String[] e : new String[][]{{"1", "Monday"}, {"1", "The Printer"}, {"2", "Moving Day"}}) {
            SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
            episode.setSeason(e[0]);
            episode.setTitle(e[1]);
            episodes.add(episode);
        }
        info.setSeasonList(seasons);
        info.setEpisodesList(episodes);
        MyApplication.getInstance().setSeriesInfoModel(info);

        LiveCategoryFragment fragment = fragment(open("seasons"));
        assertEquals(Arrays.asList("Season 1", "Season 2"), names(fragment.categories));
        // Row 1 is Season 2, so only its single episode, Moving Day, must be listed.
        TestData.clickRow(fragment.categoryList, 1);
        TestData.settle();
        assertEquals(1, fragment.items.size());
        assertEquals("Moving Day", ((SeriesInfoModel.Episodes) fragment.items.get(0)).getTitle());
    }

    @Test
    public void inMultiScreenTheCategoryGoesToTheListener() {
        List<String> chosen = new ArrayList<>();
        CategoryListActivity activity = open("live");
        // In multi_screen mode a category click must go to onGroupSelected instead of starting an
        // activity.
        LiveCategoryFragment picker = LiveCategoryFragment.newInstance(connection, "multi_screen",
                new DialogListeners.ChannelListener() {
                    @Override
                    public void onChannelSelected(LiveChannelWithEpgModel channel) {
                    }

                    @Override
                    public void onGroupSelected(String category) {
                        chosen.add(category);
                    }
                }, false);
        // commitNow attaches the picker synchronously, so its list exists before settle and the
        // click.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, picker).commitNow();
        TestData.settle();
        TestData.clickRow(picker.categoryList, 1);
        assertEquals(Arrays.asList("Sports"), chosen);
        // Null here shows that the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void archivingACategoryIsKeptAndHidesIt() {
        Intent intent = new Intent(context, ArchiveActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("req_tag", "live");
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class, intent).setup().get();
        TestData.settle();
        // Both live categories are offered for archiving.
        assertEquals(2, archive.adapter.getItemCount());
        // Clicking row 0 archives News.
        TestData.clickRow(archive.recyclerView, 0);
        TestData.settle();

        // The flag must be stored, not just shown: News comes first from getCategories with
        // isArchive true, and a reopened live list shows only Sports.
        assertTrue(AppDatabase.getInstance(context).getCategories(connection.uid, false, "live").get(0).isArchive());
        assertEquals(Arrays.asList("Sports"), names(fragment(open("live")).categories));
    }

    @Test
    public void theStartupArchivePromptOpensTheArchiveOnce() {
        MyApplication.getRemoteConfig().startup_archive_category = "true";
        // The prompt needs both the remote-config switch and the pending preference.
        prefs().setMovieArchivePending(true);
        CategoryListActivity activity = open("movie");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("req_tag"));
        // The pending flag is cleared as the archive opens, so the next start does not open it
        // again.
        assertFalse(prefs().isMovieArchivePending());
        // The switch is put back to "false" at the end of the test.
        MyApplication.getRemoteConfig().startup_archive_category = "false";
    }

    @Test
    public void theListIsRebuiltOnceOnTheReturnFromTheStartupArchive() {
        // Same setup as above, but for live, and the return from the archive is simulated by a
        // restart.
        MyApplication.getRemoteConfig().startup_archive_category = "true";
        prefs().setLiveArchivePending(true);
        Intent intent = new Intent(context, CategoryListActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", "live");
        ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class, intent).setup();
        // Archives News (category id "1") directly in the database while the archive would be
        // open.
        AppDatabase.getInstance(context).setLiveArchive(connection.uid, "1", true);

        controller.pause().stop().restart().start().resume();
        TestData.settle();
        Fragment rebuilt = controller.get().categoryFragment;
        // After the first return the fragment is rebuilt and lists only Sports.
        assertEquals(Arrays.asList("Sports"), names(fragment(controller.get()).categories));
        controller.pause().stop().restart().start().resume();
        // A second return must keep the same fragment instance, so the rebuild happens once.
        assertSame(rebuilt, controller.get().categoryFragment);
        MyApplication.getRemoteConfig().startup_archive_category = "false";
    }

    @Test
    public void aPendingFullRefreshFetchesTheTypeAgainAndCloses() {
        prefs().setMovieFullRefreshPending(true);
        CategoryListActivity activity = open("movie");
        // The refresh starts after a delay, so the main looper is advanced one second before the
        // next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("media_type"));
        // Both flags must be set: a refresh, and of the whole type.
        assertTrue(next.getBooleanExtra("isrefresh", false));
        assertTrue(next.getBooleanExtra("isrefreshall", false));
        // The list closes so the refreshed data is shown on the next open.
        assertTrue(activity.isFinishing());

        // With nothing pending and no auto-refresh, the list stays
        prefs().setMovieFullRefreshPending(false);
        CategoryListActivity again = open("movie");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(again.isFinishing());
    }
}
