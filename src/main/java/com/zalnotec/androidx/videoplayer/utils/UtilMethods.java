package com.zalnotec.androidx.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.CategoryListActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingListActivity;
import com.zalnotec.androidx.videoplayer.fragments.LiveClassicFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import unnamed.AppHelper;

/**
 * Static helpers the screens share.
 */
public class UtilMethods {

    /**
     * Whether the remote config's legal text may replace the one the privacy screen ships with.
     */
    public static boolean isLegalMsgEnabled(Context context) {
        return context.getResources().getBoolean(com.ultratvneo.purple.player.R.bool.legal_msg_enabled);
    }

    public static void setConsentGiven(Context context, boolean granted) {
        MyApplication.getInstance().getPrefManager().setConsentGiven(granted);
    }

    /**
     * The screen settings every full-screen activity applies after setContentView: the screen
     * stays on while the app plays.
     */
    public static void applyTheme(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * For example 1700000000000 with "dd MMM yyyy" gives "14 Nov 2023" (in the device's zone).
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillisInTimeZone(long millis, String pattern, String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(new Date(millis));
    }

    /**
     * Rewrites a date from one pattern to another; a date that does not parse gives "".
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        return convertDateInTimeZone(date, fromPattern, toPattern, null);
    }

    public static String convertDateInTimeZone(String date, String fromPattern, String toPattern, String timeZoneId) {
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.getDefault());
        SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.getDefault());
        if (!TextUtils.isEmpty(timeZoneId)) {
            from.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            to.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        try {
            return to.format(from.parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static boolean isWithinRange(long now, long start, long end) {
        return now >= start && now <= end;
    }

    /**
     * The URL with the parameters appended as an encoded query, in the map's order.
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the dashboard's notification (announcement) bell is hidden: on TV devices, and
     * when the app's notifications are blocked.
     */
    public static boolean isNotificationDisabled(Context context) {
        return AppHelper.isTvDevice(context) || !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A network speed in bytes per second as text: in bits ("1.6 Mbps") unless inBytes
     * ("200.0 KB/s").
     */
    public static String formatSpeed(double bytesPerSecond, boolean inBytes) {
        double value = inBytes ? bytesPerSecond : bytesPerSecond * 8;
        String[] units = inBytes ? new String[]{"B/s", "KB/s", "MB/s", "GB/s"} : new String[]{"bps", "Kbps", "Mbps", "Gbps"};
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The speed line of the live screens: download first, then upload.
     */
    public static String formatSpeedText(String download, String upload) {
        return "\u2193 " + download + "  \u2191 " + upload;
    }

    /**
     * Whether catch-up may open. It is a premium feature: when the app sells a subscription
     * (sub_in_app_status) only subscribers get it.
     */
    public static boolean isCatchUpAllowed(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && (remoteConfig.isIs_subscribed() || !remoteConfig.getSub_in_app_status());
    }

    /**
     * Whether the settings list opens directly; it is premium like catch-up.
     */
    public static boolean canOpenSettings(RemoteConfigModel remoteConfig) {
        return isCatchUpAllowed(remoteConfig);
    }

    /**
     * Whether a non-subscriber must first unlock the settings with a rewarded ad.
     */
    public static boolean requiresAdForSettings(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && !remoteConfig.isIs_subscribed() && remoteConfig.getSub_in_app_status();
    }

    /**
     * Whether the account runs on its own (Xtream or M3U login) rather than with profiles: true
     * unless the config turns multi-profile on. The dashboards then show logout instead of switch
     * account.
     */
    public static boolean isXstreamMode(RemoteConfigModel remoteConfig) {
        return remoteConfig == null || !CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile());
    }

    /**
     * Whether the cast buttons show: cast works whenever a remote config is loaded.
     */
    public static boolean isCastEnabled(RemoteConfigModel remoteConfig) {
        return remoteConfig != null;
    }

    /**
     * Whether problem reports can be sent: every sender, recipient and SMTP field is set.
     */
    public static boolean isReportEnabled(RemoteConfigModel remoteConfig) {
        return LiveClassicFragment.isEmailConfigured(remoteConfig);
    }

    /**
     * The key the ad player knows this app by: its package name.
     */
    public static String getAdKey(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether the dashboard checks a panel account online through its player_api.php (the
     * account status and expiry are then stored again).
     */
    public static boolean usesPlayerApi(RemoteConfigModel remoteConfig) {
        return remoteConfig != null;
    }

    /**
     * Whether the "remove ads" (upgrade) tile shows: only while the config shows ads.
     */
    public static boolean isShowRemoveAds() {
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        return remoteConfig != null && remoteConfig.isShowAds();
    }

    /**
     * Opens the category list of one media type ("live", "movie", "series", "24_7").
     */
    public static void openStream(Activity activity, ConnectionInfoModel connectionInfo, String mediaType) {
        Intent intent = new Intent(activity, CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        intent.putExtra("media_type", mediaType);
        activity.startActivity(intent);
    }

    /**
     * Opens the app's settings list for the connection.
     */
    public static void openSettings(RemoteConfigModel remoteConfig, Activity activity, ConnectionInfoModel connectionInfo) {
        Intent intent = new Intent(activity, SettingListActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        activity.startActivity(intent);
    }

    /**
     * The cast description of a stream.
     */
    public static MediaInfo createMediaInfo(String title, String subtitle, String studio, long streamDuration, String url,
                                            String contentType, String image, String bigImage, JSONObject customData) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle == null ? "" : subtitle);
        metadata.putString(MediaMetadata.KEY_STUDIO, studio == null ? "" : studio);
        if (!TextUtils.isEmpty(image)) {
            metadata.addImage(new WebImage(Uri.parse(image)));
        }
        if (!TextUtils.isEmpty(bigImage)) {
            metadata.addImage(new WebImage(Uri.parse(bigImage)));
        }
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(metadata)
                .setStreamDuration(streamDuration)
                .setCustomData(customData)
                .build();
    }
}
