/*
 * Follows a programme reminder from its alarm to the pop-up. MyIntentService turns a reminder uid
 * into a DialogMessageActivity intent. The dialog's buttons then set the stored reminder's status,
 * and open also starts RemainderTVActivity full screen on the reminded channel. Status writes are
 * not done when the click returns, so the tests poll with waitFor, which the other guide tests
 * share too. A third test shows the same activity displaying a JSON notification message.
 */
package com.zalnotec.androidx.videoplayer.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.DialogMessageActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderTVActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.services.MyIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReminderPopupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        TestDatabase.reset();
    }

    /**
     * Shared poller: up to 2000 rounds of draining the main looper and sleeping 10 ms, about 20
     * seconds, stopping once condition holds. The last idle and assert make a timeout fail the
     * test rather than return quietly.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private LiveChannelModelforsc reminder(ConnectionInfoModel connection) {
        // Stores a reminder one minute ahead for stream 101, World News in GuideData. The
        // generated uid is kept on the model because the alarm and status lookups use it.
        LiveChannelModelforsc reminder = new LiveChannelModelforsc();
        reminder.connection_id = connection.getUid();
        reminder.stream_id = "101";
        reminder.name = "World News";
        reminder.programme_title = "World News 1";
        reminder.start_time = System.currentTimeMillis() + 60_000;
        reminder.end_time = reminder.start_time + GuideData.HOUR;
        reminder.uid = AppDatabase.getInstance(context).insertReminder(reminder);
        return reminder;
    }

    private String status(long uid) {
        // Reads the whole table and matches by uid; null means no such reminder.
        for (LiveChannelModelforsc r : AppDatabase.getInstance(context).getReminders()) {
            if (r.getUid() == uid) return r.status;
        }
        return null;
    }

    /** The reminder alarm, as MyIntentService turns it into the pop-up's intent. */
    private DialogMessageActivity popupFor(LiveChannelModelforsc reminder) {
        // Calls onReceive directly with the uid extra, the same extra the scheduled alarm carries
        // in TvGuideTest.
        new MyIntentService().onReceive(context, new Intent(context, MyIntentService.class).putExtra("uid", reminder.getUid()));
        // The pop-up is started from the application context, so it is read from the application's
        // shadow, not an activity's.
        Intent popup = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(DialogMessageActivity.class.getName(), popup.getComponent().getClassName());
        return Robolectric.buildActivity(DialogMessageActivity.class, popup).setup().get();
    }

    @Test
    public void openShowMarksTheReminderWatchedAndOpensTheChannelFullScreen() throws Exception {
        ConnectionInfoModel connection = GuideData.seed(context);
        LiveChannelModelforsc reminder = reminder(connection);
        DialogMessageActivity activity = popupFor(reminder);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is the app name followed by Reminds You.
        assertEquals(activity.getString(R.string.app_name) + " Reminds You",
                ((android.widget.TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.cv_openshow).performClick();

        // The status is written after the click returns, so the intent is read only once it
        // reaches watched.
        waitFor(() -> "watched".equals(status(reminder.getUid())));
        Intent tv = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("live_fullscreen", tv.getStringExtra("media_type"));
        // The live screen opens over all groups with the full-screen media type.
        assertEquals("all", tv.getStringExtra("currentlySelectedGroupName"));
        assertTrue(activity.isFinishing());

        // Live TV plays the reminded channel full screen.
        RemainderTVActivity live = Robolectric.buildActivity(RemainderTVActivity.class, tv).setup().get();
        // The channel loads after setup returns, so the screen mode is awaited before the channel
        // is read.
        waitFor(() -> live.screenMode == 1);
        assertEquals("101", ((LiveChannelWithEpgModel) live.currentChannel).getLiveTVModel().getStream_id());
    }

    @Test
    public void dismissMarksTheReminderDismissedAndCloses() throws Exception {
        ConnectionInfoModel connection = GuideData.seed(context);
        LiveChannelModelforsc reminder = reminder(connection);
        DialogMessageActivity activity = popupFor(reminder);

        ShadowDialog.getLatestDialog().findViewById(R.id.cv_dismiss).performClick();

        waitFor(() -> "dismissed".equals(status(reminder.getUid())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlainNotificationShowsItsMessage() {
        // With the image and video flags false and an empty video URL, the dialog is expected to
        // show msg as plain text.
        Intent intent = new Intent(context, DialogMessageActivity.class)
                .putExtra("noti", "{\"title\":\"Maintenance\",\"msg\":\"Tonight at 2\",\"isimage\":\"false\",\"isvideo\":\"false\",\"vdo_url\":\"\"}");
        DialogMessageActivity activity = Robolectric.buildActivity(DialogMessageActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tonight at 2", ((android.widget.TextView) dialog.findViewById(R.id.txtDes)).getText().toString());
        // The update card closes the activity.
        dialog.findViewById(R.id.cardUpdate).performClick();
        assertTrue(activity.isFinishing());
    }
}
