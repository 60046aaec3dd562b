/*
 * Builds the main dashboard screen for a TV-style player: it inflates the layout, wires every tile
 * and icon to one click handler, and sets which controls are visible from the app name, the remote
 * config and the connection. Data flows from DashBoardActivity's static connection and
 * MyApplication's remote config into bindData, which sets visibility, the account name, the expiry
 * label and the ticker. Two background tasks touch the app database: loadChannels reveals the
 * radio icon when radio channels exist, and loadExpiryDate fills the expiry label for non-code
 * logins. Each click is routed by view id to an activity intent, a system settings screen, a
 * confirmation dialog, the recording plugin or a logout through AppHelper. The static accessors at
 * the end give the anonymous tasks a way to reach the fragment's fields.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * Fragment shown inside DashBoardActivity; it is also the single OnClickListener for all clickable
 * views it binds.
 */
public class DashboardTenFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DashboardPurpleFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Host activity, cast in onCreate, so attaching this fragment to any other activity type
     * throws ClassCastException there; nearly every method reads remote config, rewarded ad state
     * or resources through it.
     */
    public DashBoardActivity activity;
    /**
     * Set only in loadChannels' completion step: true when the radio-channel query returned a
     * non-empty list, false for an empty or null result.
     */
    public boolean hasLiveChannels = false;
    /**
     * Both params are read from the fragment arguments in onCreate and are left null when no
     * arguments were set.
     */
    public String param1;
    public String param2;
    /**
     * Read from DashBoardActivity's static field in onCreateView and passed as the
     * "connectionInfoModel" extra to most screens; it may be null, which bindData handles for the
     * account name and expiry label.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Filled from MyApplication in bindData, so it stays null until onCreateView has run; several
     * click cases read it.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Starts empty but is replaced wholesale by the database result in loadChannels, which can
     * make it null.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    public ImageView appListIcon, switchAccountIcon, logoutIcon, notificationIcon, radioIcon;
    public TextView expireDateText, accountNameText, tickerTitleText;
    public MarqueeView tickerText;
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, favouriteLayout,
            settingsLayout, epgLayout, catchUpLayout, upgradeToPremiumLayout,
            vpnLayout, recordingLayout, multiScreenLayout, recentLayout, searchLayout;
    public ImageView searchIcon, settingIcon, wifiIcon, refreshIcon, lockAppListIcon,
            reminderListIcon, appLogoIcon;
    /**
     * Parsed from the stored notification JSON each time showTicker runs.
     */
    public ModelNotifications notificationsModel;
    public RelativeLayout tickerLayout;

    /**
     * Standard factory: stores both strings in the arguments bundle so they survive fragment
     * re-creation and are restored in onCreate.
     */
    public static DashboardTenFragment newInstance(String param1, String param2) {
        DashboardTenFragment fragment = new DashboardTenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the view exists because bindViews and bindData use it as the context and
        // for remote config.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen and layout tracking are sent every time the view is created, so recreating the
        // view reports again.
        Analytics.trackScreen("Dashboard 10 layout", activity);
        Analytics.getInstance().trackLayout("10 layout");

        // Must be read before bindData, which uses it for the account name, the code-mode check
        // and the expiry lookup.
        connectionInfo = DashBoardActivity.connectionInfo;

        View view = inflater.inflate(R.layout.fragment_m3u_purple_dashboard, container, false);

        // Order matters: bindViews fills the view fields that bindData then sets visibility and
        // text on, and loadChannels later touches radioIcon, so it runs last.
        bindViews(view);
        bindData();
        loadChannels();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The result goes through the static setter so the background step replaces the
                // fragment's list rather than adding to it.
                setLiveChannels(DashboardTenFragment.this,
                        AppDatabase.getInstance(getDashBoardActivity(DashboardTenFragment.this)).getRadioChannels());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null result and an empty list are treated the same: hasLiveChannels becomes
                // false and no view changes.
                if (getLiveChannels(DashboardTenFragment.this) != null) {
                    if (!getLiveChannels(DashboardTenFragment.this).isEmpty()) {
                        hasLiveChannels = true;
                        getRadioIcon(DashboardTenFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        hasLiveChannels = false;
                    }
                } else {
                    hasLiveChannels = false;
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void bindViews(View view) {
        liveTvLayout = view.findViewById(R.id.ll_livetv);
        moviesLayout = view.findViewById(R.id.ll_movies);
        seriesLayout = view.findViewById(R.id.ll_series);
        epgLayout = view.findViewById(R.id.ll_epg);
        vpnLayout = view.findViewById(R.id.ll_vpn);
        recentLayout = view.findViewById(R.id.ll_recent);
        favouriteLayout = view.findViewById(R.id.ll_favourite);
        settingsLayout = view.findViewById(R.id.ll_settings);
        catchUpLayout = view.findViewById(R.id.ll_catch_up);
        recordingLayout = view.findViewById(R.id.ll_recording);
        upgradeToPremiumLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);

        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);

        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);

        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoIcon = view.findViewById(R.id.app_logo);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);


        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderListIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);

        // All eleven icons share the same FocusScaleListener factor of 1.7f; the notification icon
        // gets its listener after its own lookup below.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        notificationIcon = view.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // Notification icon visibility depends only on UtilMethods.isNotificationDisabled, not on
        // remote config.
        if (UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.GONE);
        } else {
            notificationIcon.setVisibility(View.VISIBLE);
        }
        // Every tile and icon points to this fragment, so onClick decides what to do from the view
        // id alone.
        searchLayout.setOnClickListener(this);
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
        upgradeToPremiumLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderListIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        // Gives the live TV tile the starting focus, so D-pad navigation begins there.
        liveTvLayout.requestFocus();

        new AsyncTask<String, String, String>() {

            @Override
            public String doInBackground(String... strings) {
                List<LiveChannelModel> liveStreamsDBModelList = AppDatabase.getInstance(getDashBoardActivity(DashboardTenFragment.this)).getRadioChannels();

                // The list is only walked through, nothing is done with the entries
                if (liveStreamsDBModelList != null) {
                    for (LiveChannelModel channelModel : liveStreamsDBModelList) {

                    }
                }

                return "";
            }
        }.execute();
    }

    /**
     * Sets visibility and text in stages where later steps can override earlier ones: the app name
     * sets the switch-account and logout icons first, the remote config then resets them, and the
     * connection decides how the expiry date is found.
     */
    private void bindData() {
        // Loads the image registered under "app_logo" into the logo view, with
        // R.drawable.logo_wide as the fallback.
        AppHelper.loadImage(activity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();

        String appName = MyApplication.getInstance().getPrefManager().getAppName();

        // One exact app name, compared case-insensitively, shows switch-account instead of logout;
        // any other or null name shows logout.
        if (appName != null) {
            if (appName.equalsIgnoreCase("Purple IPTV")) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            } else {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            }
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // The upgrade tile uses the activity's remote config, not the MyApplication one read
        // above; it shows only when in-app subscription is on, the app name matches and the user
        // is not subscribed, and is hidden in every other case, including a null name or config.
        if (appName != null && activity.remoteConfig != null) {
            if (activity.remoteConfig.getSub_in_app_status() && appName.equalsIgnoreCase("Purple IPTV") && !activity.remoteConfig.isIs_subscribed()) {
                upgradeToPremiumLayout.setVisibility(View.VISIBLE);
            } else {
                upgradeToPremiumLayout.setVisibility(View.GONE);
            }
        } else {
            upgradeToPremiumLayout.setVisibility(View.GONE);
        }
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            // Uses the string resource from the VLC player library module for the unknown-account
            // label.
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        if (remoteConfig != null) {
            // A second subscription check against the MyApplication config can hide the upgrade
            // tile even after the branch above made it visible.
            if (remoteConfig.isIs_subscribed()) {
                upgradeToPremiumLayout.setVisibility(View.GONE);
            }
            // The WiFi, settings, app list, private-menu lock and reminder icons each follow a
            // single remote-config flag: visible when it is true, gone when it is false.
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                settingIcon.setVisibility(View.VISIBLE);
            } else {
                settingIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowAppList()) {
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.getRemind_me()) {
                reminderListIcon.setVisibility(View.VISIBLE);
            } else {
                reminderListIcon.setVisibility(View.GONE);
            }
            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ").append(UtilMethods.isXstreamMode(remoteConfig));
            // This overrides the app-name choice above whenever a remote config exists: xstream
            // mode shows logout, any other mode shows switch-account. For example, a matching app
            // name first shows switch-account, and xstream mode then switches it to logout.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Applied last, so a multi-profile config always ends with switch-account shown and
            // logout hidden, whatever the mode check chose.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {
            // For code-mode logins the expiry comes from the JSON kept in the connection; for
            // other logins it is read from the database in the background. When the connection is
            // null, the expiry label keeps the text from the layout.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is a count of seconds as a string, multiplied by 1000L
                            // into milliseconds for formatting, so "1700000000" becomes
                            // 1,700,000,000,000 ms before it is shown as "dd MMM yyyy".
                            String expireDate = UtilMethods.formatDate((Long.parseLong(modelServerinfo.getUserInfo().getExpDate())) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expireDate);
                            new StringBuilder().append("bindData: exp date: ").append(expireDate);
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {
                loadExpiryDate();
            }
        }
        // Runs after remoteConfig has been assigned, because the ticker depends on its dashboard
        // ticker flag.
        showTicker();
    }

    /**
     * Asks the package manager for every activity that accepts ACTION_SEND with any MIME type and
     * walks the matches, building a text line of package and class name for each; it changes no
     * fragment state and runs just before openRecordings.
     */
    private void checkPlugins() {
        PackageManager packageManager = activity.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_SEND);
        resolveIntent.setType("*/*");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo activity : activities) {
            new StringBuilder().append("checkplugin: activities:").append(activity.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(activity.activityInfo.name);
        }
    }

    /**
     * Shows the ticker only when the stored notification JSON parses to a model and the remote
     * config has the dashboard ticker flag on; in every other case the whole ticker row is hidden.
     */
    private void showTicker() {
        // Gson returns null when the stored preference holds no JSON, which falls to the hidden
        // branch below.
        notificationsModel = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notificationsModel != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notificationsModel.getTitle());
                tickerText.setText(notificationsModel.getMsg());
                // The marquee is started only after its text is set, so it scrolls the current
                // message.
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamType(String stream_type) {
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            // Fields of the anonymous task carry the database result from the background step to
            // the completion step.
            public String expiryDate = "";

            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... voids) {
                // Profiles that use a parent profile look up the user info under the parent
                // profile id; all others use the connection's own uid. Both paths need
                // connectionInfo to be non-null, which bindData checks before calling this.
                if (AppHelper.usesParentProfile(getRemoteConfig(DashboardTenFragment.this))) {
                    userInfo = AppDatabase.getInstance(getDashBoardActivity(DashboardTenFragment.this)).getXstreamUserInfo(getConnectionInfo(DashboardTenFragment.this).getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(getDashBoardActivity(DashboardTenFragment.this)).getXstreamUserInfo(getConnectionInfo(DashboardTenFragment.this).getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    if (userInfo != null) {
                        // A null or empty expiry string means no end date and shows the unlimited
                        // label; a non-numeric one shows "N/A".
                        if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                            try {
                                // Same seconds-to-milliseconds step as code mode, so "1700000000"
                                // is parsed and multiplied by 1000L before formatting.
                                expiryDate = UtilMethods.formatDate((Long.parseLong(userInfo.getExpiry_date())) * 1000L, "dd MMM yyyy");
                            } catch (NumberFormatException e) {
                                expiryDate = "N/A";
                            }
                        } else {
                            expiryDate = getDashBoardActivity(DashboardTenFragment.this).getString(R.string.str_unlimited);
                        }
                        UtilMethods.logDebug("expire123_", String.valueOf(expiryDate));
                        // The unlimited label is also the fallback when the computed text is
                        // empty.
                        if (!TextUtils.isEmpty(expiryDate)) {
                            getExpireDateText(DashboardTenFragment.this).setText(expiryDate);
                        } else {
                            getExpireDateText(DashboardTenFragment.this).setText(getDashBoardActivity(DashboardTenFragment.this).getString(R.string.str_unlimited));
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackClick(view, this);
        switch (view.getId()) {
            // Opens the announcements screen with the current connection.
            case R.id.ivNotification:
                Intent announcementIntent = new Intent(activity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);
                break;
            // Catch-up is gated by UtilMethods.isCatchUpAllowed on the remote config; without
            // permission a long toast appears and nothing opens.
            case R.id.ll_catch_up:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUPIntent = new Intent(activity, CategoryListActivity.class);
                    catchUPIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUPIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUPIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            // The search tile and the search icon share this case and open the same search screen
            // in "universal_search" mode.
            case R.id.ll_search:
            case R.id.iv_search:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            // Refresh, app list, lock app list, upgrade and VPN all open SettingsFragmentActivity
            // and differ only in the req_name and req_tag extras that activity receives.
            case R.id.iv_refresh:

                Intent refreshIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
                break;
            // Leaving for system settings needs confirmation; once confirmed, the Android TV
            // settings main screen is launched explicitly when that package is installed,
            // otherwise the generic ACTION_SETTINGS screen opens.
            case R.id.iv_setting:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(getDashBoardActivity(DashboardTenFragment.this), "com.android.tv.settings")) {
                                Intent settings = new Intent();
                                // NEW_TASK lets the external settings component start in its own
                                // task.
                                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                                settings.setComponent(componentName);
                                startActivity(settings);
                            } else {
                                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(settings);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getDashBoardActivity(DashboardTenFragment.this), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // Opens the system WiFi settings directly, with no confirmation.
            case R.id.iv_wifi:
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
                break;
            case R.id.iv_app_list:
                Intent appListIntent = new Intent(activity, SettingsFragmentActivity.class);
                appListIntent.putExtra("connectionInfoModel", connectionInfo);
                appListIntent.putExtra("req_name", RequestNames.APP_LIST);
                appListIntent.putExtra("req_tag", 22);
                startActivity(appListIntent);
                break;
            case R.id.iv_lock_app_list:
                Intent lockAppListIntent = new Intent(activity, SettingsFragmentActivity.class);
                lockAppListIntent.putExtra("connectionInfoModel", connectionInfo);
                lockAppListIntent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockAppListIntent.putExtra("req_tag", 23);
                startActivity(lockAppListIntent);
                break;
            // Logout asks for confirmation first; confirming clears the logged-in session flag
            // before AppHelper ends the session.
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        logout();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // The reminder list is opened with media_type "catch_up".
            case R.id.iv_reminder_list:
                Intent reminderListIntent = new Intent(activity, RemainderListActivity.class);
                reminderListIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderListIntent.putExtra("media_type", "catch_up");
                startActivity(reminderListIntent);
                break;
            // The radio icon opens the live TV screen in "radio_streams" mode; loadChannels makes
            // it visible only when radio channels exist.
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.ll_livetv:
                openStreamType("live");
                break;
            // Switch-account runs the same logout as the logout icon but skips the confirmation
            // dialog.
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;

            case R.id.ll_movies:
                openStreamType("movie");
                break;
            case R.id.ll_series:
                openStreamType("series");
                break;
            // Recent, favourites and search all open the same screen, told apart only by the
            // media_type extra.
            case R.id.ll_recent:
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case R.id.ll_epg:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_favourite:
                Intent intentFav = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intentFav.putExtra("connectionInfoModel", connectionInfo);
                intentFav.putExtra("media_type", "universal_favourite");
                startActivity(intentFav);
                break;
            // Settings opening is delegated to UtilMethods, which receives the remote config,
            // activity and connection.
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;

            // checkPlugins runs first, then openRecordings either hands off to the recording
            // plugin or opens the plugin's settings request.
            case R.id.ll_recording:
                checkPlugins();
                openRecordings();
                break;
            case R.id.ll_upgrade_to_premium:
                Intent upgradeToPremiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                upgradeToPremiumIntent.putExtra("connectionInfoModel", connectionInfo);
                upgradeToPremiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                upgradeToPremiumIntent.putExtra("req_tag", 20);
                startActivity(upgradeToPremiumIntent);
                break;
            // The VPN tile checks in order: the rewarded unlock dialog when the user is
            // unsubscribed, a rewarded ad is loaded, in-app subscription is on and a reward is
            // available; otherwise it opens VPN settings when the VPN flag is on; otherwise it
            // shows the no-permission toast.
            case R.id.ll_vpn:
                // Unsubscribed users may first have to unlock the VPN through the rewarded dialog
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null &&
                    activity.remoteConfig.getSub_in_app_status() &&
                    AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(
                        activity,
                        activity.getString(R.string.str_rewarded_unlock_vpn_header),
                        activity.getString(R.string.str_rewarded_unlock_vpn_text),
                        activity.rewardedAd
                    );
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * When the recording plugin is installed it is opened through a chooser of explicit share
     * intents; when it is not, the recording request in SettingsFragmentActivity is opened with
     * "Recording Plugin" as the reqfor extra.
     */
    private void openRecordings() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager packageManager = activity.getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_SEND);
            resolveIntent.setType("*/*");
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo info = resInfo.get(i);
                String packageName = info.activityInfo.packageName;
                // The match is a substring test, so any package whose name contains the plugin
                // package constant is included.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent shareIntent = new Intent();
                    ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
                    shareIntent.setComponent(comp);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");


                    // The dashboard colors and the remote config are sent to the plugin as Gson
                    // JSON strings inside one bundle, so the plugin receives plain strings rather
                    // than the app's model classes.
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
                    String forRecordingcolorModel = new Gson().toJson(colorModel);
                    String forRecordingremoteConfigModel = new Gson().toJson(remoteConfig);

                    Bundle recordingBundle = new Bundle();
                    recordingBundle.putString("colorModelforrecording", forRecordingcolorModel);
                    recordingBundle.putString("remoteConfigModelforrecording", forRecordingremoteConfigModel);
                    recordingBundle.putString("reqtype", "showrecordinglist");
                    recordingBundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);

                    shareIntent.putExtra("showrecordinglist", recordingBundle);
                    shareIntent.putExtra("pkgname", activity.getPackageName());
                    // The plugin also gets this app's package name, whether the OTG path is
                    // selected and the stored recording path as separate extras.
                    shareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    shareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    shareIntent.setPackage(packageName);
                    targetShareIntents.add(shareIntent);
                }
            }
            // With no matching activity only a line goes to standard output and nothing opens.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target and the others are
                // offered as extra initial intents; with three matches, one is removed as the
                // target and the remaining two go into EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("reqfor", "Recording Plugin");
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    /**
     * Static accessors take the fragment as an argument so the anonymous background tasks can read
     * and write its fields through an explicit fragment reference.
     */
    public static RemoteConfigModel getRemoteConfig(DashboardTenFragment fragment) {
        return fragment.remoteConfig;
    }

    public static ConnectionInfoModel getConnectionInfo(DashboardTenFragment fragment) {
        return fragment.connectionInfo;
    }

    public static TextView getExpireDateText(DashboardTenFragment fragment) {
        return fragment.expireDateText;
    }

    public static List<LiveChannelModel> getLiveChannels(DashboardTenFragment fragment) {
        return fragment.liveChannels;
    }

    /**
     * Replaces the list reference; the background task in loadChannels calls it with the database
     * result.
     */
    public static void setLiveChannels(DashboardTenFragment fragment, List<LiveChannelModel> liveChannels) {
        fragment.liveChannels = liveChannels;
    }

    public static ImageView getRadioIcon(DashboardTenFragment fragment) {
        return fragment.radioIcon;
    }

    public static DashBoardActivity getDashBoardActivity(DashboardTenFragment fragment) {
        return fragment.activity;
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppHelper.logoutUser(
                this.activity,
                connectionInfo,
                remoteConfig
        );
    }

}
