/*
 * Builds the main dashboard screen: a grid of tiles and a row of header icons that open the other
 * screens of the app, plus the account name, subscription expiry date and an optional scrolling
 * notice. onCreate captures the host activity and the current connection, and onCreateView then
 * runs initViews to find views, set up the tiles and attach listeners, followed by bindData to
 * fill them. bindData loads the remote config into a field that the click handler, the expiry
 * lookup, the ticker and the recording launcher all read later. Every tile and icon reports to the
 * single onClick switch, which dispatches on the view id.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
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
import com.zalnotec.androidx.videoplayer.activities.MultiScreenActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.activities.UniversalSearchHistoryLiveActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ColorModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.zalnotec.androidx.videoplayer.views.TeqiqDashboardTextView;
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
 * Implements View.OnClickListener so that one handler, onClick, serves every clickable view this
 * fragment wires up.
 */
public class DashboardTeqiqFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys that newInstance writes into the fragment's Bundle and onCreate reads back
     * into param1 and param2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "DashboardTeqiqFragment";

    // common
    public ConnectionInfoModel connectionInfo;
    /**
     * Null until bindData assigns it. Later readers such as onClick, loadExpiryDate and
     * openRecordingPlugin depend on that assignment having already run.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Set in onCreate by casting getActivity(), so hosting this fragment in any other activity
     * type throws a ClassCastException at that point.
     */
    public DashBoardActivity activity;

    public String param1;
    public String param2;

    //ui controllers
    public TeqiqDashboardTextView liveTvView, moviesView, seriesView, appListView, epgView, settingsView, catchUpView,
            recordingView, multiScreenView, searchView, wifiSettingView, androidSettingView;

    public ImageView reminderListIcon, appLogoIcon, switchAccountIcon, logoutIcon, searchIcon, settingIcon,
            wifiIcon, refreshIcon, appListIcon, lockAppListIcon, notificationIcon;

    // notification
    public ModelNotifications notificationsModel;
    public RelativeLayout tickerLayout;
    public TextView tickerTitleText, accountNameText, expireDateText;
    public MarqueeView tickerText;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input must
     * travel in the arguments Bundle (see newInstance) rather than through constructor parameters.
     */
    public DashboardTeqiqFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into an arguments Bundle. The framework keeps that Bundle across
     * re-creation, and onCreate then reads the values back out.
     */
    public static DashboardTeqiqFragment newInstance(String param1, String param2) {
        DashboardTeqiqFragment fragment = new DashboardTeqiqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are captured here, before onCreateView, because initViews and bindData use
        // them right away. connectionInfo is a snapshot of the activity's static field taken at
        // this moment.
        activity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.connectionInfo;

        // Without arguments (for example, when built with the bare constructor) param1 and param2
        // stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_teqiq, container, false);

        // Records two analytics events each time the view is inflated: a screen view tied to the
        // activity and a layout name.
        Analytics.trackScreen("Dashboard TeqIQ layout" ,activity);

        Analytics.getInstance().trackLayout("TeqIQ layout");

        // initViews must come first because bindData writes into the view fields it assigns.
        // Reversing the order would cause NullPointerExceptions.
        initViews(view);
        bindData();
        return view;
    }

    /**
     * Finds every view by id, configures the twelve dashboard tiles, attaches focus-scaling and
     * click listeners, and gives the live TV tile the initial focus.
     */
    private void initViews(View v) {
        liveTvView = v.findViewById(R.id.ll_livetv);
        moviesView = v.findViewById(R.id.ll_movies);
        seriesView = v.findViewById(R.id.ll_series);
        epgView = v.findViewById(R.id.ll_epg);
        settingsView = v.findViewById(R.id.ll_settings);
        catchUpView = v.findViewById(R.id.ll_catch_up);
        recordingView = v.findViewById(R.id.ll_recording);
        multiScreenView = v.findViewById(R.id.ll_multi_screen);
        searchView = v.findViewById(R.id.ll_search);
        appListView = v.findViewById(R.id.ll_app_list);
        wifiSettingView = v.findViewById(R.id.ll_wifi_setting);
        androidSettingView = v.findViewById(R.id.ll_android_setting);

        tickerLayout = v.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = v.findViewById(R.id.txt_tickertitle);
        tickerText = v.findViewById(R.id.txttickertext);

        lockAppListIcon = v.findViewById(R.id.iv_lock_app_list);
        appListIcon = v.findViewById(R.id.iv_app_list);
        switchAccountIcon = v.findViewById(R.id.iv_switch_account);
        logoutIcon = v.findViewById(R.id.iv_logout);
        searchIcon = v.findViewById(R.id.iv_search);
        settingIcon = v.findViewById(R.id.iv_setting);
        refreshIcon = v.findViewById(R.id.iv_refresh);
        wifiIcon = v.findViewById(R.id.iv_wifi);

        accountNameText = v.findViewById(R.id.tv_account_name);
        expireDateText = v.findViewById(R.id.tv_expire_date);
        appLogoIcon = v.findViewById(R.id.app_logo);

        reminderListIcon = v.findViewById(R.id.iv_reminder_list);

        // The reminder icon gets the same focus-scale listener and factor that is applied to the
        // other header icons further down.
        reminderListIcon.setOnFocusChangeListener(new FocusScaleListener(reminderListIcon,1.7f));
        reminderListIcon.setOnClickListener(this);

        // Each tile is set up with a label, the value 15, an icon drawable and an icon size.
        // getDimension returns pixels as a float, and the int cast truncates it, so 30.75 becomes
        // 30.
        Resources resources = activity.getResources();
        liveTvView.setup(resources.getString(R.string.str_teqiq_live_tv), 15, R.drawable.new_ic_tv,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesView.setup(resources.getString(R.string.str_dashboard_movie), 15, R.drawable.new_ic_movies,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesView.setup(resources.getString(R.string.str_dashboard_tvshows), 15, R.drawable.new_ic_series,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListView.setup(resources.getString(R.string.str_teqiq_on_demand), 15, R.drawable.ic_settings_app,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgView.setup(resources.getString(R.string.str_teqiq_epg), 15, R.drawable.new_ic_epg,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsView.setup(resources.getString(R.string.str_teqiq_app_setting), 15, R.drawable.new_ic_settings,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpView.setup(resources.getString(R.string.str_dashboard_catch_up), 15, R.drawable.new_ic_catch_up,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingView.setup(resources.getString(R.string.str_teqiq_recording), 15, R.drawable.new_ic_recording,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenView.setup(resources.getString(R.string.str_dashboard_multi_screen), 15, R.drawable.new_ic_multi_screen,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchView.setup(resources.getString(R.string.str_search), 15, R.drawable.ic_search_svg,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        wifiSettingView.setup(resources.getString(R.string.str_teqiq_wifi_setting), 15, R.drawable.ic_search_svg,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));
        androidSettingView.setup(resources.getString(R.string.str_teqiq_android_setting), 15, R.drawable.ic_search_svg,
                (int) resources.getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // The notification icon gets focus scaling and click handling here, and its visibility
        // then depends on whether notifications are disabled for this app.
        notificationIcon = v.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon,1.7f));
        notificationIcon.setOnClickListener(this);

        if(!UtilMethods.isNotificationDisabled(activity)){
            notificationIcon.setVisibility(View.VISIBLE);
        }else{
            notificationIcon.setVisibility(View.GONE);
        }
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon,1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon,1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon,1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon,1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon,1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon,1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon,1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon,1.7f));

        // Every tile and header icon routes to onClick. Only views registered in this block (plus
        // the reminder and notification icons above) can trigger its cases.
        appListView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        liveTvView.setOnClickListener(this);
        moviesView.setOnClickListener(this);
        seriesView.setOnClickListener(this);
        epgView.setOnClickListener(this);
        catchUpView.setOnClickListener(this);
        recordingView.setOnClickListener(this);
        multiScreenView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        wifiSettingView.setOnClickListener(this);
        androidSettingView.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);

        // Gives the live TV tile the initial focus, so key navigation starts from it when the
        // screen opens.
        liveTvView.requestFocus();
    }


    @SuppressLint("StaticFieldLeak")
    public void logout() {
        // Delegates the logout to AppHelper along with the current connection and remote config.
        // remoteConfig is whatever bindData last loaded.
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        // Looks up the stored user info for this connection in a background task, then turns its
        // expiry field into the text of expireDateText. It only runs when the connection is not in
        // code mode (see bindData).
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel xstreamUserInfo;
            public String expiryDate;
            @Override
            public Void doInBackground(Void... params) {
                // When the remote config uses a parent profile, the record is keyed by the
                // connection's parent profile id. Otherwise it is keyed by its own uid.
                if(AppHelper.usesParentProfile(remoteConfig)){
                    xstreamUserInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                }else {
                    xstreamUserInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If no record is found, expireDateText keeps whatever text the layout gave it.
                if(xstreamUserInfo != null) {
                    if (xstreamUserInfo != null && xstreamUserInfo.getExpiry_date() != null
                            && !xstreamUserInfo.getExpiry_date().equalsIgnoreCase("")) {

                        try {
                            // The expiry is stored as a string of seconds since the epoch and is
                            // multiplied by 1000 to get milliseconds for formatDate. A non-numeric
                            // value such as "abc" throws NumberFormatException and shows "N/A". A
                            // null or empty value takes the else branch and shows the unlimited
                            // label.
                            expiryDate = UtilMethods.formatDate(Long.parseLong(xstreamUserInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }

                    } else {
                        expiryDate = activity.getString(R.string.str_unlimited);
                    }

                    UtilMethods.logDebug("expire123_", String.valueOf(expiryDate));

                    // This is a final guard: an empty formatted result still falls back to the
                    // unlimited label instead of a blank field.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();

    }

    /**
     * Reads the notification JSON saved in preferences and shows it in the ticker. The ticker
     * appears only when a notification parses and the remote config turns on the dashboard ticker.
     * In every other case, including a null remoteConfig, it is hidden.
     */
    private void bindTicker() {
        // bind notifications
        Gson gson = new Gson();
        String jsonModel = MyApplication.getInstance().getPrefManager().getNotificationJson();
        // Gson returns null for null or empty input, which sends such cases to the hidden-ticker
        // branch. Malformed JSON throws instead.
        notificationsModel = gson.fromJson(jsonModel, ModelNotifications.class);
        if (notificationsModel != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notificationsModel.getTitle());
                tickerText.setText(notificationsModel.getMsg());
                // The marquee is started only after the message is set, so it scrolls the new
                // text.
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the screen from preferences, the remote config and the connection. Visibility calls
     * run in order, so the last one to run for a view decides its state.
     */
    private void bindData() {
        AppHelper.loadImage(activity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        // remoteConfig is assigned here, before anything that reads it: the visibility rules
        // below, loadExpiryDate and bindTicker.
        remoteConfig = MyApplication.getRemoteConfig();

        // The stored app name sets a first choice between the switch-account and logout icons.
        // When remoteConfig is non-null, the block below overrides that choice.
        String app_name  =    MyApplication.getInstance().getPrefManager().getAppName();
        if(app_name!=null && app_name.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        }else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Reads the static connection directly instead of the field captured in onCreate. A null
        // connection shows the unknown label.
        if (DashBoardActivity.connectionInfo != null) {
            accountNameText.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Each feature flag maps to a single view: the reminder list, Wi-Fi icon, settings icon,
        // app-list tile and lock-app-list icon are shown or hidden independently.
        if (remoteConfig!=null)
        {
            if (remoteConfig.getRemind_me()) {
                reminderListIcon.setVisibility(View.VISIBLE);
            } else {
                reminderListIcon.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowWIFI()){
                wifiIcon.setVisibility(View.VISIBLE);
            }else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()){
                settingIcon.setVisibility(View.VISIBLE);
            }else {
                settingIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowAppList())
            {
                appListView.setVisibility(View.VISIBLE);
            }else {
                appListView.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()){
                lockAppListIcon.setVisibility(View.VISIBLE);
            }else {
                lockAppListIcon.setVisibility(View.GONE);
            }

            // This overrides the app-name rule: xstream mode shows logout, and every other mode
            // shows switch account.
            if (UtilMethods.isXstreamMode(remoteConfig))
            {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            }else {


                // hide logout and show switch account button
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);

            }


            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile()))
            {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

        }

        // With no connection, the expiry text is left unchanged. In code mode the expiry comes
        // from login JSON stored on the connection. Otherwise it is loaded asynchronously by
        // loadExpiryDate.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo loginData = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (loginData != null) {
                        if (loginData.getUserInfo() != null && loginData.getUserInfo().getExpDate() != null) {
                            // The expiry date is in seconds and is multiplied by 1000 for
                            // formatDate. A non-numeric date makes parseLong throw, and the catch
                            // below turns that into "N/A".
                            String exp_date = UtilMethods.formatDate(Long.parseLong(loginData.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(exp_date);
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

        // Runs after remoteConfig is assigned, because the ticker is shown only when the config
        // enables it.
        bindTicker();
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch, including clicks whose case ends up doing
        // nothing.
        Analytics.getInstance().trackClick(view, this);
        Intent i;
        // Dispatches on the clicked view's id. Some header icons share a case with the tile that
        // does the same thing, such as search, Wi-Fi and Android settings.
        switch (view.getId()) {
            case R.id.ll_livetv:
                // The live TV, movies and series tiles share openStreamList and differ only in the
                // stream type string they pass.
                openStreamList("live");
                break;
            case R.id.ll_movies:
                openStreamList("movie");
                break;
            case R.id.ll_series:
                openStreamList("series");
                break;
            // Most screens open SettingsFragmentActivity with the connection, a request name and a
            // numeric req_tag that selects which settings page to show.
            case R.id.ll_account:
                i = new Intent(activity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_name", RequestNames.ACCOUNT);
                i.putExtra("req_tag", 1);
                startActivity(i);
                break;
            case R.id.ll_app_list:
                // Launches the external on-demand app only if it is installed.
                // getLaunchIntentForPackage can return null (a package with no launcher activity),
                // and in that case the click does nothing. A missing app shows a short toast.
                if(UtilMethods.isPackageInstalled(activity, "com.teqiq.teqiqondemand")){
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.teqiq.teqiqondemand");
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                }else {
                    Toast.makeText(activity, activity.getString(R.string.str_error_app_not_installed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_epg:
                i = new Intent(activity, CategoryListActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "epg");
                startActivity(i);
                break;
            case R.id.ll_vpn:
                // An unsubscribed user with a ready rewarded ad and in-app subscription enabled is
                // shown the reward dialog. The break then skips the VPN screen. In every other
                // case control falls through to the VPN permission check below.
                if (!remoteConfig.isIs_subscribed()) {
                    if (activity.rewardedAd != null
                            && activity.remoteConfig.getSub_in_app_status()
                            && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                        AppHelper.showRewardDialog(
                                activity,
                                activity.getString(R.string.str_rewarded_unlock_vpn_header),
                                activity.getString(R.string.str_rewarded_unlock_vpn_text),
                                activity.rewardedAd
                        );
                        break;
                    }
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    i = new Intent(activity, SettingsFragmentActivity.class);
                    i.putExtra("connectionInfoModel", connectionInfo);
                    i.putExtra("req_name", RequestNames.VPN);
                    i.putExtra("req_tag", 19);
                    startActivity(i);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_catch_up:
                // Catch-up opens the category list in catch_up mode only when the remote config
                // allows it. Otherwise it shows a no-permission toast.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    i = new Intent(activity, CategoryListActivity.class);
                    i.putExtra("connectionInfoModel", connectionInfo);
                    i.putExtra("media_type", "catch_up");
                    startActivity(i);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_upgrade_to_premium:
                i = new Intent(activity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                i.putExtra("req_tag", 20);
                startActivity(i);
                break;
            // Opens the announcements screen for the current connection.
            case R.id.ivNotification:
                Intent announcementIntent = new Intent(activity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);
                break;
            case R.id.ll_recent:
                Intent recentIntent = new Intent(activity,UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel",connectionInfo);
                recentIntent.putExtra("media_type","universal_history");
                startActivity(recentIntent);
                break;
            // The reminder list is opened with media_type catch_up, the same value used by the
            // catch-up category list.
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            case R.id.ll_multi_screen:
                i = new Intent(activity, MultiScreenActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                startActivity(i);
                break;
            // Recording goes through the external plugin when it is installed, or through a
            // settings page otherwise (see openRecordingPlugin).
            case R.id.ll_recording:
                openRecordingPlugin();
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                i = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_search");
                startActivity(i);
                break;
            case R.id.ll_wifi_setting:
            case R.id.iv_wifi:
                // Both the Wi-Fi tile and the Wi-Fi icon open the system Wi-Fi settings panel
                // directly, with no confirmation.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.ll_android_setting:
            case R.id.iv_setting:
                // Leaving the app for system settings requires a confirmation first. On confirm,
                // the dedicated TV settings component is used when that package is installed, and
                // the generic system settings action is used otherwise.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent launchIntent = new Intent();
                                // The explicit component belongs to another package.
                                // FLAG_ACTIVITY_NEW_TASK starts it in its own task instead of this
                                // app's.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                launchIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(launchIntent);
                            } else {
                                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(settingsIntent);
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
            case R.id.iv_lock_app_list:
                i = new Intent(activity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                i.putExtra("req_tag", 23);
                startActivity(i);
                break;
            case R.id.iv_app_list:
                i = new Intent(activity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_name", RequestNames.APP_LIST);
                i.putExtra("req_tag", 22);
                startActivity(i);
                break;
            // Switching account clears the logged-in flag before logout, so the session state is
            // already reset when AppHelper takes over. Unlike the logout icon, there is no
            // confirmation dialog.
            case R.id.iv_switch_account:
                SessionState.isLoggedIn=false;
                logout();
                break;
            case R.id.iv_refresh:
                i = new Intent(activity, SettingsFragmentActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("req_name", RequestNames.REFRESH);
                i.putExtra("req_tag", 17);
                startActivity(i);
                break;
            case R.id.iv_logout:
                // Logout asks for confirmation first. Only onConfirm clears the session flag and
                // logs out, while cancel just closes the dialog.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn=false;
                        logout();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * If the recording plugin is installed, finds its activities that accept ACTION_SEND of any
     * type. Each match gets an explicit intent carrying theme colours, the serialized remote
     * config, the recording path and this app's package, and a chooser is then shown over those
     * intents. If the plugin is missing, the recording settings page is opened instead.
     */
    private void openRecordingPlugin() {
        if(AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents=new ArrayList<Intent>();
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // Lists every activity on the device that can handle a generic send. The loop then
            // keeps only the plugin's own activities.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
            for(int i=0;i<resInfo.size();i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // This is a substring match on the package name, so any package whose name
                // contains the plugin package string also qualifies.
                if(packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");

                    //putting serialize Values of object here to be sent through intent
                    ColorModel mColorModel = new ColorModel();
                    mColorModel.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    mColorModel.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    mColorModel.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    mColorModel.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    mColorModel.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    mColorModel.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    mColorModel.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    mColorModel.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    mColorModel.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson mGson = new Gson();
                    // The remote config is sent as JSON. If remoteConfig is null, Gson produces
                    // the literal text "null".
                    String serializedeadata = mGson.toJson(remoteConfig);
                    String serializedColorData = mGson.toJson(mColorModel);

                    Bundle mBundle = new Bundle();
                    mBundle.putString("colorModelforrecording", serializedColorData);
                    mBundle.putString("remoteConfigModelforrecording", serializedeadata);
                    mBundle.putString("reqtype","showrecordinglist");
                    mBundle.putString("currently_selected_background_image",AppConstants.BACKGROUND_IMAGE);
                    targetedShareIntent.putExtra("showrecordinglist",mBundle);
                    targetedShareIntent.putExtra("ispathotgselected",DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("pkgname",activity.getPackageName());
                    targetedShareIntent.putExtra("path",MyApplication.getInstance().getPrefManager().getRecordingPath());

                    // setPackage together with the explicit component pins each intent to exactly
                    // one plugin activity.
                    targetedShareIntent.setPackage(packageName);
                    targetShareIntents.add(targetedShareIntent);
                }
            }

            // With no matching activity, the only result is a console line, and nothing opens.
            if(targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            }
            else {
                // The first intent becomes the chooser's main target and the rest are passed as
                // initial intents. With two matches, for example, one is the main target and the
                // other appears alongside it. With a single match, the extra array is empty.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else  {
            // Opens the recording page of the settings screen (req_tag 12) and labels the request
            // as being for the recording plugin.
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            recordingIntent.putExtra("reqfor", "Recording Plugin");
            activity.startActivity(recordingIntent);
        }
    }




    @SuppressLint("StaticFieldLeak")
    private void openStreamList(final String stream_type) {
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }
}
