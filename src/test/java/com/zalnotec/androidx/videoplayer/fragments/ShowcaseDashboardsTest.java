/*
 * Tests the movie and series showcase dashboards on a device that claims the leanback feature,
 * after FetchDataActivity has downloaded the panel's data. Each test opens DashBoardActivity with
 * a theme, waits for a row to fill, then checks the backdrop, the info text, clicks into the
 * detail screen, the PIN dialog, the tabs, the favourite toggle or D-pad moves. The opened
 * controller is kept so teardown can take the activity down to destroy before the panel stops and
 * the database resets. Backdrops are read from the description string of the Glide request
 * attached to the image view. waitFor advances the looper clock in steps, so delayed selection
 * callbacks get to fire.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.widget.BaseGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.MovieSeriesDetailActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.MenuModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubpanel.StubPanel;
import unnamed.FavouritesChangedEvent;
import unnamed.MenuAdapter;

/**
 * The movie/series showcase dashboards (themes fourteen, fifteen, sixteen, eighteen) on a TV,
 * with the stub panel's data downloaded by FetchDataActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseDashboardsTest {

    private StubPanel panel;
    private ConnectionInfoModel connection;
    /**
     * The last dashboard opened; it stays null in a test that opens none, and teardown checks for
     * that.
     */
    private ActivityController<DashBoardActivity> dashboard;

    @Before
    public void setUp() throws Exception {
        // a TV: the rows select with the D-pad (leanback), which asks for the backdrops
        shadowOf(MyApplication.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        panel = StubPanel.start();
        connection = new ConnectionInfoModel();
        connection.setFriendly_name("Stub");
        connection.setDomain_url(panel.baseUrl());
        connection.setUsername(StubPanel.USERNAME);
        connection.setPassword(StubPanel.PASSWORD);
        connection.setType("portal");
        connection.setUid(db().insertConnection(connection));
        FetchDataActivity fetch = Robolectric.buildActivity(FetchDataActivity.class,
                new Intent(MyApplication.getContext(), FetchDataActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        waitFor(fetch::isFinishing);
        // Consumes the intent the fetch started on finishing.
        shadowOf(fetch).getNextStartedActivity();
    }

    @After
    public void tearDown() throws Exception {
        if (dashboard != null) {
            // unregisters the dashboard from the EventBus
            dashboard.pause().stop().destroy();
        }
        panel.stop();
        TestDatabase.reset();
    }

    private static AppDatabase db() {
        return AppDatabase.getInstance(MyApplication.getContext());
    }

    /**
     * Up to 1000 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms, so delayed
     * posts such as a one-second selection delay get to run.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private DashBoardActivity openDashboard(String theme) {
        MyApplication.getInstance().getPrefManager().setDashboardTheme(theme);
        Intent intent = new Intent(MyApplication.getContext(), DashBoardActivity.class).putExtra("connectionInfoModel", connection);
        dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        return dashboard.get();
    }

    /** What the view's current Glide request loads ("...[model=<url>, ..."), or "". */
    private static String glideModel(ImageView view) {
        // A new target on the view reads back the request Glide stored on it, or null if none was
        // made.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request == null ? "" : request.toString();
    }

    private static boolean showsBackdrop(ImageView view, String image) {
        // For example, image "201" matches a request model containing "/images/201.png".
        return glideModel(view).contains("/images/" + image + ".png");
    }

    /** The first entry of a row once its adapter holds the given number of entries. */
    private static View firstEntry(RecyclerView row, int count) {
        // A child must also be laid out, or getChildAt(0) would return null.
        waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() == count && row.getChildCount() > 0);
        return row.getChildAt(0);
    }

    /** Focuses the menu entry with the given name. */
    private static void focusMenuEntry(BaseGridView menu, int nameRes) {
        // The name comes from the string resource, so it matches the menu's own text.
        String name = menu.getContext().getString(nameRes);
        waitFor(() -> menu.getAdapter() != null);
        List<MenuModel> entries = ((MenuAdapter) menu.getAdapter()).menuModels;
        int position = 0;
        // If no entry has the name, the index runs past the list and the test fails with an
        // exception.
        while (!name.equals(entries.get(position).getMenuName())) {
            position++;
        }
        // Selecting scrolls and binds asynchronously, so the view holder is waited for before it
        // takes focus.
        menu.setSelectedPosition(position);
        int entry = position;
        waitFor(() -> menu.findViewHolderForAdapterPosition(entry) != null);
        menu.findViewHolderForAdapterPosition(entry).itemView.requestFocus();
    }

    @Test
    public void fourteenShowsTheSelectedMoviesAndThenSeriesBackdropFromThePanel() {
        DashBoardActivity activity = openDashboard("fourteen");
        // The fragment is kept to read its mediaType once Series is focused.
        DashboardFourteenFragment fragment = (DashboardFourteenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        ImageView backdrop = activity.findViewById(R.id.iv_backgroundmanager);
        RecyclerView row = activity.findViewById(R.id.vodserieshg);

        // The first movie row holds four entries once loaded.
        firstEntry(row, 4);
        // a second after the first movie is selected its info comes from get_vod_info
        waitFor(() -> showsBackdrop(backdrop, "201"));
        assertEquals("Stub", ((TextView) activity.findViewById(R.id.tv_account_name)).getText().toString());

        // focusing Series in the menu shows the series, and the first one's backdrop
        focusMenuEntry(activity.findViewById(R.id.recycler_connections), R.string.str_dashboard_series);
        // The series row holds two entries.
        waitFor(() -> "series".equals(fragment.mediaType) && row.getAdapter().getItemCount() == 2);
        waitFor(() -> showsBackdrop(backdrop, "301-backdrop"));
    }

    @Test
    public void fifteenOpensTheDetailScreenOfTheClickedMovie() {
        DashBoardActivity activity = openDashboard("fifteen");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof DashboardFifteenFragment);
        RecyclerView row = activity.findViewById(R.id.vodserieshg);

        firstEntry(row, 4).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(connection.getUid(), ((ConnectionInfoModel) detail.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals("201", ((VodModel) detail.getParcelableExtra("media_model")).getStream_id());
        // adapterpos 0 is expected because the first entry was clicked.
        assertEquals(0, detail.getIntExtra("adapterpos", -1));
    }

    /** Clicks an entry, enters a PIN in the dialog it opens and confirms. */
    private static void clickAndEnterPin(View entry, String pin) {
        entry.performClick();
        // Idling lets the PIN dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aParentalMovieOpensOnlyWithThePin() {
        List<VodModel> movies = db().getMovies(connection.getUid(), "All");
        // The first movie is flagged parental and written back before the dashboard loads, so its
        // row shows the flag.
        movies.get(0).parental_control = true;
        db().replaceMovies(connection.getUid(), movies);
        DashBoardActivity activity = openDashboard("eighteen");
        View first = firstEntry(activity.findViewById(R.id.vodserieshg), 4);

        clickAndEnterPin(first, "1234");
        // With 1234 the test expects the PIN to be refused, so no detail screen starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The stored PIN from the preferences is accepted and opens the detail screen.
        clickAndEnterPin(first, MyApplication.getInstance().getPrefManager().getParentalPin());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", ((VodModel) detail.getParcelableExtra("media_model")).getStream_id());
    }

    @Test
    public void eighteenShowsSeriesAndLiveChannelsFromItsTabs() {
        DashBoardActivity activity = openDashboard("eighteen");
        ImageView backdrop = activity.findViewById(R.id.iv_backgroundmanager);
        RecyclerView row = activity.findViewById(R.id.vodserieshg);
        firstEntry(row, 4);

        // Each tab reloads the same row, so the entry count shows which list it holds.
        activity.findViewById(R.id.txtSeries).performClick();
        firstEntry(row, 2);
        waitFor(() -> showsBackdrop(backdrop, "301-backdrop"));

        activity.findViewById(R.id.txtLiveTV).performClick();
        // The expected count comes from the database, so it follows the panel's channel data.
        long channels = db().getLiveChannelCount(connection.getUid());
        View first = firstEntry(row, (int) channels);
        assertEquals("World News HD", ((TextView) first.findViewById(R.id.txt_channel_name)).getText().toString());
    }

    @Test
    public void sixteenShowsTheMoviesInfoAndTogglesItsFavourite() {
        DashBoardActivity activity = openDashboard("sixteen");
        RecyclerView movies = activity.findViewById(R.id.vodserieshg);
        firstEntry(movies, 4);

        // the selected movie's name, and its rating (out of 5) from get_vod_info
        TextView rating = activity.findViewById(R.id.txtRating);
        // The rating comes from get_vod_info after selection, so it is waited for.
        waitFor(() -> "3.6".equals(rating.getText().toString()));
        assertEquals("Fast Road", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        waitFor(() -> showsBackdrop(activity.findViewById(R.id.iv_backgroundmanager), "201"));

        View fav = activity.findViewById(R.id.txtFav);
        fav.performClick();
        // Each click toggles the first movie's favourite flag in the database, on and then off
        // again.
        waitFor(() -> db().getMovies(connection.getUid(), "All").get(0).isFavourite());
        fav.performClick();
        waitFor(() -> !db().getMovies(connection.getUid(), "All").get(0).isFavourite());

        // a favourites change elsewhere reloads the movie row
        RecyclerView.Adapter<?> before = movies.getAdapter();
        EventBus.getDefault().post(new FavouritesChangedEvent());
        // A new adapter instance on the row shows that the row was reloaded; the check compares
        // references.
        waitFor(() -> movies.getAdapter() != before);

        // D-pad down from the movie row goes to the series row and hides the movies
        RecyclerView series = activity.findViewById(R.id.seriesHG);
        firstEntry(series, 2);
        // Focus starts on the movie row, so D-pad down has a row to move from.
        movies.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(series.hasFocus());
        // Moving down hides the movie block as well as moving focus.
        assertEquals(View.GONE, activity.findViewById(R.id.clVod).getVisibility());
    }
}
