/*
 * Builds a TV dashboard screen: a grid of menu tiles and icons, the account name and expiry date,
 * an optional notification ticker, and a small live-channel preview player. onCreateView binds the
 * views and then fills them from the remote config, stored preferences and the database, and
 * checks in the background whether any radio channels exist. onResume picks a channel on a
 * background thread through loadChannelAt and hands its URL to playUrl and startPlayer, which
 * replace the embedded player. onPause and onStop stop playback, and onDestroy releases the
 * player. Every tile and icon sends its clicks to onClick, which mostly starts another activity
 * and passes connectionInfo along.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fof.android.vlcplayer.VLCPlayer;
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
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.zalnotec.androidx.videoplayer.views.SevenDashboardTextView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Registers itself as the click listener for the tiles and icons, so one switch on the view id
 * picks the action. The host must be a DashBoardActivity, because onCreate casts getActivity() to
 * that type and later code reads its static and instance fields.
 */
public class DashboardEightFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate into firstArg and secondArg.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "DashboardEightFrag";
    public boolean channelsLoading = false;
    public String firstArg;
    public String secondArg;
    public DashBoardActivity activity;
    public FrameLayout playerContainer;
    public FrameLayout textureView;
    public VLCPlayer player;
    public ProgressBar progressBar;
    /**
     * Set to false in onResume and true in onPause, so it mirrors whether the fragment is in the
     * foreground.
     */
    public boolean isPaused = false;
    /**
     * Position inside the first live category that loadChannelAt uses when no last-played channel
     * exists. It starts at 0, so the first channel of that category is chosen.
     */
    public int channelIndex = 0;
    /**
     * Set by the background radio lookup: true only when the database returned a non-null,
     * non-empty radio list.
     */
    public boolean hasChannels = false;
    public RemoteConfigModel remoteConfig;
    public ConnectionInfoModel connectionInfo;
    public ImageView radioIcon, switchAccountIcon, logoutIcon, searchIcon, settingIcon;
    public ImageView notificationIcon;
    public ImageView wifiIcon, refreshIcon;
    public TextView accountNameText, noContentText, expireDateText;
    public TextView tickerTitle;
    public MarqueeView tickerText;
    public ImageView appLogo;
    public ImageView lockAppListIcon;
    public ImageView appListIcon;
    public ImageView reminderIcon;
    /**
     * Written on the background thread of loadChannelAt and read by the preview click in onClick.
     * While it is null, clicking the preview does nothing.
     */
    public LiveChannelWithEpgModel currentChannel;
    public RelativeLayout tickerLayout;
    public ModelNotifications notifications;
    /**
     * Radio channels. loadLiveChannels replaces the whole reference with the database result, so
     * it can become null.
     */
    public List<LiveChannelModel> channelList = new ArrayList<>();
    /**
     * Set to true just before the logout helper runs in switchProfile.
     */
    public boolean isSwitchingProfile = false;
    public LinearLayout accountLayout, playlistLayout;
    public SevenDashboardTextView liveTvView, appListView, refreshDataView, searchView, moviesView, seriesView, epgView, favouriteView, recentView, catchUpView, recordingView, multiScreenView, settingsView, vpnView;

    public DashboardEightFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the fragment arguments rather than in fields, so they survive when the
     * system re-creates the fragment. onCreate reads them back.
     */
    public static DashboardEightFragment newInstance(String param1, String param2) {
        DashboardEightFragment fragment = new DashboardEightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with a ClassCastException if the fragment is attached to any other
        // activity type.
        activity = (DashBoardActivity) getActivity();
        // A fragment built with the empty constructor has no arguments, so both fields stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.trackScreen("Dashboard 8 layout", activity);
        Analytics.getInstance().trackLayout("8 layout");
        // Copied from the activity's static field before bindData runs, because bindData and
        // loadUserInfo read this field.
        connectionInfo = DashBoardActivity.connectionInfo;
        View rootView = inflater.inflate(R.layout.fragment_dashboard_eight, container, false);
        // Must come before bindData and loadLiveChannels: both write into the views found here,
        // and the radio task's result touches radioIcon.
        bindViews(rootView);
        bindData();
        loadLiveChannels();
        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Runs off the main thread and swaps in a new list reference. onPostExecute then
                // reads it on the main thread.
                channelList = AppDatabase.getInstance(getDashBoardActivity()).getRadioChannels();
                return null;
            }


            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The radio icon is only ever made visible here and never hidden in this class, so
                // its hidden state comes from the layout. A null or empty result leaves the icon
                // as it was.
                if (getChannelList() != null) {
                    if (!getChannelList().isEmpty()) {
                        hasChannels = true;
                        getRadioIcon().setVisibility(View.VISIBLE);
                    } else {
                        hasChannels = false;
                    }
                } else {
                    hasChannels = false;
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Playback is stopped in onPause, so each return to the foreground reloads the channel at
        // channelIndex. Without a connection there is nothing to query, so this step is skipped,
        // and any exception thrown while starting the task is discarded.
        try {
            if (connectionInfo != null) {
                loadChannelAt(channelIndex);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // The player exists only after startPlayer has run once, so a pause before any channel is
        // loaded is a no-op.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops again on onStop as well. Releasing the native player is left to onDestroy and to
        // startPlayer's replacement step.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadUserInfo() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            public String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(getDashBoardActivity()).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(getDashBoardActivity()).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        // The expiry is stored as seconds in a string and multiplied by 1000 for
                        // milliseconds, e.g. "1700000000" becomes 1700000000000. A value that is
                        // not digits only shows N/A. A null or empty value shows the unlimited
                        // text.
                        try {
                            expiryText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = getDashBoardActivity().getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited text if date formatting produced an empty
                    // string.
                    if (!TextUtils.isEmpty(expiryText)) {
                        getExpireDateText().setText(expiryText);
                    } else {
                        getExpireDateText().setText(getDashBoardActivity().getString(R.string.str_unlimited));  }
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        // The flag is set before AppHelper.logoutUser runs, so it is already true when the logout
        // helper works with the activity.
        isSwitchingProfile = true;
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    private void bindData() {
        // Loads the "app_logo" image into the logo view, with logo_wide as the fallback drawable.
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        // Read here rather than in onCreate, so loadUserInfo and bindTicker, both called later in
        // this method, see the current config.
        remoteConfig = MyApplication.getRemoteConfig();

        // First choice between the switch-account and logout icons, made from the stored app name.
        // The remote-config checks below override it whenever a config is present.
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // When the activity's static connection is null, the name falls back to the unknown string
        // from the player library's resources.
        Context context = activity;
        final ConnectionInfoModel dashboardConnection = DashBoardActivity.connectionInfo;
        if (dashboardConnection != null) {
            accountNameText.setText(dashboardConnection.getFriendly_name());
        } else {
            accountNameText.setText(context.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // Without a remote config, the reminder, wifi, settings and app-list icons keep their
        // layout visibility.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowWIFI()) wifiIcon.setVisibility(View.VISIBLE);
            else wifiIcon.setVisibility(View.GONE);
            if (remoteConfig.isShowSettings()) settingIcon.setVisibility(View.VISIBLE);
            else settingIcon.setVisibility(View.GONE);

            if (remoteConfig.isShowAppList()) appListIcon.setVisibility(View.VISIBLE);
            else appListIcon.setVisibility(View.GONE);
            if (remoteConfig.isPrivate_menu())
                lockAppListIcon.setVisibility(View.VISIBLE);
            else
                lockAppListIcon.setVisibility(View.GONE);

            // Overrides the app-name choice. For example, an app name matching the first branch
            // still ends with logout visible in xstream mode, unless the multi-profile check below
            // turns the switch icon back on.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // Applied last, so a multi-profile config always shows switch-account and hides
            // logout, whatever the earlier checks decided.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        // Code-login connections keep their server info as JSON in the connection itself and are
        // read synchronously. Other connections go through the database in loadUserInfo.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo serverinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is in seconds and is scaled by 1000 to milliseconds
                            // before formatting. A non-numeric value throws, and the catch shows
                            // N/A.
                            String dateutc = UtilMethods.formatDate(Long.parseLong(serverinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(dateutc);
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
                loadUserInfo();
            }
        }

        // Runs last, so remoteConfig has already been assigned when the ticker decides its
        // visibility.
        bindTicker();
    }

    private void bindTicker() {
        // Parses the stored notification JSON into a model. A null result means no notification
        // and hides the ticker.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            // A null remoteConfig hides the ticker.
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                // The title and message come from the parsed notification, and the marquee is
                // started only when the ticker is shown.
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitle.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        // Every lookup below expects these ids in fragment_dashboard_eight. A missing id gives
        // null, and the listener calls further down would then throw.
        liveTvView = rootView.findViewById(R.id.ll_livetv);
        moviesView = rootView.findViewById(R.id.ll_movies);
        seriesView = rootView.findViewById(R.id.ll_series);
        epgView = rootView.findViewById(R.id.ll_epg);
        vpnView = rootView.findViewById(R.id.ll_vpn);
        recentView = rootView.findViewById(R.id.ll_recent);
        favouriteView = rootView.findViewById(R.id.ll_favourite);
        settingsView = rootView.findViewById(R.id.ll_settings);
        catchUpView = rootView.findViewById(R.id.ll_catch_up);
        recordingView = rootView.findViewById(R.id.ll_recording);
        multiScreenView = rootView.findViewById(R.id.ll_multi_screen);
        searchView = rootView.findViewById(R.id.ll_search);
        appListView = rootView.findViewById(R.id.ll_app_list);
        refreshDataView = rootView.findViewById(R.id.ll_refreshdata);
        accountLayout = rootView.findViewById(R.id.ll_account);
        playlistLayout = rootView.findViewById(R.id.llplaylist);
        tickerLayout = rootView.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = rootView.findViewById(R.id.iv_lock_app_list);
        appListIcon = rootView.findViewById(R.id.iv_app_list);
        switchAccountIcon = rootView.findViewById(R.id.iv_switch_account);
        logoutIcon = rootView.findViewById(R.id.iv_logout);
        searchIcon = rootView.findViewById(R.id.iv_search);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        refreshIcon = rootView.findViewById(R.id.iv_refresh);
        wifiIcon = rootView.findViewById(R.id.iv_wifi);
        accountNameText = rootView.findViewById(R.id.tv_account_name);
        tickerTitle = rootView.findViewById(R.id.txt_tickertitle);
        noContentText = rootView.findViewById(R.id.txt_no_content);
        // Hidden at start. playUrl shows it again when there is no URL or the player fails to
        // start.
        noContentText.setVisibility(View.GONE);
        tickerText = rootView.findViewById(R.id.txttickertext);
        expireDateText = rootView.findViewById(R.id.tv_expire_date);
        appLogo = rootView.findViewById(R.id.app_logo);
        playerContainer = rootView.findViewById(R.id.fl_player);
        textureView = rootView.findViewById(R.id.texture_view);
        progressBar = rootView.findViewById(R.id.progressBar_player);
        reminderIcon = rootView.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        notificationIcon = rootView.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // The notification icon shows unless UtilMethods reports notifications as disabled for
        // this activity.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        radioIcon = rootView.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));


        // Each tile gets a label, centred gravity, an icon and the same icon size. getDimension
        // returns pixels as a float, which the cast truncates to an int.
        liveTvView.setItem(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesView.setItem(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesView.setItem(activity.getString(R.string.str_dashboard_series), Gravity.CENTER,  R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnView.setItem(activity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListView.setItem(activity.getString(R.string.str_dashboard_app_list), Gravity.CENTER,  R.drawable.ic_settings_app, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshDataView.setItem(activity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgView.setItem(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentView.setItem(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER,  R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteView.setItem(activity.getString(R.string.str_dashboard_favourites), Gravity.CENTER,  R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsView.setItem(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER,  R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpView.setItem(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER,  R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingView.setItem(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER,  R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenView.setItem(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER,  R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchView.setItem(activity.getString(R.string.str_search), Gravity.CENTER,  R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // Each listener points to this fragment, so adding a tile also needs a matching case in
        // onClick.
        appListView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);

        searchView.setOnClickListener(this);
        liveTvView.setOnClickListener(this);
        moviesView.setOnClickListener(this);
        seriesView.setOnClickListener(this);
        epgView.setOnClickListener(this);
        vpnView.setOnClickListener(this);
        favouriteView.setOnClickListener(this);
        catchUpView.setOnClickListener(this);
        recordingView.setOnClickListener(this);
        multiScreenView.setOnClickListener(this);
        settingsView.setOnClickListener(this);

        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // The preview's listener set here is later removed or restored by playUrl, depending on
        // whether playback could start.
        playerContainer.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshDataView.setOnClickListener(this);

        // Gives the live TV tile initial focus so remote-control navigation has a starting point.
        liveTvView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to analytics before the view id is dispatched.
        Analytics.getInstance().trackClick(v, this);
        switch (v.getId()) {
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                // media_type tells LiveTVActivity which content to open. Here it is the radio
                // list, not live TV.
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.iv_refresh:
                Intent refreshIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                // SettingsFragmentActivity picks its screen from the req_name and req_tag pair.
                // REFRESH with tag 17 is the same pair the refresh-data tile sends.
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
                break;
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.iv_setting:
                // Only after the user confirms does this open the TV settings app through its
                // explicit component when that package is installed, and otherwise the generic
                // system settings. Any failure to start either one shows a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(getDashBoardActivity(), "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getDashBoardActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // The search tile and the search icon share one action: the universal search screen.
            case R.id.ll_search:
            case R.id.iv_search:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.iv_lock_app_list:
                Intent lockAppListIntent = new Intent(activity, SettingsFragmentActivity.class);
                lockAppListIntent.putExtra("connectionInfoModel", connectionInfo);
                lockAppListIntent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockAppListIntent.putExtra("req_tag", 23);
                startActivity(lockAppListIntent);
                break;
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                Intent appListIntent = new Intent(activity, SettingsFragmentActivity.class);
                appListIntent.putExtra("connectionInfoModel", connectionInfo);
                appListIntent.putExtra("req_name", RequestNames.APP_LIST);
                appListIntent.putExtra("req_tag", 22);
                startActivity(appListIntent);
                break;
            // Asks for confirmation first. Only on confirm is the session marked logged out and
            // the profile switched.
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        callSwitchProfile();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // Unlike logout, switching account skips the confirmation dialog.
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                callSwitchProfile();
                break;
            case R.id.ll_account:
                Intent accountIntent = new Intent(activity, SettingsFragmentActivity.class);
                accountIntent.putExtra("connectionInfoModel", connectionInfo);
                accountIntent.putExtra("req_name", RequestNames.ACCOUNT);
                accountIntent.putExtra("req_tag", 1);
                startActivity(accountIntent);
                break;
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            case R.id.ivNotification:
                Intent announcementIntent = new Intent(activity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);
                break;
            // Without a current channel there is nothing to expand. Otherwise full-screen live TV
            // opens on the playing channel and its category name.
            case R.id.fl_player:
                if (currentChannel == null) break;
                Intent fullscreenIntent = new Intent(activity, LiveTVActivity.class);
                fullscreenIntent.putExtra("media_type", "live_fullscreen");
                fullscreenIntent.putExtra("connectionInfoModel", connectionInfo);
                fullscreenIntent.putExtra("currentPlayingChannel", currentChannel);
                fullscreenIntent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(fullscreenIntent);
                break;
            case R.id.ll_livetv:
                openStreamList("live");
                break;
            case R.id.ll_movies:
                openStreamList("movie");
                break;
            case R.id.ll_refreshdata:
                Intent refreshDataIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshDataIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshDataIntent.putExtra("req_tag", 17);
                refreshDataIntent.putExtra("connectionInfoModel", connectionInfo);
                activity.startActivity(refreshDataIntent);
                break;
            case R.id.ll_series:
                openStreamList("series");
                break;
            // An unsubscribed user with a rewarded ad loaded, in-app subscription status on and a
            // reward available gets the reward dialog, and the break leaves without opening VPN.
            // In every other case, the screen opens only when is_vpn_on is true. For example, a
            // subscribed user with VPN on reaches the VPN screen, and an unsubscribed user with no
            // ad falls through to the same check.
            case R.id.ll_vpn:
                boolean vpnAllowed = false;
                if (!remoteConfig.isIs_subscribed()) {
                    if (activity.rewardedAd != null) {
                        if (activity.remoteConfig.getSub_in_app_status()) {
                            if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                                AppHelper.showRewardDialog(activity,
                                        activity.getString(R.string.str_rewarded_unlock_vpn_header),
                                        activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                                break;
                            }
                        }
                    }
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on())
                    vpnAllowed = true;
                if (vpnAllowed) {
                    Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_epg:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_recent:
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case R.id.ll_favourite:
                Intent favouriteIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when UtilMethods allows it for this config. Otherwise a
                // no-permission toast is shown.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(activity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
            case R.id.ll_recording:
                openRecordings();
                break;
            case R.id.ll_settings:
                // Which settings screen opens is decided by UtilMethods from the config.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case R.id.llplaylist:
                // The prompt reads as logout in xstream mode and as profile switching otherwise,
                // but the confirm action is the same in both cases.
                DialogUtils.showConfirmDialog(activity, UtilMethods.isXstreamMode(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?",
                        new DialogListeners.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                SessionState.isLoggedIn = false;
                                callSwitchProfile();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
                break;
            case R.id.ll_upgrade_to_premium:
                Intent premiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);
                break;
        }
    }

    // Offers the recording list to matching installed apps through a chooser,
    // or opens the recordings settings screen when no such app is installed.
    private void openRecordings() {
        // The plugin path is used only when an app with the recording plugin package is installed.
        // Otherwise the built-in recordings settings screen opens.
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = activity.getPackageManager();

            // Queries every activity that accepts ACTION_SEND for any MIME type, then keeps those
            // whose package name contains the plugin package name as a substring.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int j = 0; j < resInfo.size(); j++) {
                ResolveInfo info = resInfo.get(j);
                String packageName = info.activityInfo.packageName;

                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The plugin receives this app's theme colours and remote config as JSON, plus
                    // a request type and background image, inside one bundle under the
                    // showrecordinglist key.
                    Gson gson = new Gson();
                    String remoteJson = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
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
                    bundle.putString("colorModelforrecording", gson.toJson(colorModel));
                    bundle.putString("remoteConfigModelforrecording", remoteJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    targetedShareIntent.putExtra("pkgname", activity.getPackageName());
                    // Also passes the OTG-path flag and the saved recording path, so the plugin
                    // can look in the same storage location.
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // The plugin can be installed and still expose no matching ACTION_SEND activity. Then
            // nothing opens and only a console line is printed.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first target becomes the chooser's main intent and is removed from the list,
                // so it is not offered twice. For example, two matches give one main intent and
                // one EXTRA_INITIAL_INTENTS entry.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamList(final String stream_type) {
        // Opening live, movie or series content is delegated to UtilMethods with the stream type
        // string.
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }

    private void callSwitchProfile() {
        switchProfile();
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadChannelAt(final int index) {

        // Picks and resolves a channel on a background thread, then plays it on the main thread.
        // The progress bar shown in onPreExecute is hidden again in playUrl.
        new BackgroundTask<Void, Void>() {
            public String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                getProgressBar().setVisibility(View.VISIBLE);
                channelsLoading = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Fetches the live categories for this connection uid. Only the first one is used,
                // and only when there is no last-played channel.
                List<LiveChannelModel> list = AppDatabase.getInstance(getDashBoardActivity())
                        .getCategories(getConnectionInfo().getUid(), true, "live");

                // A last-played channel takes priority over the index-based choice.
                LiveChannelWithEpgModel model = AppDatabase.getInstance(getDashBoardActivity()).getLastPlayedChannel(getConnectionInfo().getUid());
                if (model == null) {
                    if (list != null && !list.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(getDashBoardActivity()).getChannelsByCategory(getConnectionInfo().getUid(), list.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // The index must be below the list size. For example, index 0 with five
                        // channels picks the first, while index 5 with five channels picks none
                        // and leaves currentChannel as it was.
                        if (liveChannelList != null && liveChannelList.size() > index) {
                            setCurrentChannel(liveChannelList.get(index));
                        }
                    }
                } else {
                    setCurrentChannel(model);
                }

                if (getCurrentChannel() != null) {
                    LiveChannelModel channel = getCurrentChannel().getLiveTVModel();
                    if (channel != null) {
                        // A stream id that contains "http" is used as the full URL. Any other id
                        // is turned into a live ts URL by AppHelper, using the connection and the
                        // channel's ts and m3u8 links.
                        if (channel.getStream_id().contains("http")) {
                            streamUrl = channel.getStream_id();
                        } else {
                            streamUrl = AppHelper.buildStreamUrl(getDashBoardActivity(), getConnectionInfo(), "live", channel.getStream_id(), "ts",
                                    channel.getLinkTS(), channel.getLinkM3u8());
                        }
                    }
                }return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // streamUrl stays null when no channel was resolved, and playUrl then shows the
                // no-content text.
                playUrl(streamUrl);
            }

        }.execute();
    }

    public final void playUrl(String url) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        // A null or empty URL skips the player entirely: the no-content text shows, the spinner
        // hides and the preview stops responding to clicks.
        if (url != null && !url.equalsIgnoreCase("")) {
            try {
                // startPlayer receives the online header value as its user agent. A non-empty
                // value is sent as User-Agent, and the configured key is used only when that value
                // is empty. For example, a value of "" sends the configured key with an empty
                // value, while null sends no header at all. A null remoteConfig ends in the catch,
                // which shows the no-content text.
                startPlayer(url, remoteConfig.getOnlineHeaderValue() );
                noContentText.setVisibility(View.GONE);
                // The preview click is re-enabled only after the player started, so a failed start
                // cannot open full screen.
                playerContainer.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                noContentText.setVisibility(View.VISIBLE);
                playerContainer.setOnClickListener(null);
            }
            // The spinner is hidden whether starting the player succeeded or threw.
            progressBar.setVisibility(View.GONE);
        } else {
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            playerContainer.setOnClickListener(null);
        }
    }

    public final void startPlayer(String url, String userAgent) {
        // Removes the old view and releases the old player before creating a new one, so only one
        // player holds native resources and sits in the container at a time.
        playerContainer.removeAllViews();
        if (player != null) player.release();
        player = new VLCPlayer(activity);
        playerContainer.addView(player);
        player.initPlayer(player, null, false);
        // Marks the stream as live content, matching the live URLs that loadChannelAt builds.
        player.setLiveContent(true);
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userAgent)) {
            map.put("User-Agent",userAgent);
        } else {
            if (remoteConfig != null && remoteConfig.getOnlineHeaderValue() != null) {
                map.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
            }
        }
        // Starts the source with the header map built above. The event callbacks are all empty, so
        // this fragment does not react to playback events.
        player.setSource(Uri.parse(url), map, new VLCPlayer.VlcEventChangeListener() {
            @Override
            public void onPlaying(Object... args) {

            }

            @Override
            public void onExit() {

            }

            @Override
            public void RunningTime(String time, long inmili) {

            }

            @Override
            public void TotalTime(String time, long inmili) {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onEndReached() {

            }

            @Override
            public void onVOut() {

            }

            @Override
            public void onSwitchPlayer() {

            }
        });
    }

    /**
     * These accessors are how the anonymous background tasks reach the fragment's fields.
     */
    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private List<LiveChannelModel> getChannelList() {
        return channelList;
    }

    private ImageView getRadioIcon() {
        return radioIcon;
    }

    private DashBoardActivity getDashBoardActivity() {
        return activity;
    }

    private ConnectionInfoModel getConnectionInfo() {
        return connectionInfo;
    }

    private LiveChannelWithEpgModel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Called from the background thread of loadChannelAt, while onClick reads the same field on
     * the main thread.
     */
    public void setCurrentChannel(LiveChannelWithEpgModel currentChannel) {
        this.currentChannel = currentChannel;
    }

    private TextView getExpireDateText() {
        return expireDateText;
    }
}
