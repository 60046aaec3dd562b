/*
 * Shows the stored reminders in a list split into ongoing, today, tomorrow, later and expired
 * sections, and lets the user delete one. loadReminders reads every reminder from AppDatabase,
 * groupReminders sorts them by start time and by calendar day in the time zone set in the
 * preferences, and updateRecyclerView gives the resulting lists and section entries to a new
 * ReminderAdapter. That adapter's change callback starts loadReminders again, so the three methods
 * form a reload cycle. A deletion goes from the popup menu to a confirm dialog to removeReminder,
 * which deletes the row and then cancels the reminder's alarm. The host must be a
 * RemainderListActivity, and the views must be bound before loading starts; the file-deletion
 * helpers are separate and work on recording paths or a document tree.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseFakeModel;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.RecordingModel;
import com.zalnotec.androidx.videoplayer.services.MyIntentService;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.PageHeaderView;
import com.ultratvneo.purple.player.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.DialogListeners;
import unnamed.ListItemAdapter;
import unnamed.AppHelper;
import unnamed.PopupAdapter;
import unnamed.ReminderAdapter;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.PermissionHelper;
import unnamed.DialogUtils;

public class RemainderListFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Set in onCreate by casting the host activity; most methods use it as their Context, and
     * groupReminders reaches updateRecyclerView only after this is set.
     */
    public RemainderListActivity activity;
    public ArrayList<BaseModel> baseModels;
    /**
     * Section entries rebuilt by every groupReminders pass; their order sets the section order the
     * adapter shows.
     */
    public ArrayList<BaseFakeModel> fakeModels;
    public String firstParam;
    public PageHeaderView headerView;
    public ListItemAdapter listAdapter;
    /**
     * Filled by loadReminders from the database; groupReminders returns early while this is still
     * null.
     */
    public List<LiveChannelModelforsc> allReminders;
    /**
     * The five grouped lists are replaced with new instances on every groupReminders pass, so a
     * caller should not keep references to them across reloads.
     */
    public List<LiveChannelModelforsc> todayReminders;
    public List<LiveChannelModelforsc> tomorrowReminders;
    public List<LiveChannelModelforsc> laterReminders;
    public List<LiveChannelModelforsc> expiredReminders;
    public List<LiveChannelModelforsc> ongoingReminders;
    /** The reminder's day, in the form the grouping compares with today's and tomorrow's. */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * Only one popup is kept; showPopupMenu dismisses the previous one before creating another.
     */
    public PopupWindow popupWindow;
    public ProgressBar progressBar;
    public ReminderAdapter reminderAdapter;
    public RecyclerView recyclerView;
    public TextView categoryNameView;
    public String secondParam;
    public TextView noDataTextView;
    public int pendingIndex;
    public static final String RECORDING_FRAGMENT_TAG = "RecordingFragment";


    /**
     * Both strings are stored under the same keys that onCreate reads back, so they come back when
     * the system re-creates the fragment.
     */
    public static RemainderListFragment newInstance(String param1, String param2) {
        RemainderListFragment fragment = new RemainderListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View rootView) {
        headerView = rootView.findViewById(R.id.header_view);
        recyclerView = rootView.findViewById(R.id.recycler_category);
        categoryNameView = rootView.findViewById(R.id.text_category_name);
        noDataTextView = rootView.findViewById(R.id.text_no_data);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /**
     * Deletes the recording schedule with this id from the database in the BackgroundTask's
     * doInBackground; nothing reports back to the UI when it finishes.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void deleteFromDatabase(final long recordingId) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... v) {
                AppDatabase.getInstance(RemainderListFragment.this.activity).deleteRecordingSchedule(recordingId);
                return null;
            }
        }.execute();
    }

    private void initializeContent() {
        configureHeader();
        loadReminders();
    }

    /**
     * Sets the reminders title and hides the search, filter, menu and action icons, so the header
     * shows only the title here.
     */
    private void configureHeader() {
        headerView.titleView.setText(activity.getString(R.string.str_dashboard_remainder));
        headerView.searchButton.setVisibility(View.GONE);
        headerView.filterButton.setVisibility(View.GONE);
        headerView.menuButton.setVisibility(View.GONE);
        headerView.headerActionIcon.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = (RemainderListActivity) getActivity();
        if (getArguments() != null) {
            this.firstParam = getArguments().getString("param1");
            this.secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_remainderlist, container, false);
        // Must run before initializeContent, because configureHeader uses headerView and the
        // grouped results are shown in recyclerView and noDataTextView.
        bindViews(rootView);
        initializeContent();
        Analytics.getInstance().logEvent("FRAGMENT ", "ReminderList");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A grant needs no action here, while a denial finishes the host activity, which closes
        // this screen.
        PermissionHelper.getInstance(activity).handleResult(requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                RemainderListFragment.this.activity.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds a new ReminderAdapter on every call instead of updating the old one, so each reload
     * replaces the adapter, its lists and its section entries together.
     */
    public final void updateRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);

        // Pass the grouped lists to the adapter
        reminderAdapter = new ReminderAdapter(activity.headerView, fakeModels, expiredReminders, laterReminders, todayReminders, tomorrowReminders, ongoingReminders, getContext(), new ReminderAdapter.OnRemindersChangedListener() {
            @Override
            public void onRemindersChanged() {
                // Any change reported by the adapter triggers a full reload from the database,
                // which then regroups the reminders and installs a fresh adapter.
                loadReminders();
            }
        });

        // A new layout manager is needed with each adapter swap because the list is rebuilt from
        // scratch each time.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(reminderAdapter);
        reminderAdapter.notifyDataSetChanged();
    }  @SuppressLint({"StaticFieldLeak"})
    public final void loadReminders() {

        // The database read is in doInBackground and the grouping in onPostExecute, so the
        // grouping relies on onPostExecute running after allReminders has been assigned.
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                groupReminders();
            }

            @Override
            public Void doInBackground(Void... v) {
                // Replaces the whole list on each load, so reminders removed elsewhere disappear
                // on the next pass.
                allReminders = AppDatabase.getInstance(activity).getReminders();
                StringBuilder sb = new StringBuilder();
                sb.append("doInBackground: ArrayList:");
                sb.append(allReminders.size());
                return null;
            }
        }.execute();
    }

    @SuppressLint({"StaticFieldLeak"})
    public final void removeReminder(final LiveChannelModelforsc reminder) {
        // A null reminder is ignored: no row is deleted, no alarm is cancelled and no toast is
        // shown.
        if (reminder != null) {
            new BackgroundTask<Void, Void>() {
                @Override
                public Void doInBackground(Void... v) {
                    // The row is deleted first; the alarm is cancelled only afterwards, in
                    // onPostExecute.
                    AppDatabase.getInstance(RemainderListFragment.this.activity).deleteByUid(reminder.getUid());
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // To cancel an alarm, AlarmManager needs a PendingIntent that matches the one
                    // used when the alarm was set: the same request code, an equal Intent (here
                    // only the MyIntentService component) and the same broadcast kind.
                    AlarmManager alarmManager = (AlarmManager) RemainderListFragment.this.activity.getSystemService(Context.ALARM_SERVICE);

                    Intent intent = new Intent(RemainderListFragment.this.activity, MyIntentService.class);

                    PendingIntent pendingIntent =  null;

                    // From Android 12 (S) a PendingIntent must state its mutability.
                    // FLAG_NO_CREATE returns null when no matching intent exists, instead of
                    // creating one just to cancel it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The cast keeps only the low 32 bits of the uid, so the request code
                        // equals the uid only when the uid fits in an int; for example, uid
                        // 4294967297 gives request code 1.
                        pendingIntent= PendingIntent.getBroadcast(RemainderListFragment.this.activity, (int) reminder.getUid(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
                    } else {
                        // Before S, FLAG_UPDATE_CURRENT returns the existing matching
                        // PendingIntent or creates one, so the cancel below still targets the
                        // right request code.
                        pendingIntent= PendingIntent.getBroadcast(RemainderListFragment.this.activity, (int) reminder.getUid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // The null check covers the S and later path, where no matching PendingIntent
                    // means there is no alarm left to cancel.
                    if (pendingIntent != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                    Toast.makeText(RemainderListFragment.this.activity, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    // Tells the adapter about the deletion only after the database row is gone, so
                    // a reload it triggers will no longer see the reminder.
                    reminderAdapter.onReminderDeleted();
                }
            }.execute();
        }
    }


    /**
     * Sorts allReminders into the five grouped lists, then builds the section entries and installs
     * a new adapter.
     */
    public final void groupReminders() {
        // Returns while loadReminders has not yet finished its first read.
        if (allReminders == null) return;

        try {
            // Initialize or clear the grouped lists
            if (todayReminders != null && !todayReminders.isEmpty()) todayReminders.clear();
            if (tomorrowReminders != null && !tomorrowReminders.isEmpty()) tomorrowReminders.clear();
            if (laterReminders != null && !laterReminders.isEmpty()) laterReminders.clear();
            if (expiredReminders != null && !expiredReminders.isEmpty()) expiredReminders.clear();
            if (ongoingReminders != null && !ongoingReminders.isEmpty()) ongoingReminders.clear();

            // The cleared lists are the ones the current adapter was built with, so it shows empty
            // sections until updateRecyclerView replaces it with one built on these new lists.
            todayReminders = new ArrayList<>();
            tomorrowReminders = new ArrayList<>();
            laterReminders = new ArrayList<>();
            expiredReminders = new ArrayList<>();
            ongoingReminders = new ArrayList<>();

            // Both formatters use the preference time zone, so a reminder's day and today's and
            // tomorrow's days are compared on the same calendar.
            dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
            for (LiveChannelModelforsc reminder : allReminders) {
                String dateFormatted = dateFormat.format(reminder.getStart_time());

                Calendar currentCalendar = Calendar.getInstance();
                Calendar targetCalendar = Calendar.getInstance();
                // Adds one calendar day to the current time to give tomorrow's date string.
                targetCalendar.add(Calendar.DATE, 1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

                // Example: if it is 23:00 in the preference zone, a reminder starting at 00:30
                // formats to the next day and matches tomorrowDateStr, while one starting at 23:30
                // matches today's string.
                String currentDateStr = simpleDateFormat.format(currentCalendar.getTime());
                // Formatted from currentCalendar, so this holds today's date, and it is the string
                // the today check below compares against.
                String targetDateStr = simpleDateFormat.format(currentCalendar.getTime());
                String tomorrowDateStr = simpleDateFormat.format(targetCalendar.getTime());

                // Check if the reminder is still upcoming
                if (reminder.getStart_time() > System.currentTimeMillis()) {
                    // Check if it's today's reminder
                    if (targetDateStr.equals(dateFormatted)) {
                        todayReminders.add(reminder);
                    } else if (tomorrowDateStr.equals(dateFormatted)) {
                        tomorrowReminders.add(reminder);
                    } else {
                        // Upcoming reminders that fall on neither today's nor tomorrow's date
                        // string go here, whether they are two days or several weeks away.
                        laterReminders.add(reminder);
                    }
                } else {
                    // Check if it's ongoing
                    if (UtilMethods.isWithinRange(System.currentTimeMillis(), reminder.getStart_time(), reminder.getEnd_time())) {
                        // A reminder whose start is at or before now is ongoing only when
                        // UtilMethods.isWithinRange puts the current time within its start and end
                        // times.
                        ongoingReminders.add(reminder);
                    } else {
                        // Every reminder that has already started and falls outside that window
                        // ends up here.
                        expiredReminders.add(reminder);
                    }
                }
            }

            // These are section entries for the adapter. The LATER entry is added only when later
            // reminders exist, so the adapter gets four entries or five.
            fakeModels = new ArrayList<>();
            // Sections appear in the order ongoing, today, tomorrow, later (only when present),
            // then expired.
            fakeModels.add(new BaseFakeModel(ReminderAdapter.ONGOING));
            fakeModels.add(new BaseFakeModel(ReminderAdapter.TODAY));
            fakeModels.add(new BaseFakeModel(ReminderAdapter.TOMORROW));
            if (laterReminders != null && !laterReminders.isEmpty()) {
                fakeModels.add(new BaseFakeModel(ReminderAdapter.LATER));
            }
            fakeModels.add(new BaseFakeModel(ReminderAdapter.EXPIRED));

            // Reached only when grouping finishes without an exception.
            updateRecyclerView();

        } catch (Exception e) {
            // An exception ends the pass here before updateRecyclerView runs, so the adapter from
            // the previous pass stays installed.
            StringBuilder sb = new StringBuilder();
            sb.append("setad: catch:");
            sb.append(e.getMessage());
        }
    }


    public final void bindModel(List<LiveChannelModelforsc> reminders, RecyclerView.ViewHolder holder, int position) {
    }

    public final void showPopupMenu(View anchorView, final List<LiveChannelModelforsc> items, final int position) {
        // Dismissing first keeps a second popup from stacking over the first when the menu is
        // opened again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutFactory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow hosts the view, not the fragment's
        // layout.
        View popupLayout = layoutFactory.inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = (RecyclerView) popupLayout.findViewById(R.id.recycler_popup);
        popupRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The height is WRAP_CONTENT, and true makes the popup focusable so it receives key
        // input.
        popupWindow = new PopupWindow(popupLayout, (int) activity.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LiveChannelModelforsc reminder = items.get(position);
        // Only two choices are offered: delete, and close, which just dismisses the popup.
        final ArrayList<String> menuOptions = new ArrayList<>();
        menuOptions.add(activity.getString(R.string.str_delete));
        menuOptions.add(activity.getString(R.string.popup_close));
        popupRecycler.setAdapter(new PopupAdapter(activity, menuOptions, new PopupAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupAdapter.ViewHolder holder, int pos) {
                // Items are identified by their text, so the delete choice is found by comparing
                // it with the same localized string that was added to the list.
                if (menuOptions.get(pos).equals(RemainderListFragment.this.activity.getString(R.string.str_delete))) {
                    // Passes the original list and position through, so the dialog deletes the
                    // same entry that the popup was opened for.
                    RemainderListFragment.this.showDeleteDialog("", items, position);
                }
                // Runs for every choice, so close and delete both dismiss the popup.
                RemainderListFragment.this.popupWindow.dismiss();
            }
        }));
        if (popupWindow != null && anchorView != null) {
            // Shifts the popup half the anchor's width to the right and up by the anchor's height,
            // which places its top at the anchor's top edge instead of below it.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight());
        }
    }

    public final void handleRecording(RecordingModel recordingItem) {
    }

    public final void showDeleteDialog(String title, final List<LiveChannelModelforsc> reminders, final int position) {
        // Called from the popup with an empty title; the deletion runs only after the user
        // confirms.
        DialogUtils.showConfirmDialog(activity, title, new DialogListeners.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // The reminder is read before any removal, so it is still the one at this position
                // when removeReminder receives it.
                LiveChannelModelforsc reminder = reminders.get(position);
                // The local list shrinks only while listAdapter is set; the database delete and
                // alarm cancel below happen either way.
                if (RemainderListFragment.this.listAdapter != null) {
                    reminders.remove(position);
                    RemainderListFragment.this.listAdapter.notifyDataSetChanged();
                }
                RemainderListFragment.this.removeReminder(reminder);
                // Visibility follows the size of the list that was passed in, so with no
                // listAdapter the list keeps its entry and stays visible.
                if (reminders.size() > 0) {
                    RemainderListFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    RemainderListFragment.this.noDataTextView.setVisibility(View.GONE);
                    return;
                }
                RemainderListFragment.this.recyclerView.setVisibility(View.GONE);
                RemainderListFragment.this.noDataTextView.setVisibility(View.VISIBLE);
                RemainderListFragment.this.noDataTextView.setText(RemainderListFragment.this.activity.getString(R.string.str_error_no_remainder_found));
                RemainderListFragment.this.noDataTextView.requestFocus();
            }
        });
    }

    /**
     * Returns true only when the item has a path, the file exists and File.delete succeeds; every
     * other case returns false.
     */
    public final boolean deleteRecordingFile(RecordingModel item) {
        if (item != null && item.getFilePath() != null) {
            File file = new File(item.getFilePath());
            if (file.exists()) {
                return file.delete();
            }
            return false;
        }
        return false;
    }

    public static boolean deleteRecordingFromContext(Context context, RecordingModel item) {
        boolean success = false;
        // The configured recording location decides whether deletion uses plain files or a
        // document tree.
        String externalPath = MyApplication.getInstance().getPrefManager().getRecordingPath();
        if (externalPath != null) {
            File file = new File(externalPath);
            // A path containing "emulated" that exists on disk, such as one under
            // /storage/emulated/0, is treated as ordinary storage, and the item's own file path is
            // deleted.
            if (file.getAbsolutePath().contains("emulated") && file.exists()) {
                if (item != null && item.getFilePath() != null) {
                    File folder = new File(item.getFilePath());
                    if (folder.exists()) {
                        success = folder.delete();
                    }
                }
            } else {
                // In every other case the setting is read as a storage-access tree URI, and the
                // recording is looked up in that tree by file name.
                DocumentFile treeDocumentFile = DocumentFile.fromTreeUri(context, Uri.parse(externalPath));
                if (treeDocumentFile != null) {
                    try {
                        // A null item, or a findFile result of null, throws here, and the catch
                        // turns that into a false result.
                        DocumentFile singleDocumentFile = treeDocumentFile.findFile(item.getFileName());
                        success = singleDocumentFile.delete();
                    } catch (Exception e) {
                        success = false;
                    }
                }
            }
        } else if (item != null && item.getFilePath() != null) {
            // With no recording location configured, the method falls back to deleting the item's
            // file path directly.
            File file = new File(item.getFilePath());
            if (file.exists()) {
                success = file.delete();
            }
        }
        return success;
    }

    @Override
    public void onClick(View v) {
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Both branches return false, so the event is never consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && this.activity.getCurrentFocus() != null) {
            this.activity.getCurrentFocus().getId();
            return false;
        }
        return false;
    }
}
