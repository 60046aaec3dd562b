package com.zalnotec.androidx.videoplayer.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;

import unnamed.AppConstants;

/**
 * The alarm of a scheduled recording (AppHelper.addRecordingSchedule sets it at the start time,
 * with the schedule's uid as extra "uid" and as request code). The recording itself is done by the
 * external recording plugin: when the alarm goes off the schedule is handed to the plugin and its
 * status becomes "recording" (or "failed" when the plugin is gone). A schedule removed meanwhile
 * does nothing.
 */
public class RecordingService extends BroadcastReceiver {

    public static final String EXTRA_UID = "uid";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppDatabase db = AppDatabase.getInstance(context);
        RecordingScheduleModel schedule = db.getRecordingScheduleByUid(intent.getLongExtra(EXTRA_UID, -1));
        if (schedule == null) {
            return;
        }
        long minutes = (schedule.endTime - schedule.startTime) / 60000;
        boolean started = startRecording(context, schedule.url, schedule.showName, minutes, schedule.recordpath);
        db.updateRecordingStatus(schedule.getUid(), context.getString(started ? R.string.recording_status_recording : R.string.recording_status_failed));
    }

    /**
     * Asks the recording plugin to record a stream now, for the given minutes, into the given
     * file name and folder. False when no plugin activity takes it.
     */
    public static boolean startRecording(Context context, String url, String fileName, long minutes, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(share, 0)) {
            String packageName = info.activityInfo.packageName;
            if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                Bundle args = new Bundle();
                args.putString("reqtype", "startrecording");
                args.putString("url", url);
                args.putString("filename", fileName);
                args.putLong("duration", minutes);
                Intent recording = new Intent(Intent.ACTION_SEND);
                recording.setType("*/*");
                recording.setComponent(new ComponentName(packageName, info.activityInfo.name));
                recording.putExtra("startrecording", args);
                recording.putExtra("pkgname", context.getPackageName());
                recording.putExtra("path", path == null ? MyApplication.getInstance().getPrefManager().getRecordingPath() : path);
                recording.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recording);
                return true;
            }
        }
        return false;
    }
}
