/*
 * Builds and runs a TV-style home dashboard inside DashBoardActivity: tiles and header icons that
 * open the app's screens. onCreate takes the host activity and the shared connection; onCreateView
 * then calls bindViews, bindData and loadLiveChannels in that order. bindViews must come first
 * because bindData only sets visibility and text on the views it found. bindData reads remote
 * config, then fills the account name, expiry date and ticker; the expiry may come from stored
 * JSON or a background database read. onClick uses the clicked view's id to start activities,
 * mostly passing the connection as "connectionInfoModel".
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zalnotec.androidx.videoplayer.views.MastermindDashboardTextView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * One listener, this fragment, serves every tile and icon, so a new clickable view needs both a
 * setOnClickListener call in bindViews and a case for its id in onClick.
 */
public class DashboardMastermindFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DashboardMastermind";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Replaced by the database's radio channel list in loadLiveChannels; the empty list only
     * stands until that background read finishes.
     */
    private List<LiveChannelModel> liveChannels = new ArrayList<>();
    /**
     * Cast in onCreate, so this fragment can only be attached to a DashBoardActivity; its public
     * rewardedAd and remoteConfig fields are read directly in bindData and onClick.
     */
    private DashBoardActivity activity;
    /**
     * Copied once from the static DashBoardActivity.connectionInfo in onCreate, so a later change
     * to that static field does not reach this field.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Stays null until bindData runs; updateTicker, the user-info lookup and most click handlers
     * read it afterwards.
     */
    private RemoteConfigModel remoteConfig;
    private ImageView wifiIcon, reminderIcon, notificationIcon, appLogoIcon, radioIcon;
    private ImageView settingsIcon, refreshIcon, logoutIcon, switchAccountIcon, appListIcon;
    private ImageView searchIcon, lockAppListIcon;

    private MastermindDashboardTextView liveTvTile, moviesTile, seriesTile, epgTile, vpnTile;
    private MastermindDashboardTextView recentTile, favouriteTile, appListTile, accountTile;
    private MastermindDashboardTextView settingsTile, catchUpTile, recordingTile, multiScreenTile, searchTile;

    private TextView accountNameText, expireDateText, tickerTitle;
    private MarqueeView tickerText;
    /**
     * Rebuilt from the stored JSON on every updateTicker call; it is null when there is no stored
     * JSON.
     */
    private ModelNotifications notifications;
    private RelativeLayout tickerLayout;
    /**
     * Becomes true after loadLiveChannels finds at least one radio channel, and false when the
     * list is null or empty.
     */
    private boolean hasChannels = false;

    public DashboardMastermindFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument bundle under ARG_PARAM1 and ARG_PARAM2; onCreate reads
     * them back, and either may be null.
     */
    public static DashboardMastermindFragment newInstance(String param1, String param2) {
        DashboardMastermindFragment fragment = new DashboardMastermindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in onCreate so it is set before onCreateView runs; bindViews and bindData call
        // activity.getString and getResources on it.
        activity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.connectionInfo;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The ticker appears only when the notification JSON parses to an object and remote config has
     * the dashboard-ticker flag on; in every other case, including a null remoteConfig, the ticker
     * layout is set to GONE.
     */
    private void updateTicker() {
        // Gson returns null for a null JSON string, so a missing preference falls through to the
        // hidden-ticker branch instead of throwing.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false; the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_mastermind, container, false);

        Analytics.trackScreen("Dashboard Mastermind layout", activity);
        Analytics.getInstance().trackLayout("Mastermind layout");

        // bindViews has to come before bindData, because bindData writes visibility and text into
        // the fields it fills, and before loadLiveChannels, whose callback shows radioIcon.
        bindViews(view);
        bindData();
        loadLiveChannels();
        return view;
    }


    @SuppressLint("StaticFieldLeak")
    private void openStreamCategory(String stream_type) {
        // Called with "live", "movie" or "series" from the three content tiles; the activity and
        // the shared connection go to UtilMethods.openStream with that type.
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }

    /**
     * Looks up every tile and header icon, gives each tile its label, icon and icon size, and
     * registers this fragment as the click listener. Visibility that depends on config is left to
     * bindData.
     */
    private void bindViews(View view) {
        liveTvTile = view.findViewById(R.id.ll_livetv);
        moviesTile = view.findViewById(R.id.ll_movies);
        seriesTile = view.findViewById(R.id.ll_series);
        epgTile = view.findViewById(R.id.ll_epg);
        vpnTile = view.findViewById(R.id.ll_vpn);
        recentTile = view.findViewById(R.id.ll_recent);
        favouriteTile = view.findViewById(R.id.ll_favourite);
        settingsTile = view.findViewById(R.id.ll_settings);
        catchUpTile = view.findViewById(R.id.ll_catch_up);
        recordingTile = view.findViewById(R.id.ll_recording);
        multiScreenTile = view.findViewById(R.id.ll_multi_screen);
        searchTile = view.findViewById(R.id.ll_search);
        appListTile = view.findViewById(R.id.ll_app_list);
        accountTile = view.findViewById(R.id.ll_account);

        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogoIcon = view.findViewById(R.id.app_logo);

        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitle = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        notificationIcon = view.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // Whether notifications are disabled is checked once, here. The icon is hidden when they
        // are off and shown otherwise.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }

        // Each tile gets a label string, a gravity value, a drawable and a pixel size read from
        // dimens. The Live TV tile uses the _50 size, movies, series, VPN and app list use _20,
        // and the rest use _30.
        liveTvTile.setContent(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_50));
        moviesTile.setContent(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesTile.setContent(activity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnTile.setContent(activity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListTile.setContent(activity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        epgTile.setContent(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentTile.setContent(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteTile.setContent(activity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsTile.setContent(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpTile.setContent(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingTile.setContent(activity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenTile.setContent(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchTile.setContent(activity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        accountTile.setContent(activity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        radioIcon.setOnClickListener(this);

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        appListTile.setOnClickListener(this);
        accountTile.setOnClickListener(this);
        searchTile.setOnClickListener(this);
        liveTvTile.setOnClickListener(this);
        moviesTile.setOnClickListener(this);
        seriesTile.setOnClickListener(this);
        epgTile.setOnClickListener(this);
        vpnTile.setOnClickListener(this);
        favouriteTile.setOnClickListener(this);
        catchUpTile.setOnClickListener(this);
        recordingTile.setOnClickListener(this);
        multiScreenTile.setOnClickListener(this);
        settingsTile.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentTile.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);

        // Gives the Live TV tile the first focus, so D-pad navigation starts there when the
        // dashboard opens.
        liveTvTile.requestFocus();
    }

    /**
     * Decides header and tile visibility and fills the account name, expiry date and ticker.
     * Several blocks below set the switch-account and logout icons in turn, so the last block that
     * matches decides which of the two stays visible.
     */
    private void bindData() {
        AppHelper.loadImage(activity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        // Must be assigned before updateTicker and loadUserInfo run further down, because both
        // read this field.
        remoteConfig = MyApplication.getRemoteConfig();

        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // This first guess is overwritten whenever remoteConfig is non-null, since the
        // Xstream-mode check further down always sets both icons.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the static connection on the host activity; when it is null the label falls back
        // to the library's "unknown" string.
        if (DashBoardActivity.connectionInfo != null) {
            accountNameText.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Each flag maps to one view: remind-me to the reminder icon, WIFI to the wifi icon,
        // settings to the settings icon, app list to the app-list tile, private menu to the lock
        // icon. With no remote config, the views keep their layout defaults.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) reminderIcon.setVisibility(View.VISIBLE);
            else reminderIcon.setVisibility(View.GONE);

            if (remoteConfig.isShowWIFI()) wifiIcon.setVisibility(View.VISIBLE);
            else wifiIcon.setVisibility(View.GONE);

            if (remoteConfig.isShowSettings()) settingsIcon.setVisibility(View.VISIBLE);
            else settingsIcon.setVisibility(View.GONE);

            if (remoteConfig.isShowAppList()) appListTile.setVisibility(View.VISIBLE);
            else appListTile.setVisibility(View.GONE);

            if (remoteConfig.isPrivate_menu()) lockAppListIcon.setVisibility(View.VISIBLE);
            else lockAppListIcon.setVisibility(View.GONE);

            // In Xstream mode the logout icon is shown; otherwise switch-account is shown. Either
            // way this replaces the app-name choice made above.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            // A multi-profile setting forces switch-account back on, even in Xstream mode. For
            // example, Xstream mode plus multi-profile ends with switch-account visible and logout
            // gone.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }

        // There are two sources for the expiry date. Code-mode connections parse the server info
        // JSON stored on the connection, right here on the main thread; other connections fetch
        // stored user info from the database in loadUserInfo.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo model = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (model != null) {
                        if (model.getUserInfo() != null && model.getUserInfo().getExpDate() != null) {
                            // The expiry is in epoch seconds and is multiplied by 1000 to get the
                            // milliseconds formatDate expects. For example, "1700000000" becomes
                            // 1,700,000,000,000 ms before it is formatted as "dd MMM yyyy".
                            String expDate = UtilMethods.formatDate(Long.parseLong(model.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expDate);
                            new StringBuilder().append("bindData: exp date: ").append(expDate);
                        } else expireDateText.setText("N/A");
                    } else expireDateText.setText("N/A");
                } catch (Exception e) {
                    // Any failure here, whether bad JSON or a non-numeric expiry string, ends with
                    // the same "N/A" text as a missing date.
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else loadUserInfo();
        }

        // This check reads the host activity's remoteConfig, not this fragment's field. When a
        // sub-profile name exists, it replaces the friendly name and forces switch-account on,
        // overriding every earlier icon choice.
        if (AppHelper.usesParentProfile(activity.remoteConfig)) {
            if (connectionInfo != null) {
                if (connectionInfo.getSub_profile_name() != null) {
                    switchAccountIcon.setVisibility(View.VISIBLE);
                    logoutIcon.setVisibility(View.GONE);
                    accountNameText.setVisibility(View.VISIBLE);
                    accountNameText.setText(connectionInfo.getSub_profile_name());
                }
            }
        }

        accountNameText.setSelected(true);
        // Runs last, after remoteConfig has been assigned above, because the ticker flag comes
        // from that object.
        updateTicker();

    }

    @SuppressLint("StaticFieldLeak")
    private void loadUserInfo() {

        new BackgroundTask<Void, Void>() {

            private XstreamUserInfoModel userInfo;
            private String expiryDate;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A null userInfo skips the whole block, so neither "N/A" nor "unlimited" is
                // written in that case.
                if (userInfo != null) {

                    if (userInfo != null) {
                        // A null or empty expiry_date is treated as no expiry and shows the
                        // "unlimited" string.
                        if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                            try {
                                // Same seconds-to-milliseconds step as the code-mode path:
                                // "1700000000" becomes 1,700,000,000,000 ms. A non-numeric value
                                // is caught below and shows "N/A".
                                expiryDate = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                expiryDate = "N/A";
                            }
                        } else {
                            expiryDate = activity.getString(R.string.str_unlimited);
                        }
                    }

                    UtilMethods.logDebug("expire123_", String.valueOf(expiryDate));
                    // Falls back to "unlimited" if formatDate returned an empty string.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }
                }
            }

            @Override
            public Void doInBackground(Void... voids) {

                // Parent-profile setups store user info under the parent profile id, so the lookup
                // key changes. Everything else uses the connection's own uid.
                if (AppHelper.usesParentProfile(remoteConfig))
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                else
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());

                return null;
            }
        }.execute();
    }


    /**
     * If the recording plugin is installed, this opens its recording list through a chooser
     * limited to the plugin's ACTION_SEND activities. If it is not installed, the settings screen
     * opens with the RECORDING request instead.
     */
    private void openRecordings() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetIntents = new ArrayList<>();
            PackageManager packageManager = activity.getPackageManager();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // Asks for every activity that accepts ACTION_SEND with any MIME type, then keeps only
            // those whose package name contains the plugin package.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packName = resolveInfo.activityInfo.packageName;
                if (packName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {

                    Intent targetIntent = new Intent();
                    targetIntent.setComponent(new ComponentName(packName, resolveInfo.activityInfo.name));
                    targetIntent.setAction(Intent.ACTION_SEND);
                    targetIntent.setType("*/*");

                    // Colors are read one by one from this app's resources; each setter matches
                    // its resource name. The set goes to the plugin as JSON under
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
                    // Gson serializes the whole remote config. A null remoteConfig becomes the
                    // JSON text "null", not a missing extra.
                    String jsonRemoteConfig = gson.toJson(remoteConfig);
                    String jsonColorModel = gson.toJson(colorModel);

                    Bundle args = new Bundle();
                    args.putString("colorModelforrecording", jsonColorModel);
                    args.putString("remoteConfigModelforrecording", jsonRemoteConfig);
                    args.putString("reqtype", "showrecordinglist");
                    args.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    // The nested bundle carries the colors, config, request type and background
                    // image. Storage-path details go as separate top-level extras: the OTG flag,
                    // this app's package name and the recording path.
                    targetIntent.putExtra("showrecordinglist", args);
                    targetIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetIntent.putExtra("pkgname", activity.getPackageName());
                    targetIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    // Because the component is set above, the intent is already explicit; setting
                    // the package keeps it inside the plugin as well.
                    targetIntent.setPackage(packName);//Limits the intent to the recording app
                    targetIntents.add(targetIntent);
                }
            }

            // If no activity matched, nothing opens and a line goes to standard output.
            if (targetIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target and the rest become
                // initial intents. With two matches, one is the target and one is in
                // EXTRA_INITIAL_INTENTS; with one match, the extra holds an empty array.
                Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            // Request tag 12 goes with RequestNames.RECORDING, and "reqfor" names the plugin the
            // settings screen should deal with.
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            recordingIntent.putExtra("reqfor", "Recording Plugin");
            activity.startActivity(recordingIntent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {

        new BackgroundTask<Void, Void>() {

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasChannels = true;
                        // The icon is shown only for a non-null, non-empty list; hasChannels
                        // records the same result.
                        radioIcon.setVisibility(View.VISIBLE);
                    }
                    else hasChannels = false;
                } else hasChannels = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Replaces the liveChannels field. The check in onPostExecute reads that field
                // after this background step has returned.
                liveChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {

        // Tracking runs before the switch, so clicks on ids with no case are tracked as well.
        Analytics.getInstance().trackClick(view, this);

        switch (view.getId()) {
            case R.id.ll_account: {
                Intent accountIntent = new Intent(activity, SettingsFragmentActivity.class);
                accountIntent.putExtra("connectionInfoModel", connectionInfo);
                accountIntent.putExtra("req_name", RequestNames.ACCOUNT);
                accountIntent.putExtra("req_tag", 1);
                startActivity(accountIntent);
                break;
            }
            case R.id.ll_livetv:
                openStreamCategory("live");
                break;
            case R.id.ll_movies:
                openStreamCategory("movie");
                break;
            case R.id.ll_series:
                openStreamCategory("series");
                break;
            // The VPN tile offers a rewarded ad first. This needs four things: the user is not
            // subscribed, the host has a rewarded ad loaded, in-app subscription status is on, and
            // AppHelper says the reward is available. Only then is the unlock dialog shown.
            case R.id.ll_vpn: {
                boolean shouldShowVpnAd = false;
                if (!remoteConfig.isIs_subscribed()) {
                    if (activity.rewardedAd != null) {
                        if (activity.remoteConfig.getSub_in_app_status()) {
                            if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                                AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                                shouldShowVpnAd = true;
                            }
                        }
                    }
                }

                // When no ad dialog was shown, the VPN settings screen (tag 19) opens if VPN is
                // enabled in remote config; otherwise a "no permission" toast appears.
                if (!shouldShowVpnAd) {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent vpnScreenIntent = new Intent(activity, SettingsFragmentActivity.class);
                        vpnScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                        vpnScreenIntent.putExtra("req_name", RequestNames.VPN);
                        vpnScreenIntent.putExtra("req_tag", 19);
                        startActivity(vpnScreenIntent);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // The header search icon and the search tile open the same universal search screen.
            case R.id.iv_search:
            case R.id.ll_search: {
                Intent searchIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;
            }
            // The app-list tile and icon share this case and open request APP_LIST with tag 22.
            // The lock icon below uses LOCK_APP_LIST with tag 23.
            case R.id.ll_app_list:
            case R.id.iv_app_list: {
                Intent appListIntent = new Intent(activity, SettingsFragmentActivity.class);
                appListIntent.putExtra("connectionInfoModel", connectionInfo);
                appListIntent.putExtra("req_name", RequestNames.APP_LIST);
                appListIntent.putExtra("req_tag", 22);
                startActivity(appListIntent);
                break;
            }
            case R.id.iv_lock_app_list: {
                Intent lockAppListIntent = new Intent(activity, SettingsFragmentActivity.class);
                lockAppListIntent.putExtra("connectionInfoModel", connectionInfo);
                lockAppListIntent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockAppListIntent.putExtra("req_tag", 23);
                startActivity(lockAppListIntent);
                break;
            }
            case R.id.ll_multi_screen: {
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
            }
            case R.id.ll_epg: {
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            }
            case R.id.ll_recent: {
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            }
            case R.id.ll_favourite: {
                Intent favouriteIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            }
            // Which settings screen opens is left to UtilMethods.openSettings, which gets the
            // config, the activity and the connection.
            case R.id.ll_settings: {
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            }
            // Catch-up opens the category list with media_type "catch_up" only when remote config
            // allows it; otherwise it shows the same "no permission" toast as VPN.
            case R.id.ll_catch_up: {
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent categoryIntent = new Intent(activity, CategoryListActivity.class);
                    categoryIntent.putExtra("connectionInfoModel", connectionInfo);
                    categoryIntent.putExtra("media_type", "catch_up");
                    startActivity(categoryIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.ll_recording:
                openRecordings();
                break;
            // Switch account logs out at once, with no confirmation, after clearing the logged-in
            // flag. The logout icon below asks first.
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                logout();
                break;
            // The flag is cleared and logout runs only on confirm; cancel just closes the dialog.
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
            case R.id.iv_refresh:
                Intent refreshScreenIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshScreenIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshScreenIntent.putExtra("req_tag", 17);
                startActivity(refreshScreenIntent);
                break;
            case R.id.iv_wifi:
                // Opens the system Wi-Fi settings through the platform's Settings action.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // After the warning is confirmed, this tries the Android TV settings app by its
            // component name when that package is installed, and the generic system settings
            // otherwise. Any exception while starting it ends in a short "Something went wrong"
            // toast.
            case R.id.iv_setting: {
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();

                        try {
                            boolean isPackageExist = UtilMethods.isPackageInstalled(activity, "com.android.tv.settings");
                            if (isPackageExist) {
                                Intent intentSetting = new Intent();
                                // The flag is set only on this explicit-component intent, not on
                                // the generic Settings.ACTION_SETTINGS intent below.
                                intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentSetting.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(intentSetting);
                            } else {
                                Intent intentSetting = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intentSetting);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });


                break;
            }
            // The reminder list gets the connection and the media_type "catch_up", the same value
            // the catch-up tile sends.
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            // Opens LiveTVActivity with media_type "radio_streams". The icon is reachable only
            // after loadLiveChannels has made it visible.
            case R.id.iv_radio:{
                Intent intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            }
            case R.id.ivNotification:{
                Intent intent = new Intent(activity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            }
            // Opens the settings screen with UPGRADE_PREMIUM and tag 20 for the view with this id.
            case R.id.ll_upgrade_to_premium: {
                Intent upgradePremium = new Intent(activity, SettingsFragmentActivity.class);
                upgradePremium.putExtra("connectionInfoModel", connectionInfo);
                upgradePremium.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                upgradePremium.putExtra("req_tag", 20);
                startActivity(upgradePremium);
                break;
            }

            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }
}
