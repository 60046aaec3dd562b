/*
 * Drives the settings screens under Robolectric. The settings list hands a connection to
 * SettingsFragmentActivity through intent extras, and that activity picks its page from the
 * req_name and req_tag extras. Each test builds the activity with a fixture connection and clicks
 * real views. It then checks the next started intent or the values stored in the application's
 * PrefManager. The database is reset after each test so one test's rows do not reach the next.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestData;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.fragments.SettingsRefreshDataFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RequestNames;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;
    /**
     * Fixture connection rebuilt in setUp for each test; later checks compare its uid, not the
     * object.
     */
    private ConnectionInfoModel connection;

    @Before
    public void setUp() {
        // The Robolectric application context, used as the source context for every intent these
        // tests build.
        context = RuntimeEnvironment.getApplication();
        connection = TestData.connection(context, "http://127.0.0.1:1", "demo", "demo1234");
    }

    @After
    public void closeDatabase() throws Exception {
        // Runs after each test so rows written by one test cannot change lookups in the next.
        TestDatabase.reset();
    }

    /**
     * Builds SettingsFragmentActivity straight from extras, skipping the list, so a page opens by
     * name and tag alone. setup() takes it through create, start and resume, so its fragment and
     * views exist before the caller clicks.
     */
    private SettingsFragmentActivity openPage(String reqName, int reqTag) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("req_name", reqName)
                .putExtra("req_tag", reqTag);
        return Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void theSettingsListOpensAPage() {
        Intent intent = new Intent(context, SettingListActivity.class).putExtra("connectionInfoModel", connection);
        SettingListActivity list = Robolectric.buildActivity(SettingListActivity.class, intent).setup().get();
        // Row 0 of the list is expected to be the refresh page, with tag 17 and name
        // RequestNames.REFRESH. That is the same pair theRefreshPageFetchesTheChosenType passes to
        // openPage.
        TestData.clickRow(list.settingsList, 0);
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
        // started intent can be read only once.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getIntExtra("req_tag", -1));
        assertEquals(RequestNames.REFRESH, next.getStringExtra("req_name"));

        // The intent the list fired is replayed into a real activity, which shows the page opens
        // from exactly those extras.
        SettingsFragmentActivity page = Robolectric.buildActivity(SettingsFragmentActivity.class, next).setup().get();
        assertTrue(page.currentFragment instanceof SettingsRefreshDataFragment);
        // A page whose code the app does not hold shows its title only
        SettingsFragmentActivity account = openPage(RequestNames.ACCOUNT, 1);
        assertNull(account.currentFragment);
        assertEquals(RequestNames.ACCOUNT, account.titleView.getText().toString());
    }

    @Test
    public void theRefreshPageFetchesTheChosenType() {
        SettingsFragmentActivity page = openPage(RequestNames.REFRESH, 17);
        // Each clear button starts FetchDataActivity with a media type. The movie button is
        // checked with every flag and the connection, while the next clicks check only the type.
        page.findViewById(R.id.text_clearmovie).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("media_type"));
        assertTrue(next.getBooleanExtra("isrefresh", false));
        assertTrue(next.getBooleanExtra("isfromsetting", false));
        assertTrue(next.getBooleanExtra("fromMain", false));
        // The connection must reach the fetch screen; its uid is the field compared.
        assertEquals(connection.uid, ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).uid);

        // The TV guide refreshes with the live data; "all" marks a full refresh first
        page.findViewById(R.id.text_cleartvguide).performClick();
        assertEquals("live", shadowOf(page).getNextStartedActivity().getStringExtra("media_type"));
        page.findViewById(R.id.text_clearall).performClick();
        // Unlike the two clicks above, this one is read only after TestData.settle, so its launch
        // may come later than the click itself.
        TestData.settle();
        assertEquals("live", shadowOf(page).getNextStartedActivity().getStringExtra("media_type"));
        assertTrue(MyApplication.getInstance().getPrefManager().isRefreshAll());
    }

    @Test
    public void theStreamFormatChoiceIsSaved() {
        // Opened by name with tag -1, unlike the refresh page's 17.
        SettingsFragmentActivity page = openPage(RequestNames.STREAM_FORMAT, -1);
        RecyclerView formats = page.findViewById(R.id.recycler_sf);
        // Clicking row index 2 is expected to store ts and set the has-format flag; a different
        // row order in the page's list would change the saved format.
        TestData.clickRow(formats, 2);
        assertEquals("ts", MyApplication.getInstance().getPrefManager().getFormat());
        assertTrue(MyApplication.getInstance().getPrefManager().hasFormat());

        // Reset stores RequestNames.DEFAULT as the format rather than clearing it.
        page.findViewById(R.id.tv_btn_reset).performClick();
        assertEquals(RequestNames.DEFAULT, MyApplication.getInstance().getPrefManager().getFormat());
        // Back finishes the page itself instead of opening another screen.
        page.findViewById(R.id.tv_btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
