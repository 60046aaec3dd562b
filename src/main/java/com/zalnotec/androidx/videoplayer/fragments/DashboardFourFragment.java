/*
 * Runs a dashboard screen inside DashBoardActivity: a grid of menu tiles and a row of icon
 * buttons, account details, an optional news ticker and a small live-TV preview. onCreate captures
 * the host activity and its static connection info. onCreateView then wires every clickable view
 * to the single onClick switch, fills labels and visibility from the remote config and stored
 * preferences, and looks up radio channels. Each onResume runs loadCategoryData, which picks a
 * channel (the last played one, or one from the first live category), builds its stream URL, and
 * hands it to playUrl and startVlcPlayer to play inside flPlayer. The player is stopped on pause
 * and stop and released on destroy.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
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
import com.zalnotec.androidx.videoplayer.views.MastermindDashboardTextView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DialogListeners;
import unnamed.FocusScaleListener;
import unnamed.AppHelper;
import unnamed.SessionState;
import unnamed.AppConstants;
import unnamed.RequestNames;
import androidx.annotation.OptIn;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.DialogUtils;
import androidx.media3.common.util.UnstableApi;

/**
 * Implements View.OnClickListener so that every tile and icon registered in bindViews reports to
 * onClick, which branches on the view id. An id with no case in the switch does nothing.
 */
