/*
 * Checks CatchupActivity on GuideData's two News channels. In shows mode it lists the ended
 * programmes of the channel held in MyApplication and plays one through a timeshift address. In
 * channel mode it lists the group's archive channels and hands the chosen one on. The selected
 * channel passes through MyApplication's shared field, not the intent, so the teardown clears it
 * along with the database.
 */
package com.zalnotec.androidx.videoplayer.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.CatchupActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.CatchupChannelFragment;
import com.zalnotec.androidx.videoplayer.fragments.CatchupShowsFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatchupTest {

    @After
    public void closeDatabase() throws Exception {
        // Cleared so a channel chosen here is not seen by a later test through the application's
        // shared field.
        MyApplication.getInstance().setLiveChannelWithEpgModel(null);
        TestDatabase.reset();
    }

    /**
     * channelIndex picks within the News category in stored order: 0 is World News with archive
     * and 1 is City News without, as GuideData seeds them.
     */
    private CatchupActivity openShows(ConnectionInfoModel connection, int channelIndex) {
        Context context = RuntimeEnvironment.getApplication();
        LiveChannelWithEpgModel channel = AppDatabase.getInstance(context)
                .getChannelsByCategory(connection.getUid(), "News").get(channelIndex);
        // Setting this field is what separates this helper from the third test, which leaves it
        // unset and gets the channel page.
        MyApplication.getInstance().setLiveChannelWithEpgModel(channel);
        Intent intent = new Intent(context, CatchupActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("currentlySelectedGroupName", "News");
        CatchupActivity activity = Robolectric.buildActivity(CatchupActivity.class, intent).setup().get();
        // Drains the main looper so the shows list is filled before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsAreTheEndedProgrammesOfTheChosenArchiveChannelNewestFirstAndPlayFromTheArchive() {
        ConnectionInfoModel connection = GuideData.seed(RuntimeEnvironment.getApplication());
        CatchupActivity activity = openShows(connection, 0);
        CatchupShowsFragment shows = (CatchupShowsFragment) activity.currentFragment;

        List<EPGModel> listed = shows.shows;
        // Programmes with offsets -6 to -1 end at or before the current hour's start; offset 0 is
        // still on air. At 10:37, for example, the listed shows start 04:00 through 09:00, six in
        // all.
        assertEquals(6, listed.size());
        assertEquals("World News -1", listed.get(0).getProgramme_title());
        assertEquals("World News -6", listed.get(5).getProgramme_title());
        for (EPGModel show : listed) {
            assertTrue(show.getEnd_time() <= System.currentTimeMillis());
        }

        // findViewHolderForAdapterPosition gives null unless row 0 is laid out, so this relies on
        // the setup and idle above.
        View first = shows.showsRecycler.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        EPGModel played = listed.get(0);
        // Formatted in UTC because GuideData gives the connection the UTC zone, so the expected
        // address does not depend on the machine's zone.
        java.text.SimpleDateFormat start = new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.US);
        start.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertEquals("http://panel.example:8080/timeshift/demo/demo1234/60/" + start.format(played.getStart_time()) + "/101.ts",
                String.valueOf(shows.vlcPlayer.source));
    }

    @Test
    public void aChannelWithoutArchiveHasNoShows() {
        ConnectionInfoModel connection = GuideData.seed(RuntimeEnvironment.getApplication());
        CatchupActivity activity = openShows(connection, 1);
        CatchupShowsFragment shows = (CatchupShowsFragment) activity.currentFragment;

        assertTrue(shows.shows.isEmpty());
        assertEquals(View.VISIBLE, shows.noDataText.getVisibility());
        assertEquals(activity.getString(R.string.str_error_no_catchup_found), shows.noDataText.getText().toString());
    }

    @Test
    public void theChannelPageListsTheGroupsArchiveChannelsAndOpensTheChosenOnesShows() throws Exception {
        ConnectionInfoModel connection = GuideData.seed(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatchupActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("currentlySelectedGroupName", "News");
        CatchupActivity activity = Robolectric.buildActivity(CatchupActivity.class, intent).setup().get();
        CatchupChannelFragment channels = (CatchupChannelFragment) activity.currentFragment;
        // The channel grid fills after setup returns, so waitFor polls until it has an adapter and
        // at least one child.
        ReminderPopupTest.waitFor(() -> channels.channelGrid.getAdapter() != null && channels.channelGrid.getChildCount() > 0);

        // Only World News has tv_archive 1, so one of the two News channels is listed.
        assertEquals(1, channels.channelGrid.getAdapter().getItemCount());
        channels.channelGrid.getChildAt(0).performClick();
        // Choosing a channel starts CatchupActivity again; the channel goes on through
        // MyApplication rather than the intent.
        Intent shows = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatchupActivity.class.getName(), shows.getComponent().getClassName());
        assertEquals("World News", MyApplication.getInstance().getLiveChannelWithEpgModel().getLiveTVModel().getName());
    }
}
