package com.zalnotec.androidx.videoplayer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.DialogMessageActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;

/**
 * The reminder alarm (AppHelper.setReminder sets it with the reminder's uid as extra "uid" and as
 * request code). When it goes off, it opens the reminder pop-up (DialogMessageActivity) for that
 * reminder, with its channel and connection. A reminder deleted meanwhile shows nothing.
 * It also receives the provider's notification messages (extra "noti", ModelNotifications JSON):
 * the message is kept for the dashboards' ticker and shown in the notification pop-up.
 */
public class MyIntentService extends BroadcastReceiver {

    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NOTI = "noti";

    @Override
    public void onReceive(Context context, Intent intent) {
        String noti = intent.getStringExtra(EXTRA_NOTI);
        if (noti != null) {
            MyApplication.getInstance().getPrefManager().setNotificationJson(noti);
            Intent popup = new Intent(context, DialogMessageActivity.class);
            popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popup.putExtra(EXTRA_NOTI, noti);
            context.startActivity(popup);
            return;
        }
        long uid = intent.getLongExtra(EXTRA_UID, -1);
        AppDatabase db = AppDatabase.getInstance(context);
        LiveChannelModelforsc reminder = null;
        for (LiveChannelModelforsc r : db.getReminders()) {
            if (r.getUid() == uid) {
                reminder = r;
            }
        }
        if (reminder == null) {
            return;
        }
        ConnectionInfoModel connection = null;
        for (ConnectionInfoModel c : db.getAllConnections()) {
            if (c.getUid() == reminder.connection_id) {
                connection = c;
            }
        }
        ModelNotifications notification = new ModelNotifications.Builder()
                .withTitle(reminder.getProgramme_title())
                .withMsg(reminder.getName())
                .withIsremainder(true)
                .build();
        Gson gson = new Gson();
        Intent popup = new Intent(context, DialogMessageActivity.class);
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popup.putExtra("noti", gson.toJson(notification));
        popup.putExtra("liveChannelModelforscstr", gson.toJson(reminder));
        popup.putExtra("uid", uid);
        popup.putExtra("connectionInfoModel", connection);
        context.startActivity(popup);
    }
}