@OptIn(markerClass = UnstableApi.class)
public class DashboardFourFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DashboardFourFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, cast in onCreate. The cast throws ClassCastException if the fragment is
     * attached to any other activity type. Almost every method uses it as the Context for
     * resources, database access and starting screens.
     */
    public DashBoardActivity dashboardActivity;

    public String mParam1;
    public String mParam2;
    /**
     * Reference read from the static DashBoardActivity.connectionInfo during onCreate. Most
     * onClick branches pass it as the "connectionInfoModel" extra, and its uid keys the database
     * lookups in loadCategoryData and loadExpiryDate.
     */
    public ConnectionInfoModel connectionInfoModel;

    public TextView tvExpireDate;
    public TextView txtTickerTitle;
    public TextView tvAccountName;
    public TextView txtNoContent;
    public MarqueeView tickerMarquee;
    public RelativeLayout rlTickerInfo;
    public ImageView ivNotification, ivReminderList, ivWifi, ivAppList, ivLockAppList, ivSearch, ivSetting, ivRefresh, ivLogout, ivSwitchAccount, appLogo, ivRadio;
    public FrameLayout flPlayer, textureView;
    public ProgressBar progressBar;
    /**
     * Stays null until the first successful startVlcPlayer. Each later call releases the old
     * instance and replaces it, so the fragment holds at most one player at a time.
     */
    public VLCPlayer vlcPlayer;
    public RemoteConfigModel remoteConfigModel;
    public ModelNotifications notificationModel;
    public MastermindDashboardTextView llLiveTv, llMovies, llSeries, llVpn, llAppList, llEpg, llRecent, llFavourite, llSettings, llCatchUp, llRecording, llMultiScreen, llSearch, llAccount;
    public boolean isLoading = false;
    /**
     * Set to true in onPause and back to false in onResume.
     */
    public boolean isPaused = false;
    /**
     * Position passed to loadCategoryData from onResume. It is used only when the database has no
     * last-played channel, to pick a channel from the first live category.
     */
    public int selectedIndex = 0;
    /**
     * Written by the doInBackground step of loadCategoryData and read by the fl_player click.
     * While it is null, that click does nothing.
     */
    public LiveChannelWithEpgModel currentChannel;
    /**
     * Replaced as a whole by the radio-channel query in loadLiveChannels. Its emptiness decides
     * hasChannels and whether ivRadio is shown.
     */
    public List<LiveChannelModel> channelList = new ArrayList<>();
    public boolean hasChannels = false;
    /**
     * Set to true by logout() just before the logout helper runs.
     */
    public boolean loggingOut = false;

    public DashboardFourFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with both strings stored under ARG_PARAM1 and ARG_PARAM2, so onCreate
     * can read them again after the system recreates the fragment.
     */
    public static DashboardFourFragment newInstance(String param1, String param2) {
        DashboardFourFragment fragment = new DashboardFourFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = (DashBoardActivity) getActivity();
        connectionInfoModel = DashBoardActivity.connectionInfo;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_dashboard_four, container, false);
        // Records the screen view and this dashboard's layout name with the analytics helper each
        // time the view is created.
        Analytics.trackScreen("Dashboard 4 layout", dashboardActivity);
        Analytics.getInstance().trackLayout("4 layout");
        // The order matters: bindViews finds the views that bindData then fills and toggles, and
        // loadLiveChannels later reveals ivRadio. Running bindData first would dereference null
        // view fields.
        bindViews(root);
        bindData();
        loadLiveChannels();
        return root;
    }

    /**
     * Looks up every view in the inflated root and gives each menu tile its label, gravity, icon
     * and icon size. It attaches focus-scale effects to the icon buttons and registers this
     * fragment as the click listener for every clickable view. Visibility that depends on
     * configuration is left to bindData, except the notification icon, which is decided here.
     */
    private void bindViews(View root) {
        llLiveTv = root.findViewById(R.id.ll_livetv);
        llMovies = root.findViewById(R.id.ll_movies);
        llSeries = root.findViewById(R.id.ll_series);
        llEpg = root.findViewById(R.id.ll_epg);
        llVpn = root.findViewById(R.id.ll_vpn);
        llRecent = root.findViewById(R.id.ll_recent);
        llFavourite = root.findViewById(R.id.ll_favourite);
        llSettings = root.findViewById(R.id.ll_settings);
        llCatchUp = root.findViewById(R.id.ll_catch_up);
        llRecording = root.findViewById(R.id.ll_recording);
        llMultiScreen = root.findViewById(R.id.ll_multi_screen);
        llSearch = root.findViewById(R.id.ll_search);
        llAppList = root.findViewById(R.id.ll_app_list);
        llAccount = root.findViewById(R.id.ll_account);
        rlTickerInfo = root.findViewById(R.id.rl_tickerinfo);
        ivLockAppList = root.findViewById(R.id.iv_lock_app_list);
        ivAppList = root.findViewById(R.id.iv_app_list);
        ivSwitchAccount = root.findViewById(R.id.iv_switch_account);
        ivLogout = root.findViewById(R.id.iv_logout);
        ivSearch = root.findViewById(R.id.iv_search);
        ivSetting = root.findViewById(R.id.iv_setting);
        ivRefresh = root.findViewById(R.id.iv_refresh);
        ivWifi = root.findViewById(R.id.iv_wifi);
        tvAccountName = root.findViewById(R.id.tv_account_name);
        txtTickerTitle = root.findViewById(R.id.txt_tickertitle);
        txtNoContent = root.findViewById(R.id.txt_no_content);
        // Hidden until playUrl finds no usable stream or fails to start one.
        txtNoContent.setVisibility(View.GONE);
        tickerMarquee = root.findViewById(R.id.txttickertext);
        tvExpireDate = root.findViewById(R.id.tv_expire_date);
        appLogo = root.findViewById(R.id.app_logo);
        ivNotification = root.findViewById(R.id.ivNotification);
        // On focus the listener scales the icon by a factor of 1.7; the same factor is used for
        // every icon button below.
        ivNotification.setOnFocusChangeListener(new FocusScaleListener(ivNotification, 1.7F));
        ivNotification.setOnClickListener(this);
        // The notification icon is dropped from the layout (GONE) when the utility reports
        // notifications as disabled for this activity.
        if (UtilMethods.isNotificationDisabled(dashboardActivity)) {
            ivNotification.setVisibility(View.GONE);
        } else {
            ivNotification.setVisibility(View.VISIBLE);
        }
        flPlayer = root.findViewById(R.id.fl_player);
        textureView = root.findViewById(R.id.texture_view);
        progressBar = root.findViewById(R.id.progressBar_player);
        ivRadio = root.findViewById(R.id.iv_radio);
        ivRadio.setOnFocusChangeListener(new FocusScaleListener(ivRadio, 1.7F));

        // Each tile takes a label string, a gravity value, an icon drawable and an icon size
        // converted from a dimension resource to whole pixels by the int cast.
        llLiveTv.setContent(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llMovies.setContent(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llSeries.setContent(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llVpn.setContent(dashboardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llAppList.setContent(dashboardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llEpg.setContent(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llRecent.setContent(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, 0);
        llFavourite.setContent(dashboardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, 0);
        llSettings.setContent(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llCatchUp.setContent(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llRecording.setContent(dashboardActivity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llMultiScreen.setContent(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llSearch.setContent(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, 0);
        llAccount.setContent(dashboardActivity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        ivReminderList = root.findViewById(R.id.iv_reminder_list);
        ivReminderList.setOnFocusChangeListener(new FocusScaleListener(ivReminderList, 1.7F));
        ivReminderList.setOnClickListener(this);
        ivAppList.setOnFocusChangeListener(new FocusScaleListener(ivAppList, 1.7F));
        ivSearch.setOnFocusChangeListener(new FocusScaleListener(ivSearch, 1.7F));
        ivSetting.setOnFocusChangeListener(new FocusScaleListener(ivSetting, 1.7F));
        ivWifi.setOnFocusChangeListener(new FocusScaleListener(ivWifi, 1.7F));
        ivRefresh.setOnFocusChangeListener(new FocusScaleListener(ivRefresh, 1.7F));
        ivLogout.setOnFocusChangeListener(new FocusScaleListener(ivLogout, 1.7F));
        ivSwitchAccount.setOnFocusChangeListener(new FocusScaleListener(ivSwitchAccount, 1.7F));
        ivLockAppList.setOnFocusChangeListener(new FocusScaleListener(ivLockAppList, 1.7F));

        // Every tile and icon registered below routes to onClick. The matching switch cases decide
        // what each one opens.
        llAppList.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        llLiveTv.setOnClickListener(this);
        llMovies.setOnClickListener(this);
        llSeries.setOnClickListener(this);
        llEpg.setOnClickListener(this);
        llVpn.setOnClickListener(this);
        llFavourite.setOnClickListener(this);
        llCatchUp.setOnClickListener(this);
        llRecording.setOnClickListener(this);
        llMultiScreen.setOnClickListener(this);
        llSettings.setOnClickListener(this);

        ivSwitchAccount.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llRecent.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivWifi.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
        ivAppList.setOnClickListener(this);
        ivLockAppList.setOnClickListener(this);

        // The preview frame is clickable from the start. playUrl later removes or restores this
        // listener depending on whether a stream could be played.
        flPlayer.setOnClickListener(this);
        ivRadio.setOnClickListener(this);
        // Gives the Live TV tile the initial focus when the screen appears.
        llLiveTv.requestFocus();
    }

    /**
     * Fills the logo, account name, expiry date and ticker, and sets which icons are visible from
     * the remote config. Later visibility rules override earlier ones, so their order decides the
     * final state.
     */
    private void bindData() {
        AppHelper.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfigModel = MyApplication.getRemoteConfig();

        String appName = MyApplication.getInstance().getPrefManager().getAppName();

        // First rule for the account buttons, based on the app name from preferences: a
        // case-insensitive match on one specific name shows switch-account, any other name shows
        // logout. A null name falls into the else branch. Any non-null remote config overrides
        // this below.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            ivSwitchAccount.setVisibility(View.VISIBLE);
            ivLogout.setVisibility(View.GONE);
        } else {
            ivSwitchAccount.setVisibility(View.GONE);
            ivLogout.setVisibility(View.VISIBLE);
        }

        // Reads the static connection info directly rather than the copy taken in onCreate. When
        // it is null, the label falls back to the player library's "unknown" string.
        if (DashBoardActivity.connectionInfo != null)
            tvAccountName.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        else
            tvAccountName.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));

        // When the remote config is null, none of these toggles run and every icon keeps the
        // visibility it has in the layout or was given above.
        if (remoteConfigModel != null) {
            if (remoteConfigModel.getRemind_me()) {
                ivReminderList.setVisibility(View.VISIBLE);
            } else {
                ivReminderList.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowWIFI()) {
                ivWifi.setVisibility(View.VISIBLE);
            } else {
                ivWifi.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowSettings()) {
                ivSetting.setVisibility(View.VISIBLE);
            } else {
                ivSetting.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isShowAppList()) {
                llAppList.setVisibility(View.VISIBLE);
            } else {
                llAppList.setVisibility(View.GONE);
            }
            if (remoteConfigModel.isPrivate_menu()) {
                ivLockAppList.setVisibility(View.VISIBLE);
            } else {
                ivLockAppList.setVisibility(View.GONE);
            }
            // Overrides the app-name rule: Xstream mode shows logout and any other mode shows
            // switch-account.
            if (UtilMethods.isXstreamMode(remoteConfigModel)) {
                ivSwitchAccount.setVisibility(View.GONE);
                ivLogout.setVisibility(View.VISIBLE);
            } else {
                ivSwitchAccount.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.GONE);
            }
            // Applied last, so a multi-profile setting always ends with switch-account visible and
            // logout hidden, whatever the two rules before it chose.
            if (CustomLoginActivity.isMultiProfile(remoteConfigModel.getMulti_profile())) {
                ivSwitchAccount.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.GONE);
            }
        }
        // Expiry has two sources. In code mode it comes from the JSON login data stored on the
        // connection. Otherwise loadExpiryDate reads it from the database. With no connection
        // info, the field is not touched.
        if (connectionInfoModel != null) {
            if (FetchDataActivity.isCodeMode(connectionInfoModel)) {
                try {
                    // Malformed JSON (Gson throws) or a non-numeric expiry (Long.parseLong throws
                    // NumberFormatException) is caught below and shown as "N/A". For example, an
                    // expiry of "1700000000" seconds becomes 1700000000000 milliseconds before
                    // formatting.
                    ModelServerinfo info = new Gson().fromJson(connectionInfoModel.getCodelogindata(), ModelServerinfo.class);
                    if (info != null) {
                        if (info.getUserInfo() != null && info.getUserInfo().getExpDate() != null) {
                            // Expiry is stored in seconds
                            String showDate = UtilMethods.formatDate(Long.parseLong(info.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            tvExpireDate.setText(showDate);
                        } else {
                            tvExpireDate.setText("N/A");
                        }
                    } else {
                        tvExpireDate.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvExpireDate.setText("N/A");
                }
            } else {
                loadExpiryDate();
            }
        }

        setupTicker();
    }

    /**
     * Opens the recording plugin when its package is installed, or the recording settings screen
     * when it is not. Each plugin activity that handles a generic ACTION_SEND gets an explicit
     * intent that carries the theme colours, the remote config as JSON, the recording path and the
     * OTG-path flag.
     */
    private void shareRecordings() {
        if (AppHelper.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> shareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            // Asks the package manager for every activity that accepts ACTION_SEND with any MIME
            // type. The loop then keeps only those whose package name contains the plugin package
            // string; this is a substring match, not an equality test.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();
                    String remoteConfigModelJson = gson.toJson(remoteConfigModel);
                    Bundle b = new Bundle();
                    // Collects the current theme colours into a model and sends it as JSON, so the
                    // plugin screen can be drawn with this app's colours.
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(dashboardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashboardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashboardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(dashboardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashboardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashboardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashboardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(dashboardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    b.putString("colorModelforrecording", gson.toJson(colorModel));
                    b.putString("remoteConfigModelforrecording", remoteConfigModelJson);
                    b.putString("reqtype", "showrecordinglist");
                    b.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", b);
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("pkgname", dashboardActivity.getPackageName());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    shareIntents.add(intent);
                }
            }
            // When no matching activity was found, only a console message is printed and nothing
            // is opened.
            if (shareIntents.isEmpty()) { // Check there are some possible choices
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target and the rest become
                // EXTRA_INITIAL_INTENTS. With three matches, one is the base intent and two are
                // extra entries.
                Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[0]));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // The plugin is missing, so the settings screen opens on the recording request with
            // tag 12, the same request-name/tag pattern the other settings entries use.
            Intent settingsIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            settingsIntent.putExtra("req_name", RequestNames.RECORDING);
            settingsIntent.putExtra("req_tag", 12);
            settingsIntent.putExtra("connectionInfoModel", connectionInfoModel);
            dashboardActivity.startActivity(settingsIntent);
        }
    }

    /**
     * Rebuilds the ticker from the notification JSON stored in preferences. Gson returns null for
     * a null input, which hides the ticker just like a disabled ticker flag does.
     */
    private void setupTicker() {
        notificationModel = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);

        if (notificationModel != null) {
            // Both a stored notification and a remote config with the dashboard-ticker flag on are
            // needed before the title is set and the marquee starts scrolling.
            if (remoteConfigModel != null && remoteConfigModel.getDashbord_ticker() == true) {
                rlTickerInfo.setVisibility(View.VISIBLE);
                txtTickerTitle.setText(notificationModel.getTitle());
                tickerMarquee.setText(notificationModel.getMsg());
                tickerMarquee.startMarquee();
            } else {
                rlTickerInfo.setVisibility(View.GONE);
            }
        } else {
            rlTickerInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the click, then dispatches on the view id. Most branches start another screen with the
     * connection info attached. Settings-type branches open SettingsFragmentActivity, where
     * req_name and req_tag choose the page.
     */
    @Override
    public void onClick(View v) {
        Analytics.getInstance().trackClick(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_epg:
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            // Live TV, movies and series all go through openStreamType, which differs only in the
            // stream-type string.
            case R.id.ll_livetv:
                openStreamType("live");
                break;
            case R.id.ll_movies:
                openStreamType("movie");
                break;
            case R.id.ll_series:
                openStreamType("series");
                break;
            case R.id.ll_vpn:
                // The VPN checks run in order. First, a rewarded-ad unlock dialog is shown when
                // the user is not subscribed, an ad is loaded, in-app subscription is enabled and
                // a reward is available. Otherwise the VPN settings page (tag 19) opens if the
                // config enables VPN. Failing both, a no-permission toast appears.
                if (!remoteConfigModel.isIs_subscribed() && (dashboardActivity.rewardedAd != null) && dashboardActivity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(dashboardActivity.rewardedAd)) {
                    AppHelper.showRewardDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header), dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else if (remoteConfigModel != null && remoteConfigModel.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    intent.putExtra("req_name", RequestNames.VPN);
                    intent.putExtra("req_tag", 19);
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_recording:
                shareRecordings();
                break;
            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            // The app-list tile and the app-list icon share this branch and open the same settings
            // page.
            case R.id.ll_app_list:
            case R.id.iv_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", RequestNames.APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            case R.id.ll_account:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", RequestNames.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                break;
            // Catch-up opens only when the utility allows it for the current config; otherwise the
            // no-permission toast is shown.
            case R.id.ll_catch_up:
                if (UtilMethods.isCatchUpAllowed(remoteConfigModel)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfigModel, dashboardActivity, connectionInfoModel);
                break;
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;
            case R.id.ivNotification:
                intent = new Intent(dashboardActivity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                break;
            case R.id.iv_reminder_list:
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            // The settings icon asks for confirmation before leaving the app for the device
            // settings.
            case R.id.iv_setting:
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // If either intent fails to start, for example with
                        // ActivityNotFoundException when no such activity exists, the error lands
                        // in the catch and a short toast is shown instead.
                        try {
                            // Prefer the Android TV settings app when it is installed
                            if (UtilMethods.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                                Intent tvSettingsIntent = new Intent();
                                tvSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tvSettingsIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(tvSettingsIntent);
                            } else {
                                Intent defaultSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(defaultSettingsIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(dashboardActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                startActivity(intent);
                break;
            // Logout needs confirmation. Only on confirm are the session flag cleared and logout()
            // called; cancelling just closes the dialog.
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
            // Switch account runs the same logout steps as the logout button but without a
            // confirmation dialog.
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            // Opens the system Wi-Fi settings directly, with no confirmation.
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // Opens the full-screen live player on the channel now shown in the preview, along
            // with its category name. This passes the static DashBoardActivity.connectionInfo
            // rather than the fragment's copy.
            case R.id.fl_player:
                if (currentChannel == null) break;
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            // Opens the live player in radio mode. The icon is made visible only when
            // loadLiveChannels finds radio channels.
            case R.id.iv_radio:
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void logout() {
        loggingOut = true;
        AppHelper.logoutUser(dashboardActivity, connectionInfoModel, remoteConfigModel);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            public String expiryText;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // A missing or empty expiry is shown as unlimited. A numeric value is taken as
                    // seconds and multiplied by 1000 before formatting, so "1700000000" becomes
                    // 1700000000000 milliseconds. A non-numeric value becomes "N/A".
                    if (userInfo != null && userInfo.getExpiry_date() != null
                            && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            long libExpiry = Long.parseLong(userInfo.getExpiry_date());
                            String dateFormat = "dd MMM yyyy";
                            String showDate = UtilMethods.formatDate(libExpiry * 1000, dateFormat);
                            expiryText = showDate;
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = dashboardActivity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited text if the computed text ended up empty.
                    if (!TextUtils.isEmpty(expiryText)) {
                        tvExpireDate.setText(expiryText);
                    } else {
                        tvExpireDate.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(dashboardActivity);

                if (AppHelper.usesParentProfile(remoteConfigModel)) {
                    userInfo = db.getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    userInfo = db.getXstreamUserInfo(connectionInfoModel.getUid());
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (vlcPlayer != null) {
            vlcPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            loadCategoryData(selectedIndex);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vlcPlayer != null)
            vlcPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vlcPlayer != null)
            vlcPlayer.release();
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String streamType) {
        UtilMethods.openStream(dashboardActivity, connectionInfoModel, streamType);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (channelList != null) {
                    if (!channelList.isEmpty()) {
                        hasChannels = true;
                        ivRadio.setVisibility(View.VISIBLE);
                    } else {
                        hasChannels = false;
                    }
                } else {
                    hasChannels = false;
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(dashboardActivity);
                channelList = db.getRadioChannels();
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadCategoryData(final int index) {
        new BackgroundTask<Void, Void>() {
            public String url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                // The progress bar appears before the database work starts. playUrl hides it again
                // in every case.
                isLoading = false;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                playUrl(url);

            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(dashboardActivity);
                // Reads the live categories for this connection's uid; they matter only when no
                // last-played channel exists.
                List<LiveChannelModel> tempCategoryList = db.getCategories(connectionInfoModel.getUid(), true, "live");

                LiveChannelWithEpgModel lastPlayedChannel = db.getLastPlayedChannel(connectionInfoModel.getUid());

                // Example: with index 0, the first channel of the first category is picked. With
                // index 3 and only two channels, 2 > 3 fails and nothing is picked. In that case
                // currentChannel is not reset, so a value from an earlier run stays.
                if (lastPlayedChannel == null) {
                    // Fall back to the channel at the given index of the first category
                    if (tempCategoryList != null && !tempCategoryList.isEmpty()) {
                        List<LiveChannelWithEpgModel> tempLiveStreamDBModelList = db.getChannelsByCategory(connectionInfoModel.getUid(), tempCategoryList.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(tempLiveStreamDBModelList));
                        if (tempLiveStreamDBModelList != null) {
                            if (tempLiveStreamDBModelList.size() > index)
                                currentChannel = tempLiveStreamDBModelList.get(index);
                        }
                    }
                } else {
                    currentChannel = lastPlayedChannel;
                }
                // A stream id that contains "http" is used as the URL unchanged. Any other id is
                // passed to the URL builder as live content in ts format, together with the
                // channel's ts and m3u8 links. If there is no channel or no live model, url stays
                // null and playUrl shows the no-content text.
                if (currentChannel != null) {
                    LiveChannelModel channel = currentChannel.getLiveTVModel();
                    if (channel != null) {
                        if (channel.getStream_id().contains("http")) {
                            url = channel.getStream_id();
                        } else {
                            url = AppHelper.buildStreamUrl(dashboardActivity, connectionInfoModel, "live", channel.getStream_id(), "ts", channel.getLinkTS(), channel.getLinkM3u8());
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Plays the resolved URL in the preview, or shows the no-content text when it is null or
     * empty. Every path hides the progress bar and leaves the preview click enabled only when a
     * stream was handed to the player.
     */
    private void playUrl(String streamData) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(streamData));
        if (streamData != null && !streamData.equalsIgnoreCase("")) {
            txtNoContent.setVisibility(View.GONE);
            // Restores the preview click, because a failed earlier attempt may have removed it.
            flPlayer.setOnClickListener(this);
            try {
                // The configured header value is passed as the user agent. An error while starting
                // the player shows the no-content text and detaches the player click.
                startVlcPlayer(streamData, remoteConfigModel != null ? remoteConfigModel.getOnlineHeaderValue() : null);
            } catch (Exception e) {
                e.printStackTrace();
                txtNoContent.setVisibility(View.VISIBLE);
                flPlayer.setOnClickListener(null);
            }
            progressBar.setVisibility(View.GONE);
        } else {
            txtNoContent.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            flPlayer.setOnClickListener(null);
        }
    }

    /**
     * Tears down any previous player and clears the frame, then adds a new VLCPlayer, initialises
     * it and marks the content as live. The old instance must be released first, because the field
     * is overwritten.
     */
    private void startVlcPlayer(String streamData, String userAgent) {
        if (vlcPlayer != null)
            vlcPlayer.release();
        flPlayer.removeAllViews();
        vlcPlayer = new VLCPlayer(dashboardActivity);
        flPlayer.addView(vlcPlayer);
        vlcPlayer.initPlayer(vlcPlayer, null, false);
        vlcPlayer.setLiveContent(true);
        Map<String, String> params = new HashMap<>();
        // playUrl passes the config's header value as userAgent, so a non-empty value is always
        // sent under "User-Agent". The else branch runs only when that value is null or empty. A
        // null value adds nothing. An empty one adds the configured key with an empty value.
        if (!TextUtils.isEmpty(userAgent)) {
            params.put("User-Agent", userAgent);
        } else {
            if (remoteConfigModel != null)
                if (remoteConfigModel.getOnlineHeaderValue() != null)
                    params.put(remoteConfigModel.getOnlineHeaderKey(), remoteConfigModel.getOnlineHeaderValue());
        }
        // Starts the source with the header map. Every player event callback is empty, so the
        // preview does not react to start, end, errors or timing updates.
        vlcPlayer.setSource(Uri.parse(streamData), params, new VLCPlayer.VlcEventChangeListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onEndReached() {

            }

            @Override
            public void onSwitchPlayer() {
                // Do nothing
            }

            @Override
            public void onPlaying(Object... objects) {

            }

            @Override
            public void onVOut() {

            }

            @Override
            public void onExit() {

            }

            @Override
            public void RunningTime(String currentTime, long inmili) {

            }

            @Override
            public void TotalTime(String strTime, long inmili) {

            }
        });
    }
}
