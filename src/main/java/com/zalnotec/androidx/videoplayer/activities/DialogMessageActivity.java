/*
 * Shows one of two full-width dialogs, chosen from the launching intent: a plain notification
 * message, or a live-programme reminder with watch, record and dismiss buttons. onCreate runs
 * setup, then readIntentData decodes a connection, a database row uid and two Gson-encoded models
 * from the extras. It picks the dialog by the notification's reminder flag. Each reminder button
 * writes its outcome for uid on a background task and resets uid to -1, then dismisses the dialog
 * and finishes. Recording either opens a recording dialog at once for a programme already running,
 * or stores a pending schedule entry; back, stop or any button ends the activity with the dialog.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.LiveEPGFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.ultratvneo.purple.player.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.AppInitializer;
import unnamed.DialogUtils;

public class DialogMessageActivity extends AppCompatActivity {

    public static final String TAG = "DialogMessageActivity";
    /**
     * Decoded from the "noti" extra; its reminder flag picks the dialog, and
     * showNotificationDialog reads its title, message and media flags.
     */
    public ModelNotifications notification;

    /**
     * The single dialog in use; the key, stop and button handlers dismiss it before calling
     * finish.
     */
    public Dialog dialog;

    public Context context;
    public VideoView videoView;
    /**
     * Reminder programme decoded from the "liveChannelModelforscstr" extra; if it is null, a
     * reminder notification shows no dialog at all.
     */
    public LiveChannelModelforsc channelModel;
    /**
     * Read from the "connectionInfoModel" parcelable extra; record-now shows a toast instead of
     * scheduling when it is null, and watching passes it on as an extra.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Row id from the "uid" extra, where -1 means no row; every status write resets it to -1, so
     * later buttons or back presses write nothing more.
     */
    public long uid = -1;
    /**
     * Formats the reminder's start and end times in the time zone stored in preferences.
     */
    public SimpleDateFormat dateFormat;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs before the intent is read and any dialog is built.
        AppInitializer.setup(this);
        readIntentData();
        Analytics.getInstance().logEvent("ACTIVITY ", "DialogMessageActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and the activity together, then returns true so the default back
        // handling does not also run.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the activity, so the dialog never outlives a visit; a reminder
        // closed this way keeps its uid and gets no status write.
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    // show liverecording reminder dailog
    public final void showLiveReminderDialog(final LiveChannelModelforsc channelModel) {
        // The formatter is built first because the programme time range below is formatted with
        // it.
        dateFormat = AppHelper.getTimeFormat(this);
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        // Back inside the dialog is overridden to record "dismissed" for the row and then finish
        // the activity, not just close the dialog.
        dialog = new Dialog(this, R.style.Theme_D1NoTitleDim) {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onBackPressed() {
                if (uid != -1) {
                    // The database write runs off the main thread, and uid is reset inside the
                    // task once the write returns.
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(DialogMessageActivity.this).updateStatus(uid, "dismissed");
                            uid = -1;
                            return null;
                        }

                    }.execute();
                }
                super.onBackPressed();
                finish();
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remainder);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView channelName = dialog.findViewById(R.id.live_classic_channel_name);
        TextView programTitle = dialog.findViewById(R.id.live_classic_current_epg_name);
        TextView programTime = dialog.findViewById(R.id.live_classic_current_epg_time);
        TextView remaining_programme_time = dialog.findViewById(R.id.live_remaining_programme_time);

        TextView programDes = dialog.findViewById(R.id.live_classic_current_epg_description);
        ProgressBar progressBar = dialog.findViewById(R.id.live_classic_epg_progress);
        // The layout's progress bar is hidden; the reminder shows no playback progress.
        progressBar.setVisibility(View.GONE);
        ImageView logo = dialog.findViewById(R.id.live_full_channel_logo);

        // Start and end are epoch milliseconds, shown below as a "start - end" pair.
        String startTimeN = dateFormat.format(channelModel.getStart_time());
        String endTimeN = dateFormat.format(channelModel.getEnd_time());

        programTime.setText(String.format("%s - %s", startTimeN, endTimeN));
        // Millis is now minus the end time: for a programme ending in 45 minutes it is negative,
        // toMinutes gives -45, and stripping "-" below shows "45 min ".
        long millis = System.currentTimeMillis() - channelModel.getEnd_time();
        String remainingTimeText = String.format("%d min ",
                TimeUnit.MILLISECONDS.toMinutes(millis));

        remaining_programme_time.setText(remainingTimeText.replace("-", ""));

        // TextUtils.isEmpty also treats null as empty, so a missing description hides the line
        // rather than leaving a blank gap.
        if (!TextUtils.isEmpty(channelModel.getProgramme_desc())) {
            programDes.setVisibility(View.VISIBLE);
            String text = channelModel.getProgramme_desc();
            programDes.setSelected(true);
            programDes.setMaxLines(1);
            programDes.setText(text);
        } else {
            programDes.setVisibility(View.GONE);

        }

        // The app name fills the title, giving "<app name> Reminds You".
        txtTitle.setText(String.format("%s Reminds You", getResources().getString(R.string.app_name)));
        channelName.setText(channelModel.getName());
        programTitle.setText(channelModel.getProgramme_title());

        // Placeholder and error use the same TV icon, so a missing or failing stream icon still
        // shows a graphic.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.placeholder(R.drawable.ic_smart_tv_svg);
        options.error(R.drawable.ic_smart_tv_svg);
        Glide.with(this).load(channelModel.getStream_icon()).apply(options).into(logo);

        final CardView openShow = dialog.findViewById(R.id.cv_openshow);
        // Focus starts on the watch button, so a remote's select key opens the show by default.
        openShow.requestFocus();
        final CardView noNeed = dialog.findViewById(R.id.cv_dismiss);
        final CardView recodnow = dialog.findViewById(R.id.cv_recordnow);

        // Record-now stores "recordnow" for the row, schedules only when a connection was passed
        // in, and always ends the activity.
        recodnow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                if (uid != -1) {
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(DialogMessageActivity.this).updateStatus(uid, "recordnow");
                            uid = -1;

                            return null;
                        }
                    }.execute();
                }

                if (connectionInfo != null) {

                    scheduleRecording(channelModel, connectionInfo);
                } else {
                    Toast.makeText(DialogMessageActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                finish();
            }
        });
        // Watch stores "watched", then starts RemainderTVActivity with the connection, the "all"
        // group, full-screen live mode and this channel as extras.
        openShow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                if (uid != -1) {
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(DialogMessageActivity.this).updateStatus(uid, "watched");
                            uid = -1;


                            return null;
                        }
                    }.execute();
                }

                Intent intent = new Intent(DialogMessageActivity.this, RemainderTVActivity.class);

                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentlySelectedGroupName", "all");
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("currentPlayingChannel", channelModel);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });

        // Dismiss stores "dismissed", the same status as back inside the dialog.
        noNeed.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                if (uid != -1) {
                    new BackgroundTask<Void, Void>() {

                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(DialogMessageActivity.this).updateStatus(uid, "dismissed");
                            uid = -1;

                            return null;
                        }
                    }.execute();
                }
                dialog.dismiss();
                finish();
            }
        });

        // Copies the window's current attributes first, then overrides only width, height and
        // gravity so the dialog spans the screen width, sizes to its content and sits centred.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();

    }

    /**
     * Digits only, 12 characters, with day first and minute last, so 21:30 ends the stamp as
     * "2130"; Locale.US keeps the digits ASCII on any device locale.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("ddMMyyyyHHmm", Locale.US);
    }

    /**
     * Chooses between recording immediately and storing a future schedule, based on whether the
     * programme has already started.
     */
    public final void scheduleRecording(LiveChannelModelforsc model, ConnectionInfoModel connectionInfo) {

        boolean isTimeLess = false;

        // A stream id that already contains "http" is used as the URL as it is; otherwise
        // AppHelper builds a "live" "ts" URL from the connection and the model's links.
        String streamUrl = model != null && model.getStream_id().contains("http") ?
                model.getStream_id() :
                AppHelper.buildStreamUrl(this,
                        this.connectionInfo,
                        "live",
                        model.getStream_id(),
                        "ts",
                        model.getLinkTS(),
                        model.getLinkM3u8());


        long startTime = model.getStart_time();
        long endTime = model.getEnd_time();
        // A programme already under way is recorded from now instead of from its listed start, and
        // isTimeLess marks that case.
        if (startTime < System.currentTimeMillis()) {
            isTimeLess = true;
            startTime = System.currentTimeMillis();

        }
        if (isTimeLess) {

            // Now 20:30 and end 21:00 give 1,800,000 ms, which is 30 minutes; integer division
            // drops a partial minute, so 89,999 ms gives 1.
            long durationInMilli = endTime - startTime;
            UtilMethods.logDebug("schedule123_startTime", String.valueOf(startTime));
            UtilMethods.logDebug("schedule123_endTime", String.valueOf(endTime));
            UtilMethods.logDebug("schedule123_durationInMilli", String.valueOf(durationInMilli));

            int durationInMin = (int) (durationInMilli / 60000);


            // The running case goes straight to the recording dialog in schedule mode, with the
            // sanitized title, the URL and the minutes left.
            DialogUtils.showRecordingDialog(DialogMessageActivity.this, AppHelper.sanitizeFileName(model.getProgramme_title().trim()), streamUrl, durationInMin, connectionInfo, DialogUtils.SCHEDULE_MODE);


        } else {
            // Future programmes become a stored schedule; the start-time stamp makes file names
            // differ for each airing of the same show.
            String timeStamp = String.format("%s", createDateFormat().format(startTime));

            // Each run of characters other than letters, digits, "&" and "." becomes one
            // underscore, so "News at 9: Live" becomes "News_at_9_Live_<stamp>.mp4".
            String titlee = model.getProgramme_title().trim().replaceAll("[^a-zA-Z0-9&.]+", "_") + "_" + timeStamp + ".mp4";


            RecordingScheduleModel recordingScheduleNete = new RecordingScheduleModel();

            SimpleDateFormat simpleDateFormat = AppHelper.getTimeFormat(DialogMessageActivity.this);
            new StringBuilder().append("onPostExecute: before time:").append(simpleDateFormat.format(recordingScheduleNete.getEndTime()));
            new StringBuilder().append("onPostExecute: after time:").append(simpleDateFormat.format(LiveEPGFragment.subtractOneMinute(recordingScheduleNete.getEndTime())));
            recordingScheduleNete.setConnection_id(this.connectionInfo.getUid());

            recordingScheduleNete.setShowName(titlee);
            recordingScheduleNete.setChannelName(model.getName());
            recordingScheduleNete.setStartTime(startTime);
            // The end time is passed through LiveEPGFragment.subtractOneMinute before it is
            // stored, while the start is kept as is.
            recordingScheduleNete.setEndTime(LiveEPGFragment.subtractOneMinute(endTime));
            recordingScheduleNete.setUrl(streamUrl);
            recordingScheduleNete.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
            recordingScheduleNete.setPkgname(MyApplication.getContext().getPackageName());
            // New entries start with the recording_panding status text.
            recordingScheduleNete.setStatus(getString(R.string.recording_panding));
            AppHelper.addRecordingSchedule(
                    DialogMessageActivity.this,
                    recordingScheduleNete,
                    this.connectionInfo,
                    DialogUtils.SCHEDULE_MODE
            );

            // The toast appears once addRecordingSchedule returns; no result from it is checked.
            Toast.makeText(DialogMessageActivity.this, "Add to schedule recording successfully.", Toast.LENGTH_LONG).show();

        }


    }

    public final void readIntentData() {
        Intent bundle = getIntent();


        // The connection and uid are read first, so both are set before either dialog's buttons
        // can use them.
        connectionInfo = bundle.getParcelableExtra("connectionInfoModel");
        uid = bundle.getLongExtra("uid", -1);
        Gson gson = new Gson();
        String umodel = bundle.getStringExtra("noti");
        // Gson returns null for a null string, so a missing "noti" extra leaves notification null
        // and the activity shows no dialog.
        notification = gson.fromJson(umodel, ModelNotifications.class);
        channelModel = gson.fromJson(bundle.getStringExtra("liveChannelModelforscstr"), LiveChannelModelforsc.class);


        if (notification != null) {

            // Plain notifications get the message dialog; reminders also need a decoded channel
            // model.
            if (!notification.isIsreminder()) {
                showNotificationDialog();
            } else {
                if (channelModel != null) {
                    // Exceptions thrown while building the reminder dialog are caught here instead
                    // of escaping onCreate.
                    try {
                        showLiveReminderDialog(channelModel);
                    } catch (Exception e) {
                        new StringBuilder().append("getIntentdata: ctach").append(e.getMessage());
                    }
                }
            }
        }
    }


    // for notification dailog
    public final void showNotificationDialog() {
        // Back in this dialog also finishes the activity; there is no status write, since this
        // dialog never uses uid.
        dialog = new Dialog(this, R.style.Theme_D1NoTitleDim) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                finish();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDes = dialog.findViewById(R.id.txtDes);
        VideoView view = dialog.findViewById(R.id.dialog_vdoplayer);

        txtTitle.setText(notification.getTitle());
        txtDes.setText(notification.getMsg());
        ImageView imageNote = dialog.findViewById(R.id.img_dialog);

        if (notification.getIsvideo().equals("true") && !notification.getVdo_url().equals("")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }

        // The image loads and shows only when the flag string equals "true"; any other value hides
        // it.
        if (notification.getIsimage().equals("true")) {
            Glide.with(this).load(notification.getImgUrl()).into(imageNote);
            imageNote.setVisibility(View.VISIBLE);
        } else {
            imageNote.setVisibility(View.GONE);
        }
        CardView cardView = dialog.findViewById(R.id.cardUpdate);

        // The close button stops the video view if it is playing, then dismisses the dialog and
        // finishes.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.isPlaying()) {
                    view.stopPlayback();
                }
                dialog.dismiss();
                finish();
            }
        });

        // Same full-width, content-height, centred window settings as the reminder dialog.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();

    }
}
