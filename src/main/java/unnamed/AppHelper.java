package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.services.MyIntentService;
import com.zalnotec.androidx.videoplayer.services.RecordingService;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.Toast;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers of the screens: images, device type, installed apps, stream URLs, logout.
 */
public class AppHelper {

    /**
     * Shows the drawable named by key (e.g. "app_logo"), or fallbackRes when the app has none.
     */
    public static void loadImage(Context context, String key, ImageView imageView, int fallbackRes) {
        int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        imageView.setImageResource(resId != 0 ? resId : fallbackRes);
    }

    /**
     * Leaves the connection: back to the login screen, which becomes the only screen.
     */
    public static void logoutUser(Activity activity, ConnectionInfoModel connectionInfo, RemoteConfigModel remoteConfig) {
        Intent intent = new Intent(activity, CustomLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Whether the app runs on a TV (television UI mode or a leanback device).
     */
    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Whether a rewarded ad is loaded and can unlock a feature. Rewarded ads come from an ad
     * service this build has not got, so there never is one.
     */
    public static boolean isRewardAvailable(Object rewardedAd) {
        return false;
    }

    /**
     * Offers to watch a rewarded ad to unlock a feature. With no ad service there is no ad to
     * watch: the user is told so and nothing is unlocked.
     */
    public static void showRewardDialog(Activity activity, String header, String text, Object rewardedAd) {
        Toast.makeText(activity, R.string.str_rewarded_no_ad, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether account data is kept under the parent profile: true when the config turns
     * multi-profile on.
     */
    public static boolean usesParentProfile(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile());
    }

    /**
     * Whether an installed app's package name contains packageFilter.
     */
    public static boolean isAppInstalled(Context context, String packageFilter) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName != null && info.packageName.contains(packageFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time format of programme and reminder times: 24-hour unless the device uses 12-hour
     * time. A null context gives the 24-hour format.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        boolean twelveHour = context != null && !DateFormat.is24HourFormat(context);
        return new SimpleDateFormat(twelveHour ? "hh:mm a" : "HH:mm", Locale.getDefault());
    }

    /**
     * The ad player's configuration: the remote config's native-ad setting (null without a
     * config).
     */
    public static String getAdConfig(Context context) {
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        return remoteConfig == null ? null : remoteConfig.getAds_native();
    }

    /**
     * A programme title as a file name: each run of characters other than letters, digits, '&'
     * and '.' becomes one underscore ("News at 10: Live" gives "News_at_10_Live").
     */
    public static String sanitizeFileName(String title) {
        return title.replaceAll("[^a-zA-Z0-9&.]+", "_");
    }

    /**
     * The URL of a live (or 24/7) stream. The stream format setting ("m3u8" or "ts") replaces the
     * extension asked for unless it is left at Default. A playlist connection carries the stream's
     * own links, m3u8 preferred when that is the extension; a panel connection gives
     * {server}/live/{username}/{password}/{streamId}.{extension}.
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connectionInfo, String kind, String streamId,
                                        String extension, String linkTs, String linkM3u8) {
        String format = MyApplication.getInstance().getPrefManager().getFormat();
        if ("m3u8".equalsIgnoreCase(format) || "ts".equalsIgnoreCase(format)) {
            extension = format;
        }
        if ("playlist".equalsIgnoreCase(connectionInfo.getType())) {
            if ("m3u8".equalsIgnoreCase(extension) && !TextUtils.isEmpty(linkM3u8)) {
                return linkM3u8;
            }
            return !TextUtils.isEmpty(linkTs) ? linkTs : linkM3u8;
        }
        String server = connectionInfo.getDomain_url();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/live/" + connectionInfo.getUsername() + "/" + connectionInfo.getPassword() + "/" + streamId + "." + extension;
    }

    /**
     * Plays a stream in an external player app; a missing player gives a toast.
     */
    public static void openInPlayer(Activity activity, String playerPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(playerPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Player not found: " + playerPackage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Casts a live channel to the connected cast session (AppConstants.castManager).
     */
    public static void castChannel(Activity activity, ConnectionInfoModel connectionInfo, LiveChannelModel channel) {
        castStream(activity, channel.getName(), channel.getCategory_name(), channel.getStream_icon(),
                streamUrlOf(activity, connectionInfo, "live", channel.getStream_id(), channel.getLinkTS(), channel.getLinkM3u8()));
    }

    /**
     * Casts a 24/7 channel to the connected cast session.
     */
    public static void castChannel(Activity activity, ConnectionInfoModel connectionInfo, LiveChannelModel247 channel) {
        castStream(activity, channel.getName(), channel.getCategory_name(), channel.getStream_icon(),
                streamUrlOf(activity, connectionInfo, "247", channel.getStream_id(), channel.getLinkTS(), channel.getLinkM3u8()));
    }

    private static String streamUrlOf(Context context, ConnectionInfoModel connectionInfo, String kind, String streamId, String linkTs, String linkM3u8) {
        if (streamId != null && streamId.contains("http")) {
            return streamId;
        }
        return buildStreamUrl(context, connectionInfo, kind, streamId, "m3u8", linkTs, linkM3u8);
    }

    private static void castStream(Activity activity, String title, String subtitle, String icon, String url) {
        if (!(AppConstants.castManager instanceof CastSession)) {
            Toast.makeText(activity, R.string.str_no_cast_device, Toast.LENGTH_SHORT).show();
            return;
        }
        RemoteMediaClient client = ((CastSession) AppConstants.castManager).getRemoteMediaClient();
        if (client == null) {
            Toast.makeText(activity, R.string.str_no_cast_device, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaInfo info = UtilMethods.createMediaInfo(title, subtitle, "", MediaInfo.UNKNOWN_DURATION, url,
                "application/x-mpegurl", icon, icon, null);
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true).build());
    }

    /**
     * Plays a movie or episode from the panel (or a playlist's URL): in the chosen external player when player is a package name, otherwise in any installed video
     * player. extras are added to the player intent.
     */
    public static void playMedia(Context context, ConnectionInfoModel connectionInfo, BaseModel media, String player, Bundle extras, boolean isEpisode) {
        String url = null;
        if (media instanceof VodModel) {
            VodModel movie = (VodModel) media;
            url = panelFileUrl(connectionInfo, "movie", movie.getStream_id(), movie.container_extension);
        } else if (media instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) media;
            url = panelFileUrl(connectionInfo, "series", episode.getId(), episode.getContainer_extension());
        }
        if (url == null) {
            Toast.makeText(context, R.string.str_not_playable, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (player != null && player.contains(".")) {
            intent.setPackage(player);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.str_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A movie's or an episode's file on the panel (<server>/movie|series/<user>/<pass>/<id>.<ext>);
     * an id that is already a URL is used as it is.
     */
    private static String panelFileUrl(ConnectionInfoModel connectionInfo, String kind, String id, String extension) {
        if (id == null || id.contains("http")) {
            return id;
        }
        String server = connectionInfo.getDomain_url();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + kind + "/" + connectionInfo.getUsername() + "/" + connectionInfo.getPassword() + "/" + id + "."
                + (TextUtils.isEmpty(extension) ? "mp4" : extension);
    }

    /**
     * Stores a scheduled recording and sets its alarm at the start time: the alarm
     * (services.RecordingService, request code = the schedule's uid) hands it to the recording
     * plugin, which makes the recording.
     */
    public static void addRecordingSchedule(Context context, RecordingScheduleModel schedule, ConnectionInfoModel connectionInfo, boolean mode) {
        new BackgroundTask<Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                return AppDatabase.getInstance(context).insertRecordingSchedule(schedule);
            }

            @Override
            protected void onPostExecute(Long uid) {
                schedule.uid = uid;
                Intent intent = new Intent(context, RecordingService.class);
                intent.putExtra(RecordingService.EXTRA_UID, (long) uid);
                PendingIntent pending = PendingIntent.getBroadcast(context, (int) (long) uid, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, schedule.startTime, pending);
                Toast.makeText(context, R.string.str_recording_scheduled, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Stores a reminder for a programme and sets its alarm at the programme's start: the alarm
     * (services.MyIntentService, request code = the reminder's uid) shows the reminder dialog.
     */
    public static void setReminder(Activity activity, LiveChannelModel channel, EPGModel event, ConnectionInfoModel connectionInfo) {
        LiveChannelModelforsc reminder = new LiveChannelModelforsc();
        reminder.connection_id = channel.getConnection_id();
        reminder.stream_id = channel.getStream_id();
        reminder.name = channel.getName();
        reminder.stream_icon = channel.getStream_icon();
        reminder.linkTS = channel.getLinkTS();
        reminder.linkM3u8 = channel.getLinkM3u8();
        reminder.programme_title = event.getProgramme_title();
        reminder.programme_desc = event.getProgramme_desc();
        reminder.start_time = event.getStart_time();
        reminder.end_time = event.getEnd_time();
        Context context = activity.getApplicationContext();
        new BackgroundTask<Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                return AppDatabase.getInstance(context).insertReminder(reminder);
            }

            @Override
            protected void onPostExecute(Long uid) {
                Intent intent = new Intent(context, MyIntentService.class);
                intent.putExtra(MyIntentService.EXTRA_UID, (long) uid);
                PendingIntent pending = PendingIntent.getBroadcast(context, (int) (long) uid, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.start_time, pending);
            }
        }.execute();
    }
}
