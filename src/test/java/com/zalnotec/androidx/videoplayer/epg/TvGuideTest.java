/*
 * Each test opens LiveTVActivity in epg mode through openGuide and waits until the guide fragment
 * has channels. It then finds a programme cell by its text, clicks it, and clicks a pop-up option
 * by its label. Results are checked in AppDatabase, in Robolectric's alarm manager and started
 * intents, and through an EventBus subscription on the test object. The activity controller is
 * kept in a field, so tearDown can take the activity down, unregister from EventBus and reset the
 * database even when a test fails partway.
 */
package com.zalnotec.androidx.videoplayer.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestData;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.EpgFragment;
import com.zalnotec.androidx.videoplayer.fragments.LiveEPGFragment;
import com.zalnotec.androidx.videoplayer.fragments.RemainderListFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.services.MyIntentService;
import com.zalnotec.androidx.videoplayer.services.RecordingService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.FavouritesChangedEvent;

/**
 * The TV guide in LiveTVActivity (media_type epg) over GuideData's News channels, and what its
 * programme pop-up does: reminders, recordings, favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until openGuide runs; tests that never open the guide leave it null, which tearDown
     * checks.
     */
    private ActivityController<LiveTVActivity> controller;
    /**
     * Filled by onFavouritesChanged on the thread that posts the event, and polled through
     * waitFor.
     */
    private final List<Object> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Runs the activity's lifecycle to its end before the database is reset under it.
            controller.pause().stop().destroy();
        }
        // Only the favourites test registers, so unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        TestDatabase.reset();
    }

    @Subscribe
    public void onFavouritesChanged(FavouritesChangedEvent event) {
        // EventBus calls this for each FavouritesChangedEvent while the test is registered.
        events.add(event);
    }

    private LiveEPGFragment openGuide(ConnectionInfoModel connection) throws Exception {
        Intent intent = new Intent(context, LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", "epg")
                .putExtra("currentlySelectedGroupName", "News");
        // Kept in the field so tearDown can destroy it.
        controller = Robolectric.buildActivity(LiveTVActivity.class, intent).setup();
        LiveTVActivity activity = controller.get();
        // The fragment and its channel list load after setup returns. Waiting on both keeps the
        // cast and later index reads off an empty list.
        ReminderPopupTest.waitFor(() -> activity.currentFragment instanceof LiveEPGFragment
                && !((LiveEPGFragment) activity.currentFragment).channelList.isEmpty());
        return (LiveEPGFragment) activity.currentFragment;
    }

    /** The texts of the programme cells in a row of the guide. */
    private static List<String> texts(View row) {
        // Collects texts depth first in view order, so index 0 is the row's first TextView, the
        // channel name asserted below.
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     */
    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private RecyclerView guideRows(LiveEPGFragment guide) throws Exception {
        // The guide grid is a child fragment in flEPG that appears after the guide loads, so its
        // presence is awaited first.
        ReminderPopupTest.waitFor(() -> guide.getChildFragmentManager().findFragmentById(R.id.flEPG) != null);
        EpgFragment epg = (EpgFragment) guide.getChildFragmentManager().findFragmentById(R.id.flEPG);
        // Two rows, one per News channel, must be laid out before cells can be found in them.
        ReminderPopupTest.waitFor(() -> epg.guideRecycler.getChildCount() == 2);
        return epg.guideRecycler;
    }

    @Test
    public void newGuideShowsEachChannelsProgrammesAroundNow() throws Exception {
        LiveEPGFragment guide = openGuide(GuideData.seed(context));
        RecyclerView rows = guideRows(guide);

        List<String> world = texts(rows.findViewHolderForAdapterPosition(0).itemView);
        List<String> city = texts(rows.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("World News", world.get(0));
        // Only part of the twelve programmes is shown around now: offsets 0 and 2 must appear, -3
        // and 4 must not.
        assertTrue(world.contains("World News 0") && world.contains("World News 2"));
        assertFalse(world.contains("World News -3") || world.contains("World News 4"));
        assertTrue(city.contains("City News 0"));
    }

    /** Opens the pop-up of a programme of the first channel (the current one) and chooses label. */
    private void choose(LiveEPGFragment guide, String programme, String label) throws Exception {
        RecyclerView rows = guideRows(guide);
        // Row 0 is World News; the cell is found by its programme title.
        findText(rows.findViewHolderForAdapterPosition(0).itemView, programme).performClick();
        ReminderPopupTest.waitFor(() -> guide.popupWindow != null && guide.popupWindow.isShowing());
        View content = guide.popupWindow.getContentView();
        // Measured and laid out by hand at 600 px wide and at most 2000 px tall, so the option
        // views have sizes before they are searched and clicked.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View item = findText(content, label);
        if (item != null) {
            // The label may sit inside a clickable container, so the search climbs parents until
            // one is clickable or no parent view is left, then clicks that view.
            while (!item.isClickable() && item.getParent() instanceof View) {
                item = (View) item.getParent();
            }
            item.performClick();
            return;
        }
        // Reached only when no view shows the label, so a missing pop-up option fails with its
        // name.
        throw new AssertionError(label + " not offered");
    }

    @Test
    public void addingAReminderSchedulesItsAlarmAndTheListGroupsItDeletingCancelsIt() throws Exception {
        // Lets the shadow alarm manager accept exact alarms so the reminder's alarm can be
        // scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        LiveEPGFragment guide = openGuide(GuideData.seed(context));
        choose(guide, "World News 2", context.getString(R.string.add_to_remainder));

        AppDatabase db = AppDatabase.getInstance(context);
        // Saving is not done when the click returns. Waiting for exactly one row also times out if
        // the click saved two.
        ReminderPopupTest.waitFor(() -> db.getReminders().size() == 1);
        LiveChannelModelforsc reminder = db.getReminders().get(0);
        assertEquals("World News 2", reminder.getProgramme_title());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ReminderPopupTest.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires at the programme's start time.
        assertEquals(reminder.getStart_time(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyIntentService.class.getName(), fired.getComponent().getClassName());
        // The alarm's intent targets MyIntentService with the reminder uid, the extra
        // ReminderPopupTest passes to onReceive.
        assertEquals(reminder.getUid(), fired.getLongExtra("uid", -1));

        RemainderListActivity list = Robolectric.buildActivity(RemainderListActivity.class).setup().get();
        RemainderListFragment fragment = list.remainderListFragment;
        // Either group list becoming non-null marks the fragment as loaded.
        ReminderPopupTest.waitFor(() -> fragment.todayReminders != null || fragment.tomorrowReminders != null);
        // Two hours ahead: today, or tomorrow when that is past midnight.
        List<LiveChannelModelforsc> group = fragment.todayReminders.isEmpty() ? fragment.tomorrowReminders : fragment.todayReminders;
        assertEquals(1, group.size());
        // The other three groups stay empty, so the reminder is in exactly one group.
        assertTrue(fragment.laterReminders.isEmpty() && fragment.ongoingReminders.isEmpty() && fragment.expiredReminders.isEmpty());

        // Deleting through the fragment removes both the row and its alarm; each is awaited
        // because neither is done when the call returns.
        fragment.removeReminder(group.get(0));
        ReminderPopupTest.waitFor(() -> db.getReminders().isEmpty());
        ReminderPopupTest.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deletingTheOnlyReminderOfAGroupReloadsTheListWithTheOthers() throws Exception {
        AppDatabase db = AppDatabase.getInstance(context);
        long now = System.currentTimeMillis();
        // One reminder started a minute ago, so it is ongoing for 59 more minutes; the other
        // starts 72 hours ahead and falls in the later group.
        for (long start : new long[]{now - 60_000, now + 72 * GuideData.HOUR}) {
            LiveChannelModelforsc reminder = new LiveChannelModelforsc();
            reminder.name = "World News";
            reminder.start_time = start;
            reminder.end_time = start + GuideData.HOUR;
            db.insertReminder(reminder);
        }
        RemainderListActivity list = Robolectric.buildActivity(RemainderListActivity.class).setup().get();
        RemainderListFragment fragment = list.remainderListFragment;
        ReminderPopupTest.waitFor(() -> fragment.ongoingReminders != null && fragment.ongoingReminders.size() == 1);

        // the ongoing one: its row, Delete, Yes
        TestData.layout(fragment.recyclerView);
        // Each group row holds its own nested list in recycler_section. The test clicks item 0 of
        // outer row 0, expected to be the ongoing group.
        TestData.clickRow(fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_section), 0);
        View content = fragment.popupWindow.getContentView();
        // Width exactly 600 and a height spec of 0, which is UNSPECIFIED, so the content takes its
        // natural height.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        content.layout(0, 0, 600, content.getMeasuredHeight());
        findText(content, context.getString(R.string.str_delete)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the delete the list reloads with the remaining reminder: one row stored, and the
        // list shown instead of the empty-state text.
        ReminderPopupTest.waitFor(() -> db.getReminders().size() == 1 && fragment.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.noDataTextView.getVisibility());
        assertTrue(fragment.ongoingReminders.isEmpty());
        // The 72-hour reminder now sits alone in the later group.
        assertEquals(1, fragment.laterReminders.size());
    }

    @Test
    public void playFromBeginningAsksForTheStartInThePanelsTimeZone() throws Exception {
        // The device zone moves to Asia/Kolkata, 5:30 ahead of UTC, so an address formatted in
        // device time would differ from the expected UTC one. finally puts the old zone back for
        // other tests.
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            LiveEPGFragment guide = openGuide(GuideData.seed(context));
            choose(guide, "World News 0", LiveEPGFragment.PLAY_FROM_BEGINNING);
            SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
            start.setTimeZone(TimeZone.getTimeZone("UTC"));
            // now / HOUR * HOUR is the start of the current UTC hour, which is World News 0's
            // start in GuideData.
            assertEquals("http://panel.example:8080/timeshift/demo/demo1234/60/" + start.format(System.currentTimeMillis() / GuideData.HOUR * GuideData.HOUR) + "/101.ts",
                    controller.get().playerController.currentUrl);
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void schedulingARecordingStoresTheScheduleAndSetsItsAlarm() throws Exception {
        // Turns recording on in the remote config and installs the plugin package before the guide
        // opens, so the pop-up can offer scheduling.
        MyApplication.getRemoteConfig().recording = "true";
        installRecordingPlugin();
        LiveEPGFragment guide = openGuide(GuideData.seed(context));
        choose(guide, "World News 2", context.getString(R.string.recording_add_schedule_recording));

        AppDatabase db = AppDatabase.getInstance(context);
        ConnectionInfoModel connection = guide.connectionInfo;
        // Index 8 of the first channel's guide is offset 2, since the list starts at -6; that is
        // the World News 2 programme chosen above.
        long start = guide.channelList.get(0).getEpg_list().get(8).getStart_time();
        ReminderPopupTest.waitFor(() -> db.hasRecordingSchedule(connection.getUid(), "World News", "World News 2", start));
        RecordingScheduleModel schedule = db.getRecordingSchedule(connection.getUid(), "World News", "World News 2", start);
        // The show name starts with the title, spaces replaced by underscores, followed by more
        // text.
        assertTrue(schedule.showName.startsWith("World_News_2_"));
        // The schedule ends one minute, 60,000 ms, before the programme ends.
        assertEquals(start + GuideData.HOUR - 60_000, schedule.endTime);
        // Recording uses the live address, not a timeshift one.
        assertEquals("http://panel.example:8080/live/demo/demo1234/101.ts", schedule.url);
        assertEquals(context.getString(R.string.recording_panding), schedule.status);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ReminderPopupTest.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(RecordingService.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // When the alarm goes off, the schedule goes to the plugin and is marked recording.
        new RecordingService().onReceive(context, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        assertEquals(context.getString(R.string.recording_status_recording), db.getRecordingScheduleByUid(schedule.getUid()).status);
        Intent handOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The hand-off goes to the package installed by installRecordingPlugin.
        assertEquals("com.example.recording.plugin", handOff.getComponent().getPackageName());
    }

    @Test
    public void favouritingAChannelStoresItAndTellsTheDashboards() throws Exception {
        // Registered here only; tearDown unregisters it.
        EventBus.getDefault().register(this);
        LiveEPGFragment guide = openGuide(GuideData.seed(context));
        choose(guide, "World News 2", context.getString(R.string.str_add_to_favourite));

        ReminderPopupTest.waitFor(() -> !events.isEmpty());
        ConnectionInfoModel connection = guide.connectionInfo;
        // The favourite flag is read back from the database, so the change was stored and not only
        // shown.
        assertTrue(AppDatabase.getInstance(context).getChannelsByCategory(connection.getUid(), "News").get(0).getLiveTVModel().isFavourite());
    }

    @Test
    public void showingTheGroupAgainFromMemoryListsEachChannelOnce() throws Exception {
        LiveEPGFragment guide = openGuide(GuideData.seed(context));
        // Fills the activity's group cache with a copy of the channels already shown, so
        // refreshGroupName takes them from memory.
        controller.get().channelsByGroup = new LinkedHashMap<>();
        controller.get().channelsByGroup.put("News", new ArrayList<>(guide.channelList));

        LiveEPGFragment.refreshGroupName(guide, "News");
        // Two News channels; a larger count would mean the cached channels were added to the
        // existing list.
        assertEquals(2, guide.channelList.size());
    }

    /**
     * Registers a package and a ResolveInfo for a SEND intent of any type, so the package manager
     * reports an activity in that package that can take the recording hand-off.
     */
    private void installRecordingPlugin() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.recording.plugin";
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = info.packageName;
        resolve.activityInfo.name = info.packageName + ".ShareActivity";
        Intent share = new Intent(Intent.ACTION_SEND).setType("*/*");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, resolve);
    }
}
