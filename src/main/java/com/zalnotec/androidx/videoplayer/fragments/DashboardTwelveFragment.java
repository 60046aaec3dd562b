/*
 * Builds a TV-style dashboard screen: it inflates a layout, finds its tiles and icons, and shows
 * or hides each one based on the remote config and the current connection. A single onClick
 * handler turns each tile or icon into an activity launch, a confirm dialog, a logout or a plugin
 * hand-off. The calls must run in order: onCreate stores the host DashBoardActivity, onCreateView
 * copies the connection and calls bindViews before bindData, and bindData loads remoteConfig
 * before anything else reads it. The anonymous background tasks reach fragment fields only through
 * the static accessors at the end. The expiry date, ticker and radio icon are filled in from the
 * local database, the stored preferences or JSON.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.AnnouncementActivity;
import com.zalnotec.androidx.videoplayer.activities.CategoryListActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.MultiScreenActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.activities.UniversalSearchHistoryLiveActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ColorModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.ultratvneo.purple.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

public class DashboardTwelveFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DashboardPurpleFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate.
     */
    public String mParam1;
    public String mParam2;
    /**
     * Null until bindData assigns it from MyApplication. updateTicker, onClick, shareToApps and
     * the user-info task all read it after that.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Host activity, cast in onCreate. The host must be a DashBoardActivity, or that cast throws
     * ClassCastException.
     */
    public DashBoardActivity activity;
    /**
     * Re-parsed from the stored notification JSON on each updateTicker call.
     */
    public ModelNotifications notifications;
    /**
     * Copied from DashBoardActivity's static field in onCreateView and passed as the
     * "connectionInfoModel" extra to most screens this fragment launches.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Set only by loadLiveChannels after its database read finishes: true for a non-empty radio
     * list, false otherwise.
     */
    public boolean hasLiveChannels = false;
    /**
     * Starts as an empty list and is replaced wholesale by the radio channel list from the
     * database.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout,
            epgLayout, vpnLayout, recentLayout, favouriteLayout,searchLayout;
    public LinearLayout settingsLayout, catchUpLayout, recordingLayout, upgradeLayout, multiScreenLayout;
    public TextView playlistNameView, accountNameView, expireDateView;
    public ImageView appListIcon, switchAccountIcon, searchIcon, logoutIcon, settingIcon, refreshIcon,
            wifiIcon, lockAppListIcon, reminderIcon, radioIcon,appLogoView;
    public RelativeLayout tickerLayout;
    public LinearLayout clearCacheLayout;
    public TextView tickerTitleView;
    public MarqueeView tickerText;
    public ImageView notificationIcon;
    /**
     * Hidden in bindViews while clearCacheLayout is shown.
     */
    public View clearCacheView;

    /**
     * Deletes a file tree depth first and reports whether everything was removed. For
     * cache/a/b.txt it deletes b.txt, then a, then cache itself. A null argument, or a path that
     * is neither a file nor a directory (for example one that no longer exists), counts as
     * success.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) return true;
        if (file.isDirectory()) {
            String[] childFileNames = file.list();
            // list() gives null on an I/O error. That is handled like an empty directory, so only
            // the directory's own delete() decides the result.
            if (childFileNames != null && childFileNames.length != 0) {
                for (String childFileName : childFileNames) {
                    boolean result = deleteRecursively(new File(file, childFileName));
                    // Stops at the first child that fails and leaves the remaining siblings and
                    // the parent in place.
                    if (!result) return false;
                }
            }
            return file.delete();
        } else if (file.isFile()) {
            return file.delete();
        } else {
            return true;
        }
    }
    /**
     * Shows the ticker only when a notification can be parsed and remoteConfig is non-null with
     * its dashboard ticker flag on. Every other case hides the whole ticker layout.
     */
    private void updateTicker() {
        // Gson returns null for a null or empty stored string, which leads to the hidden branch
        // below.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {

                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleView.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                // The marquee is started after both texts are set, so it scrolls the new message.
                tickerText.startMarquee();

            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * If the recording plugin package is installed, this collects that plugin's ACTION_SEND
     * activities and opens a chooser aimed only at them. Each intent carries the theme colors, the
     * remote config, the background image, this app's package name, the OTG flag and the recording
     * path. If the plugin is not installed, it opens the settings screen with the RECORDING
     * request instead.
     */
    private void shareToApps() {
        // check  app is installed
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntentList = new ArrayList<>();
            PackageManager pm = activity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Lists every activity that accepts a send of any MIME type; the loop then filters
            // these by package name.
            List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resolveInfo = resInfos.get(i);
                String pkgName = resolveInfo.activityInfo.packageName;
                // This is a substring match, so any package name that contains the plugin package
                // string is also accepted.
                if (pkgName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {

                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(pkgName, resolveInfo.activityInfo.name);
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // The colors are resolved from this app's resources and travel as JSON under
                    // "colorModelforrecording".
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));

                    colorModel.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                    Gson gson = new Gson();
                    String colorModelJson = gson.toJson(colorModel);
                    // If remoteConfig is still null, Gson writes the text "null" here instead of
                    // throwing.
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", activity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    // setComponent above already makes the intent explicit; setPackage also limits
                    // it to the matched package.
                    intent.setPackage(pkgName);
                    targetedShareIntentList.add(intent);
                }
            }

            // Empty when the plugin is installed but exposes no matching send activity. In that
            // case nothing is launched and only a console line is printed.
            if (targetedShareIntentList == null || targetedShareIntentList.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first match becomes the chooser's main target and is taken out of the list,
                // so it does not appear again in EXTRA_INITIAL_INTENTS. With two matches, the
                // first is the target and the second is the single extra entry.
                Intent chooserIntent = Intent.createChooser(targetedShareIntentList.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntentList.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            // Fallback when the plugin is missing: the settings screen, with request tag 12 and a
            // label for the recording plugin.
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("reqfor", "Recording Plugin");
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    /**
     * Factory that stores both strings in the arguments bundle, so they survive the framework
     * recreating the fragment.
     */
    public static DashboardTwelveFragment newInstance(String param1, String param2) {
        DashboardTwelveFragment fragment = new DashboardTwelveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to exist.
     */
    public DashboardTwelveFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the stored user info on a background thread, then writes the expiry text on the main
     * thread. The task's own fields carry the results between the two steps. The record is looked
     * up by the parent profile id or by the connection uid, depending on the remote config. If no
     * record is found, expireDateView keeps whatever it already showed.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadUserInfo() {
        new BackgroundTask<Void, Void>() {
            XstreamUserInfoModel userInfo;
            String expireText;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (userInfo != null) {

                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // The expiry should be whole seconds as a decimal string (anything else
                        // shows "N/A"). It is scaled to milliseconds, e.g. "1700000000" becomes
                        // 1700000000000.
                        try {
                            long timeInMillis = Long.parseLong(userInfo.getExpiry_date()) * 1000L;
                            expireText = UtilMethods.formatDate(timeInMillis, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireText = "N/A";
                        }
                    } else {
                        expireText = getHostActivity(DashboardTwelveFragment.this).getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expireText));
                    // Covers formatDate returning an empty string; that case also falls back to
                    // "unlimited".
                    if (!TextUtils.isEmpty(expireText)) {
                        expireDateView.setText(expireText);
                    } else {
                        expireDateView.setText(getHostActivity(DashboardTwelveFragment.this).getString(R.string.str_unlimited));
                    }
                }
            }

            @Override
            public Void doInBackground(Void... params) {


                // bindData sets remoteConfig before it calls this method and calls it only when
                // connectionInfo is non-null, so both are in place when this runs.
                if (AppHelper.usesParentProfile(getRemoteConfig(DashboardTwelveFragment.this))) {
                    userInfo = AppDatabase.getInstance(getHostActivity(DashboardTwelveFragment.this)).getXstreamUserInfo(getConnectionInfo(DashboardTwelveFragment.this).getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(getHostActivity(DashboardTwelveFragment.this)).getXstreamUserInfo(getConnectionInfo(DashboardTwelveFragment.this).getUid());
                }


                return null;
            }
        }.execute();
    }

    /**
     * Finds every view, sets the fixed starting visibilities, attaches focus listeners to the top
     * icons and registers this fragment as the click listener for every tile and icon. bindData
     * writes into these views, so this must run first. The notification check uses activity, which
     * onCreate has already set.
     */
    @SuppressLint("StaticFieldLeak")
    private void bindViews(View view) {
        //LinearLayout
        liveTvLayout = view.findViewById(R.id.ll_livetv);
        moviesLayout = view.findViewById(R.id.ll_movies);
        seriesLayout = view.findViewById(R.id.ll_series);
        epgLayout = view.findViewById(R.id.ll_epg);
        vpnLayout = view.findViewById(R.id.ll_vpn);
        recentLayout = view.findViewById(R.id.ll_recent);
        favouriteLayout = view.findViewById(R.id.ll_favourite);
        settingsLayout = view.findViewById(R.id.ll_settings);
        catchUpLayout = view.findViewById(R.id.ll_catch_up);
        // Hidden from the start, but its click listener is still attached below, so the catch-up
        // case in onClick runs only if this tile is made visible again.
        catchUpLayout.setVisibility(View.GONE);
        recordingLayout = view.findViewById(R.id.ll_recording);
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout =view.findViewById(R.id.ll_search);
        clearCacheLayout = view.findViewById(R.id.ll_clear_cache);
        clearCacheView = view.findViewById(R.id.view_clearcache);
        clearCacheView.setVisibility(View.GONE);
        clearCacheLayout.setVisibility(View.VISIBLE);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountNameView = view.findViewById(R.id.tv_account_name);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        playlistNameView = view.findViewById(R.id.txt_plname);
        appLogoView = view.findViewById(R.id.app_logo);

        //ticker
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleView = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        notificationIcon = view.findViewById(R.id.ivNotification);
        // Same listener type and 1.7f factor as the other top icons below.
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // The notification icon is shown unless UtilMethods reports notifications as disabled for
        // this activity.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);

        //fouces listener
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        //click listener
        searchLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        liveTvLayout.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        epgLayout.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        catchUpLayout.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        multiScreenLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);


        //Set focus for first click
        liveTvLayout.requestFocus();



    }

    /**
     * Fills the bound views from remoteConfig, the host's remoteConfig and connectionInfo. Several
     * blocks set the switch-account and logout icons in turn, and the last one that matches wins.
     * The default shows logout, non-Xstream mode and multi-profile both switch to the account
     * icon, and a parent profile with a sub-profile name does the same. It ends with updateTicker,
     * which depends on the remoteConfig assigned at the top.
     */
    private void bindData() {
        AppHelper.loadImage(activity,"app_logo",appLogoView,R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String subscriptionstatus = MyApplication.getInstance().getPrefManager().getAppName();
        switchAccountIcon.setVisibility(View.GONE);
        logoutIcon.setVisibility(View.VISIBLE);
        if (subscriptionstatus != null && activity.remoteConfig != null) {
            // The upgrade tile shows only when in-app subscription is on in the host's config, the
            // stored app name matches the fixed name (ignoring case) and the user is not
            // subscribed.
            if (activity.remoteConfig.getSub_in_app_status() && subscriptionstatus.equalsIgnoreCase("Purple IPTV")) {
                if (!activity.remoteConfig.isIs_subscribed()) {
                    upgradeLayout.setVisibility(View.VISIBLE);

                } else {
                    upgradeLayout.setVisibility(View.GONE);

                }
            } else {
                upgradeLayout.setVisibility(View.GONE);
            }
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        if (connectionInfo != null) {
            accountNameView.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameView.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // The fragment's own config can still hide the upgrade tile that the host's config decided
        // to show.
        if (remoteConfig != null) {
            if (remoteConfig.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.GONE);
            }

            // wifi
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            // settings
            if (remoteConfig.isShowSettings()) {
                settingIcon.setVisibility(View.VISIBLE);
            } else {
                settingIcon.setVisibility(View.GONE);
            }
            //App list
            if (remoteConfig.isShowAppList()) {
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }
            //AppLock List
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            //Reminder List
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }

            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ")
                    .append(UtilMethods.isXstreamMode(remoteConfig));

            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Checked after the mode check, so multi-profile overrides it and shows the account
            // switch.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        //expiry date here
        if (connectionInfo != null) {
            // In code mode, the expiry comes from the stored login JSON instead of the database.
            // The value is in seconds, so "86400" becomes 86400000 ms before formatting. A missing
            // date, a null parse result or any thrown exception leaves the text blank, not
            // "unlimited" as loadUserInfo shows.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                new StringBuilder().append("bindData: exp date:").append(connectionInfo.getExpire_date());
                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    String expireText = "";
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            long timeInMillis = Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L;
                            expireText = UtilMethods.formatDate(timeInMillis, "dd MMM yyyy");
                            expireDateView.setText(expireText);
                        } else {
                            expireDateView.setText("");
                        }

                    } else {
                        expireDateView.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateView.setText("");
                }
            } else {
                // Any other mode fills the expiry asynchronously; the view is updated later, on
                // the main thread.
                loadUserInfo();
            }
        }

        // Uses the host activity's config, not the fragment's. The names are shown only for a
        // parent-profile setup with a sub-profile name, which replaces the friendly name set
        // earlier.
        if (AppHelper.usesParentProfile(activity.remoteConfig)) {
            if (connectionInfo != null && connectionInfo.getSub_profile_name() != null) {

                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);

                playlistNameView.setVisibility(View.VISIBLE);
                accountNameView.setVisibility(View.VISIBLE);
                accountNameView.setText(connectionInfo.getSub_profile_name());
            } else {
                // INVISIBLE keeps the space the two text views take in the layout, where GONE
                // would remove it.
                playlistNameView.setVisibility(View.INVISIBLE);
                accountNameView.setVisibility(View.INVISIBLE);
            }
        } else {
            playlistNameView.setVisibility(View.INVISIBLE);
            accountNameView.setVisibility(View.INVISIBLE);
        }
        updateTicker();
    }

    /**
     * Runs the same ACTION_SEND query as shareToApps and walks each resolved activity's package
     * and class name.
     */
    private void checkPlugins() {
        PackageManager pm = activity.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resolveInfo = resInfos.get(i);

            new StringBuilder().append("checkplugin: activities:").append(resolveInfo.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(resolveInfo.activityInfo.name);

        }
    }



    /**
     * Hands the stream type ("live", "movie", "series" or "24_7" from onClick) and the connection
     * to UtilMethods.openStream.
     */
    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String stream_type) {
        UtilMethods.openStream(activity,connectionInfo,stream_type);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so bindViews and bindData, which run later in onCreateView, can use the
        // host.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Loads the radio channels in the background and, on the main thread, records whether any
     * exist. The radio icon is only ever made visible here. A null or empty list leaves its
     * visibility as it was.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {


            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasLiveChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasLiveChannels = false;
                    }
                } else {
                    hasLiveChannels = false;
                }
            }


            @Override
            public Void doInBackground(Void... params) {

                liveChannels = AppDatabase.getInstance(getHostActivity(DashboardTwelveFragment.this)).getRadioChannels();

                return null;
            }
        }.execute();
    }
    /**
     * Deletes the whole app cache directory on the calling thread and shows a toast for success or
     * failure. If an exception is thrown, only its stack trace is printed and no toast appears.
     */
    public static void clearCache(Context context) {
        try {

            if (deleteRecursively(context.getCacheDir())) {
                //clear catch_success
                Toast.makeText(context, context.getResources().getString(R.string.clear_catch_clear_catch_success), Toast.LENGTH_SHORT).show();
            } else {
                //error_unknown
                Toast.makeText(context, context.getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the host, the connection and the fragment's config to the shared logout helper.
     * Callers set SessionState.isLoggedIn to false first.
     */
    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppHelper.logoutUser(activity,connectionInfo,remoteConfig);
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to analytics before it is dispatched by view id.
        Analytics.getInstance().trackClick(v, this);
        switch (v.getId()) {
            case R.id.ll_livetv:
                openStreamType("live");
                break;
            case R.id.ll_movies:
                openStreamType("movie");
                break;
            case R.id.ll_series:
                openStreamType("series");
                break;

            case R.id.ll_epg:

                Intent intent_epg = new Intent(activity, CategoryListActivity.class);
                intent_epg.putExtra("connectionInfoModel", connectionInfo);
                intent_epg.putExtra("media_type", "epg");
                startActivity(intent_epg);
                break;
            case R.id.ll_catch_up:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent intent_catchup = new Intent(activity, CategoryListActivity.class);

                    intent_catchup.putExtra("connectionInfoModel", connectionInfo);
                    intent_catchup.putExtra("media_type", "catch_up");
                    startActivity(intent_catchup);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_vpn:

                // Rewarded-ad gate. When the user is not subscribed, an ad object exists, in-app
                // subscription is on and a reward is available, the reward dialog is shown and the
                // VPN screen is not opened.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status()) {
                    if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                        AppHelper.showRewardDialog(this.activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                        return;
                    }
                }


                // Without the gate, the VPN screen opens only if the config turns VPN on;
                // otherwise a no-permission toast is shown.
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_favourite:
                Intent intent_fav = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent_fav.putExtra("connectionInfoModel", connectionInfo);
                intent_fav.putExtra("media_type", "universal_favourite");
                startActivity(intent_fav);
                break;

            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig,activity,connectionInfo);
                break;

            case R.id.ll_recording:
                // Scans the send targets first, then either hands off to the recording plugin or
                // opens its settings entry.
                checkPlugins();

                shareToApps();
                break;
            case R.id.iv_app_list:
                Intent app_list = new Intent(activity, SettingsFragmentActivity.class);
                app_list.putExtra("connectionInfoModel", connectionInfo);
                app_list.putExtra("req_name", RequestNames.APP_LIST);
                app_list.putExtra("req_tag", 22);
                startActivity(app_list);
                break;
            case R.id.iv_search:
            // The search icon and the search tile share this case and both open the "24_7" stream
            // type.
            case R.id.ll_search:
                openStreamType("24_7");
                break;
            case R.id.iv_switch_account:
                // Account switching logs out at once, with no confirm dialog, unlike the logout
                // icon.
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.iv_setting://settings_warning
                // After confirmation, this opens the TV settings app's main screen when that
                // package is installed, and the generic system settings otherwise. Any failure to
                // launch is caught and shown as a short toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {

                            if (UtilMethods.isPackageInstalled(getHostActivity(DashboardTwelveFragment.this), "com.android.tv.settings")) {
                                Intent tvSettingsIntent = new Intent();
                                // NEW_TASK starts the other app's settings screen in its own task.
                                tvSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                                tvSettingsIntent.setComponent(cn);
                                startActivity(tvSettingsIntent);
                            } else {
                                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(settingsIntent);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getHostActivity(DashboardTwelveFragment.this), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                });
                break;


            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.iv_refresh:
                Intent refreshIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
                break;
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();

                        // The logout runs 1 * 1000 = 1000 ms after the dialog closes. The Handler
                        // posts to the looper of the thread that creates it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SessionState.isLoggedIn = false;
                                logout();
                            }
                        }, 1 * 1000);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                });
                break;
            case R.id.iv_lock_app_list:
                Intent lockAppListIntent = new Intent(activity, SettingsFragmentActivity.class);
                lockAppListIntent.putExtra("connectionInfoModel", connectionInfo);
                lockAppListIntent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockAppListIntent.putExtra("req_tag", 23);
                startActivity(lockAppListIntent);
                break;
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            case R.id.iv_radio:
                Intent in_live = new Intent(activity, LiveTVActivity.class);
                in_live.putExtra("connectionInfoModel", connectionInfo);
                in_live.putExtra("media_type", "radio_streams");
                startActivity(in_live);
                break;
            case R.id.ll_upgrade_to_premium:

                Intent premiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);


                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;

            case R.id.ll_clear_cache:

                // Once confirmed, the cache is deleted using requireContext, which throws
                // IllegalStateException if the fragment is no longer attached.
                DialogUtils.showConfirmDialog(activity,
                        activity.getResources().getString(R.string.clear_catch_are_you_sure_want_to_clear_catch_data), new DialogListeners.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                clearCache(requireContext());
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
                break;
            case R.id.ll_recent:
                Intent intent_recent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent_recent.putExtra("connectionInfoModel", connectionInfo);
                intent_recent.putExtra("media_type", "universal_history");
                startActivity(intent_recent);
                break;
            case R.id.ivNotification:
                Intent intent_announcement = new Intent(activity, AnnouncementActivity.class);
                intent_announcement.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent_announcement);
                break;

        }
    }

    /**
     * The static accessors below let the anonymous background tasks read and write fragment
     * fields. Each one returns or replaces the field itself.
     */
    public static RemoteConfigModel getRemoteConfig(DashboardTwelveFragment dashBoardFragment) {
        return dashBoardFragment.remoteConfig;
    }

    public static DashBoardActivity getHostActivity(DashboardTwelveFragment dashBoardFragment) {
        return dashBoardFragment.activity;
    }

    /**
     * Replaces the list reference held by the fragment; it does not copy the contents.
     */
    public static void setLiveChannels(DashboardTwelveFragment dashBoardFragment, List<LiveChannelModel> searchIsInDatabase){
        dashBoardFragment.liveChannels =  searchIsInDatabase;
    }
    public static List getLiveChannels(DashboardTwelveFragment dashBoardFragment){
        return dashBoardFragment.liveChannels;
    }
    public static ConnectionInfoModel getConnectionInfo(DashboardTwelveFragment dashBoardFragment) {
        return dashBoardFragment.connectionInfo;
    }
    public static ImageView getRadioIcon(DashboardTwelveFragment dashBoardFragment) {
        return dashBoardFragment.radioIcon;
    }
    public static TextView getExpireDateView(DashboardTwelveFragment dashBoardFragment) {
        return dashBoardFragment.expireDateView;
    }
    /**
     * Inflates without attaching, because the framework adds the returned view to the container.
     * bindViews must run before bindData, since bindData writes into the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Analytics.trackScreen("Dashboard 12 layout", activity);
        Analytics.getInstance().trackLayout("12 layout");
        // Must be set before bindData, which reads it to fill in the account name and expiry and
        // to choose the profile icons.
        connectionInfo = DashBoardActivity.connectionInfo;
        View v = inflater.inflate(R.layout.fragment_twelve_dashboard, container, false);
        bindViews(v);
        bindData();
        return v;
    }
}
