/*
 * Builds a TV-style dashboard screen. It has tiles and icons that start other activities, a
 * muted-free live preview drawn on a TextureView by a MediaPlayer, a notification ticker, the
 * account name and expiry date, and a row of shortcut apps the user picks in a dialog.
 * onCreateView wires the views, fills them from remote config and the connection, and starts
 * background loads for radio channels and added apps. onResume starts channel lookup through
 * playChannelAt, which hands a URL to playUrl. The error listener feeds errorCount back into
 * playChannelAt to try the next channel. The apps dialog and the apps row share alreadyAddedApps
 * and installedApps, and each database change reloads both.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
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
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zalnotec.androidx.videoplayer.models.ExternalAppModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.LiveHorizontalGridView;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.zalnotec.androidx.videoplayer.views.SevenDashboardTextView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundTask;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import unnamed.DialogAppsAdapter;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.AppHelper;
import unnamed.SessionState;
import unnamed.AppConstants;
import unnamed.RequestNames;
import unnamed.Analytics;
import unnamed.HorizontalAppsAdapter;

/**
 * Registered as the click listener of the dashboard tiles and icons, so every tap arrives in
 * onClick and is dispatched on the view id.
 */
public class DashboardnineFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DashboardnineFragment";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * argument1 and argument2.
     */
    public static final String ARG_PARAM1_KEY = "param1";
    public static final String ARG_PARAM2_KEY = "param2";
    /**
     * Read from the static DashBoardActivity.connectionInfo each time the view is created. It is
     * then passed as the "connectionInfoModel" extra on most launched screens, and its uid keys
     * the database lookups.
     */
    public ConnectionInfoModel connectionInfo;
    public String argument1;
    public String argument2;
    /**
     * Set in onCreate by casting getActivity(), so the fragment must be hosted by
     * DashBoardActivity or the cast throws ClassCastException. Almost every method uses it as
     * Context.
     */
    public DashBoardActivity dashBoardActivity;
    public SevenDashboardTextView liveTvButton;
    public SevenDashboardTextView moviesButton;
    public SevenDashboardTextView seriesButton;
    public SevenDashboardTextView epgButton;
    public SevenDashboardTextView vpnButton;
    public SevenDashboardTextView recentButton;
    public SevenDashboardTextView favouriteButton;
    public SevenDashboardTextView settingsButton;
    public SevenDashboardTextView catchUpButton;
    public SevenDashboardTextView recordingButton;
    public SevenDashboardTextView multiScreenButton;
    public SevenDashboardTextView searchButton;
    public SevenDashboardTextView appListButton;
    public SevenDashboardTextView refreshDataButton;
    public LinearLayout accountLayout;
    public LinearLayout playlistLayout;
    public RelativeLayout tickerLayout;
    public ImageView lockAppListIcon;
    public ImageView appListIcon;
    public ImageView switchAccountIcon;
    public ImageView logoutIcon;
    public ImageView searchIcon;
    public ImageView settingIcon;
    public ImageView refreshIcon;
    public ImageView wifiIcon;
    public ImageView notificationIcon;
    public TextView tickerTitleText;
    public MarqueeView tickerText;
    public TextView accountNameText;
    public TextView expireDateText;
    /**
     * Filled in bindData from MyApplication and null before that. Many visibility rules, the VPN
     * and catch-up gates and the playback header read it.
     */
    public RemoteConfigModel remoteConfig;
    public ImageView appLogoIcon;
    public ModelNotifications notifications;
    public ProgressBar playerProgressBar;
    public TextView noContentText;
    /**
     * Written on the background thread of playChannelAt and read on the main thread by the preview
     * click. It stays null until a lookup finds a channel.
     */
    public LiveChannelWithEpgModel currentChannel;
    public FrameLayout playerLayout;
    public TextureView textureView;
    /**
     * Created in initViews and released in onDestroy. playUrl resets it for each new stream, so
     * one instance serves every channel tried.
     */
    public MediaPlayer mediaPlayer;
    /**
     * True only after onPrepared has started playback. onPause pauses the player only then, and
     * playChannelAt clears it before each new lookup.
     */
    public boolean videoReady = false;
    /**
     * Mirrors the resume/pause lifecycle so that a stream which finishes preparing while the
     * fragment is paused is not started.
     */
    public boolean paused = false;
    public ImageView reminderIcon, radioIcon;
    /**
     * Index of the channel tried in the first live group. It grows by one per playback error, so
     * after two errors the channel at index 2 is tried. The shown code does not reset it, so
     * onResume passes the value reached so far.
     */
    public int errorCount = 0;
    // Set by a playback error so the retry skips the last-played channel; cleared in onResume.
    private boolean skipLastPlayed;
    /**
     * True only when the radio channel list loaded by loadAppsRow is non-empty. It is false for a
     * null or empty list.
     */
    public boolean hasAppsRow = false;
    public View notFoundView;
    /**
     * Position of the selected child in the apps row, or -1 before any selection.
     * handleAppsLeftKey treats any value below 1 as the row's first item.
     */
    public int selectedAppPosition = -1;
    public LiveHorizontalGridView appsRowView;
    /**
     * Becomes "apps" when a child of the apps row is selected. No other value is ever written, so
     * after the first selection it stays "apps".
     */
    public String focusedSection = null;
    /**
     * installedApps holds one entry per launcher activity, with an isadded flag. alreadyAddedApps
     * holds the database rows shown in the apps row. The dialog and the row replace both lists on
     * each reload.
     */
    public List<ExternalAppModel> installedApps;
    public List<ExternalAppModel> alreadyAddedApps;
    public DialogAppsAdapter dialogAppsAdapter;
    public SevenDashboardTextView addAppsButton;
    /**
     * The dialog and its grid are kept so toggleAppAdded can rebuild the same grid at the clicked
     * position after changing the database.
     */
    public Dialog appListDialog;
    public VerticalGridView appsDialogGrid;
    public HorizontalAppsAdapter horizontalAppsAdapter;
    /**
     * Set by switchProfile before the logout call so the player's error listener stops scheduling
     * more channel retries.
     */
    public boolean switchingProfile = false;
    /**
     * Radio channels loaded in loadAppsRow. Only their emptiness is used here, to show the radio
     * icon and set hasAppsRow.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();

    public DashboardnineFragment() {
    }


    /**
     * Standard factory. The two strings travel in the arguments bundle so they survive fragment
     * re-creation, and onCreate unpacks them.
     */
    public static DashboardnineFragment newInstance(String param1, String param2) {
        DashboardnineFragment fragment = new DashboardnineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1_KEY, param1);
        args.putString(ARG_PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to Analytics before dispatch, including ids that no case below
        // handles.
        Analytics.getInstance().trackClick(v, this);
        switch (v.getId()) {
            // The three content tiles share openCategory and differ only in the media type string
            // passed on.
            case R.id.ll_livetv:
                openCategory("live");
                break;
            case R.id.ll_movies:
                openCategory("movie");
                break;
            case R.id.ll_series:
                openCategory("series");
                break;
            case R.id.ll_upgrade_to_premium:
                // Screens inside SettingsFragmentActivity are chosen by a RequestNames value plus
                // a numeric req_tag extra. Several cases below repeat this pattern with other
                // pairs.
                Intent intentUpgradeToPremium = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentUpgradeToPremium.putExtra("connectionInfoModel", connectionInfo);
                intentUpgradeToPremium.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intentUpgradeToPremium.putExtra("req_tag", 20);
                startActivity(intentUpgradeToPremium);
                break;
            case R.id.ll_epg:
                Intent intentEpg = new Intent(dashBoardActivity, CategoryListActivity.class);
                intentEpg.putExtra("connectionInfoModel", connectionInfo);
                intentEpg.putExtra("media_type", "epg");
                startActivity(intentEpg);
                break;
            case R.id.ll_vpn:
                // Three outcomes are possible. An unsubscribed user gets a rewarded-unlock dialog
                // when the activity has a rewarded ad, in-app subscription is on in the activity's
                // config, and a reward is available. Otherwise, the VPN screen opens when config
                // enables VPN. Otherwise, a no-permission toast is shown.
                if (!remoteConfig.isIs_subscribed() &&  dashBoardActivity.rewardedAd != null && dashBoardActivity.remoteConfig.getSub_in_app_status()&&AppHelper.isRewardAvailable(dashBoardActivity.rewardedAd)) {
                    AppHelper.showRewardDialog(dashBoardActivity,dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_header),dashBoardActivity.getString(R.string.str_rewarded_unlock_vpn_text),dashBoardActivity.rewardedAd);
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent intentVPN = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                    intentVPN.putExtra("connectionInfoModel", connectionInfo);
                    intentVPN.putExtra("req_name", RequestNames.VPN);
                    intentVPN.putExtra("req_tag", 19);
                    startActivity(intentVPN);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_recent:
                // Recent and favourite open the same activity and differ only in the media_type
                // extra, "universal_history" versus "universal_favourite".
                Intent intentRecent = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intentRecent.putExtra("connectionInfoModel", connectionInfo);
                intentRecent.putExtra("media_type", "universal_history");
                startActivity(intentRecent);
                break;
            case R.id.ll_favourite:
                Intent intentFavourite = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intentFavourite.putExtra("connectionInfoModel", connectionInfo);
                intentFavourite.putExtra("media_type", "universal_favourite");
                startActivity(intentFavourite);
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, dashBoardActivity, connectionInfo);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens the category list in "catch_up" mode only when UtilMethods allows
                // it for the current config. Otherwise a no-permission toast is shown.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent intentCatchUp = new Intent(dashBoardActivity, CategoryListActivity.class);
                    intentCatchUp.putExtra("connectionInfoModel", connectionInfo);
                    intentCatchUp.putExtra("media_type", "catch_up");
                    startActivity(intentCatchUp);
                } else {
                    Toast.makeText(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_recording:
                openRecordings();
                break;
            case R.id.ll_account:
                Intent intentAccount = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentAccount.putExtra("connectionInfoModel", connectionInfo);
                intentAccount.putExtra("req_name", RequestNames.ACCOUNT);
                intentAccount.putExtra("req_tag", 1);
                startActivity(intentAccount);
                break;
            case R.id.iv_lock_app_list:
                Intent intentLockAppList = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentLockAppList.putExtra("connectionInfoModel", connectionInfo);
                intentLockAppList.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intentLockAppList.putExtra("req_tag", 23);
                startActivity(intentLockAppList);
                break;
            case R.id.ll_app_list:
            // The app-list tile and the app-list icon share one case, so both open the same
            // APP_LIST settings screen.
            case R.id.iv_app_list:
                Intent intentAppList = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentAppList.putExtra("connectionInfoModel", connectionInfo);
                intentAppList.putExtra("req_name", RequestNames.APP_LIST);
                intentAppList.putExtra("req_tag", 22);
                startActivity(intentAppList);
                break;
            case R.id.iv_switch_account:
                // Clearing the shared login flag before switchProfile makes the session count as
                // logged out once logout begins.
                SessionState.isLoggedIn = false;
                switchProfile();
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                Intent intentSearch = new Intent(dashBoardActivity, UniversalSearchHistoryLiveActivity.class);
                intentSearch.putExtra("connectionInfoModel", connectionInfo);
                intentSearch.putExtra("media_type", "universal_search");
                startActivity(intentSearch);
                break;
            case R.id.ll_multi_screen:
                Intent intentMultiScreen = new Intent(dashBoardActivity, MultiScreenActivity.class);
                intentMultiScreen.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intentMultiScreen);
                break;
            case R.id.iv_setting:
                // Opening system settings needs confirmation first. The TV settings main activity
                // is preferred when its package is installed, and the generic
                // Settings.ACTION_SETTINGS screen is the fallback. Any exception, such as no
                // activity to handle the intent, is caught and shown as a short toast.
                DialogUtils.showConfirmDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(dashBoardActivity, "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(dashBoardActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.iv_reminder_list:
                // The reminder list is opened with the "catch_up" media type extra.
                Intent intentReminder = new Intent(dashBoardActivity, RemainderListActivity.class);
                intentReminder.putExtra("connectionInfoModel", connectionInfo);
                intentReminder.putExtra("media_type", "catch_up");
                startActivity(intentReminder);
                break;
            case R.id.iv_logout:
                // Logout goes through a confirm dialog. Only onConfirm clears the login flag and
                // calls switchProfile.
                DialogUtils.showConfirmDialog(dashBoardActivity, dashBoardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        switchProfile();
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
                Intent intentRefresh = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentRefresh.putExtra("connectionInfoModel", connectionInfo);
                intentRefresh.putExtra("req_name", RequestNames.REFRESH);
                intentRefresh.putExtra("req_tag", 17);
                startActivity(intentRefresh);
                break;
            case R.id.llplaylist:
                String confirmationText;
                // In Xstream mode the prompt asks about logging out, otherwise about switching
                // profile. Both confirmations end in the same switchProfile call.
                if (UtilMethods.isXstreamMode(remoteConfig)) {
                    confirmationText = "Are you sure want to Logout?";
                } else {
                    confirmationText = "Are you sure want to switch profile?";
                }
                DialogUtils.showConfirmDialog(dashBoardActivity, confirmationText, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        SessionState.isLoggedIn = false;
                        switchProfile();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                break;
            case R.id.iv_radio:
                // The radio icon opens LiveTVActivity in "radio_streams" mode. loadAppsRow makes
                // the icon visible only when radio channels exist.
                Intent intentRadio = new Intent(dashBoardActivity, LiveTVActivity.class);
                intentRadio.putExtra("connectionInfoModel", connectionInfo);
                intentRadio.putExtra("media_type", "radio_streams");
                startActivity(intentRadio);
                break;
            case R.id.fl_player:
                // Tapping the preview does nothing until playChannelAt has found a channel with a
                // live model. This covers both a lookup still running and one that found nothing.
                if (currentChannel == null || currentChannel.getLiveTVModel() == null) {
                    break;
                }
                // The full-screen player gets the previewed channel and its category name, so it
                // can open on the same channel and group.
                Intent intent = new Intent(dashBoardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashBoardActivity.startActivity(intent);
                break;
            case R.id.ll_refreshdata:
                // Same REFRESH screen and tag as the refresh icon, but it is started through the
                // activity rather than the fragment.
                Intent intentRefreshData = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
                intentRefreshData.putExtra("req_name", RequestNames.REFRESH);
                intentRefreshData.putExtra("req_tag", 17);
                intentRefreshData.putExtra("connectionInfoModel", connectionInfo);
                dashBoardActivity.startActivity(intentRefreshData);
                break;
            case R.id.ll_addapps1:
                // Opens the full-screen picker in which installed apps are added to or removed
                // from the shortcut row.
                showAppListDialog();
                break;
            case R.id.ivNotification:
                // The notification icon's visibility is set in initViews, and the click opens the
                // announcements screen.
                Intent announcementIntent = new Intent(dashBoardActivity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so it is set before onCreateView, whose helpers all use it as Context.
        dashBoardActivity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1_KEY);
            argument2 = getArguments().getString(ARG_PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initViews must run before bindData, because bindData writes into the
        // views it finds. The two loaders that follow only start background tasks, so their
        // results reach the views after this method returns.
        connectionInfo = DashBoardActivity.connectionInfo;
        View inflatedView = inflater.inflate(R.layout.fragment_dashboard_nine, container, false);
        Analytics.trackScreen("Dashboard 9 layout",dashBoardActivity);
        Analytics.getInstance().trackLayout("9 layout");
        initViews(inflatedView);
        bindData();
        loadAppsRow();
        loadAlreadyAddedApps();
        return inflatedView;
    }

    /**
     * Looks up every view, sets icons and labels, registers listeners and prepares a fresh
     * MediaPlayer whose output surface is bound to the texture view.
     */
    private void initViews(View inflatedView) {

        liveTvButton = inflatedView.findViewById(R.id.ll_livetv);
        moviesButton = inflatedView.findViewById(R.id.ll_movies);
        seriesButton = inflatedView.findViewById(R.id.ll_series);
        epgButton = inflatedView.findViewById(R.id.ll_epg);
        vpnButton = inflatedView.findViewById(R.id.ll_vpn);
        recentButton = inflatedView.findViewById(R.id.ll_recent);
        favouriteButton = inflatedView.findViewById(R.id.ll_favourite);
        settingsButton = inflatedView.findViewById(R.id.ll_settings);
        catchUpButton = inflatedView.findViewById(R.id.ll_catch_up);
        recordingButton = inflatedView.findViewById(R.id.ll_recording);
        multiScreenButton = inflatedView.findViewById(R.id.ll_multi_screen);
        searchButton = inflatedView.findViewById(R.id.ll_search);
        appListButton = inflatedView.findViewById(R.id.ll_app_list);
        refreshDataButton = inflatedView.findViewById(R.id.ll_refreshdata);
        accountLayout = inflatedView.findViewById(R.id.ll_account);
        playlistLayout = inflatedView.findViewById(R.id.llplaylist);
        tickerLayout = inflatedView.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = inflatedView.findViewById(R.id.iv_lock_app_list);
        appListIcon = inflatedView.findViewById(R.id.iv_app_list);
        switchAccountIcon = inflatedView.findViewById(R.id.iv_switch_account);
        logoutIcon = inflatedView.findViewById(R.id.iv_logout);
        searchIcon = inflatedView.findViewById(R.id.iv_search);
        settingIcon = inflatedView.findViewById(R.id.iv_setting);
        refreshIcon = inflatedView.findViewById(R.id.iv_refresh);
        wifiIcon = inflatedView.findViewById(R.id.iv_wifi);
        accountNameText = inflatedView.findViewById(R.id.tv_account_name);
        tickerTitleText = inflatedView.findViewById(R.id.txt_tickertitle);
        tickerText = inflatedView.findViewById(R.id.txttickertext);
        expireDateText = inflatedView.findViewById(R.id.tv_expire_date);
        appLogoIcon = inflatedView.findViewById(R.id.app_logo);
        playerLayout = inflatedView.findViewById(R.id.fl_player);
        textureView = inflatedView.findViewById(R.id.texture_view);
        playerProgressBar = inflatedView.findViewById(R.id.progressBar_player);
        noContentText = inflatedView.findViewById(R.id.txt_no_content);
        appsRowView = inflatedView.findViewById(R.id.rv_apps);
        addAppsButton = inflatedView.findViewById(R.id.ll_addapps1);
        // The "not found" view starts visible and the apps row hidden. showAppsRow swaps them once
        // at least one added app is loaded.
        notFoundView = inflatedView.findViewById(R.id.viewnotfound);
        notFoundView.setVisibility(View.VISIBLE);

        notificationIcon =inflatedView.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // The notification icon is shown unless UtilMethods reports notifications as disabled for
        // this activity.
        boolean notificationSeen = UtilMethods.isNotificationDisabled(dashBoardActivity);

        if (!notificationSeen) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        appsRowView.setVisibility(View.GONE);
        // When the view is re-created while the fragment lives on, the old player is released
        // before a new one replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Playback can be started before the texture exists. The player receives its output
        // Surface only when onSurfaceTextureAvailable runs, and a null player at that moment gets
        // no surface.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface previewSurface;
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    previewSurface = new Surface(surface);
                    mediaPlayer.setSurface(previewSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface wrapper is released before true is returned. Returning true tells
                // TextureView that it may release the SurfaceTexture itself.
                if (previewSurface != null) {
                    previewSurface.release();
                    previewSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        reminderIcon = inflatedView.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        radioIcon = inflatedView.findViewById(R.id.iv_radio);
        // The radio icon gets focus scaling here, but its visibility is changed only by
        // loadAppsRow, and only when radio channels exist.
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // Each tile gets its label, centred gravity, an icon drawable and one shared icon size
        // read from dimension resources as pixels.
        liveTvButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshDataButton.setItem(dashBoardActivity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        addAppsButton.setItem(dashBoardActivity.getString(R.string.appsortcut), Gravity.CENTER, R.drawable.ic_round_apps_24, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setItem(dashBoardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setItem(dashBoardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) dashBoardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // The header icons get the same FocusScaleListener with factor 1.7f that the notification,
        // reminder and radio icons received above.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        appListButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
        vpnButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        multiScreenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshDataButton.setOnClickListener(this);
        addAppsButton.setOnClickListener(this);
        // Initial focus goes to the live TV tile, so D-pad navigation starts there.
        liveTvButton.requestFocus();
    }

    /**
     * Fills the logo, account name, icon visibility, expiry date and ticker from preferences,
     * remote config and the connection. It needs initViews to have run first.
     */
    private void bindData() {
        AppHelper.loadImage(dashBoardActivity, "app_logo", appLogoIcon, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // A stored app name matching a fixed value picks the switch-account icon over logout. The
        // remote config rules below run afterwards and override this choice whenever config is
        // present.
        if (appName != null && appName.equalsIgnoreCase("Example Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        if (DashBoardActivity.connectionInfo != null) {
            accountNameText.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashBoardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        if (remoteConfig != null) {
            // Each remote config flag maps directly to one icon being VISIBLE or GONE.
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);

            } else {
                reminderIcon.setVisibility(View.GONE);
            }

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
            // The last write wins for the switch/logout pair. Xstream mode shows logout, and
            // multi-profile then forces switch-account. For example, Xstream mode with
            // multi-profile on ends with switch visible and logout gone.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);

            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {
            // In code mode the expiry date comes from JSON stored on the connection. The expiry is
            // a number of seconds, multiplied by 1000 to get milliseconds and formatted as "dd MMM
            // yyyy". A missing value, a null parse result, or any exception such as a non-numeric
            // date shows "N/A".
            if (FetchDataActivity.isCodeMode(connectionInfo)) {

                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            String expiryDate = UtilMethods.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expiryDate);
                            new StringBuilder().append("bindData: exp date: ").append(expiryDate);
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
                // Otherwise the date is read from the database on a background thread, and the
                // text stays as laid out until that finishes.
                loadExpiryDate();
            }

        }
        // The ticker runs last, after remoteConfig has been assigned above, because its visibility
        // depends on the config's ticker flag.
        showNotificationTicker();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears the pause flag and the skip flag, then starts a fresh channel lookup. A
        // stored last-played channel is therefore tried again on every resume, even after errors.
        this.paused = false;
        skipLastPlayed = false;
        playChannelAt(errorCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        // Only a prepared, playing player is paused. A player still preparing is left alone, and
        // onPrepared sees paused and does not start it.
        if (mediaPlayer != null && videoReady) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player here. The view can be re-created before this, which initViews
        // handles by releasing and recreating.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            XstreamUserInfoModel userInfo;
            String expiryText;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            expiryText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = dashBoardActivity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(dashBoardActivity.getString(R.string.str_unlimited));
                    }
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Profiles that use a parent profile read the parent's user info. Others read the
                // info stored under the connection's own uid.
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(dashBoardActivity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(dashBoardActivity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }
        }.execute();

    }

    // Hands the recording list over to the external recording app through a share chooser
    private void openRecordings() {
        if (AppHelper.isAppInstalled(dashBoardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> shareIntents = new ArrayList<>();
            final PackageManager pm = dashBoardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int index = 0; index < resInfo.size(); index++) {

                ResolveInfo appIntent = resInfo.get(index);
                String packageName = appIntent.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, appIntent.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();

                    String remoteConfigModel = gson.toJson(remoteConfig);
                    Bundle args = new Bundle();

                    // The plugin receives this app's resource colours as JSON, so its recording
                    // list can use the same palette.
                    ColorModel colorModel = new ColorModel();

                    colorModel.setUnselected_btn_color(dashBoardActivity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(dashBoardActivity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(dashBoardActivity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(dashBoardActivity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(dashBoardActivity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(dashBoardActivity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(dashBoardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(dashBoardActivity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(dashBoardActivity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                    args.putString("colorModelforrecording", gson.toJson(colorModel));
                    args.putString("remoteConfigModelforrecording", remoteConfigModel);
                    args.putString("reqtype", "showrecordinglist");
                    args.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", args);
                    intent.putExtra("pkgname", dashBoardActivity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    shareIntents.add(intent);
                }
            }
            // When no handler matched, only a console line is printed and no screen opens.
            if (shareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser target and any others are offered
                // as initial intents. With exactly one match the extra array is empty.
                Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
                dashBoardActivity.startActivity(chooserIntent);
            }
        } else {
            Intent intentRecord = new Intent(dashBoardActivity, SettingsFragmentActivity.class);
            intentRecord.putExtra("req_name", RequestNames.RECORDING);
            intentRecord.putExtra("req_tag", 12);
            intentRecord.putExtra("connectionInfoModel", connectionInfo);
            dashBoardActivity.startActivity(intentRecord);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void switchProfile() {
        // The flag is set before logout so that a playback error arriving during logout no longer
        // triggers playChannelAt.
        switchingProfile = true;
        AppHelper.logoutUser(dashBoardActivity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(final String streamType) {
        // Stream opening is delegated to UtilMethods, with the media type string chosen in
        // onClick.
        UtilMethods.openStream(dashBoardActivity, connectionInfo, streamType);
    }

    private void showNotificationTicker() {
        Gson gson = new Gson();
        // The notification is stored in preferences as JSON. Gson returns null for a null string,
        // which hides the ticker like a disabled config flag does.
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                // The marquee is started only after both texts are set, so it scrolls the current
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
    private void loadAppsRow() {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasAppsRow = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasAppsRow = false;
                    }
                } else {
                    hasAppsRow = false;
                }

            }

            @Override
            public Void doInBackground(Void... voids) {
                liveChannels = AppDatabase.getInstance(dashBoardActivity).getRadioChannels();
                return null;
            }
        }.execute();
    }

    /**
     * Starts a stream on the shared player. reset returns it to idle so a new data source can be
     * set. A single HTTP header taken from remote config is sent with the request, and
     * prepareAsync leaves preparation off the main thread.
     */
    private void playUrl(final String uri) {
        final String url = uri;
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        if (url != null) {
            try {
                mediaPlayer.reset();
                Map<String, String> headers = new HashMap<>();
                headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
                // Any exception from reset, the header map or setDataSource lands in the catch
                // below. The catch shows the no-content text and hides the spinner.
                mediaPlayer.setDataSource(dashBoardActivity, Uri.parse(url), headers);
                mediaPlayer.prepareAsync(); // prepare async to not block main thread
                playerProgressBar.setVisibility(View.VISIBLE);
                // The listeners are set after prepareAsync, but this method runs on the main
                // thread that created the player, so callbacks are delivered through its looper
                // only after this method returns.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A stream that becomes ready after onPause is not started, and its
                        // spinner stays visible. onResume loads the channel again.
                        if (!paused) {
                            playerProgressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            videoReady = true;
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                        // Each error moves to the next index in the first live group and sets the
                        // skip flag, so the retry ignores the last-played channel. Returning true
                        // marks the error handled, so MediaPlayer does not go on to call an
                        // OnCompletionListener.
                        errorCount++;
                        skipLastPlayed = true;
                        if (!switchingProfile) {
                            playChannelAt(errorCount);
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Buffering start and end info events toggle the spinner during playback.
                        // Other info codes are only logged.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            playerProgressBar.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            playerProgressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                noContentText.setVisibility(View.VISIBLE);
                playerProgressBar.setVisibility(View.GONE);
            }
        } else {
            // Nothing to play: the no-content text shows and the preview takes no clicks.
            noContentText.setVisibility(View.VISIBLE);
            playerProgressBar.setVisibility(View.GONE);
            playerLayout.setOnClickListener(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void setupDialogAppsGrid(VerticalGridView gridView, int scrollPosition) {
        alreadyAddedApps = new ArrayList<>();
        new AsyncTask<ExternalAppModel, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alreadyAddedApps != null) {
                    alreadyAddedApps.clear();
                }
                alreadyAddedApps = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(ExternalAppModel... voids) {
                alreadyAddedApps = AppDatabase.getInstance(dashBoardActivity).getAllAddedApps();
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                new StringBuilder().append("onPostExecute: alreadyaddedlist:").append(alreadyAddedApps.size());
                // The scan has to follow the database load, because each app's isadded flag is
                // computed from alreadyAddedApps.
                installedApps = scanInstalledApps();
                dialogAppsAdapter = new DialogAppsAdapter(dashBoardActivity, installedApps, new DialogAppsAdapter.OnAppClickListener() {
                    @Override
                    public void onItemClick(DialogAppsAdapter.AppViewHolder viewHolder, int position) {
                        // A click toggles the app in the database, and toggleAppAdded then
                        // rebuilds this grid at the same position.
                        toggleAppAdded(position);
                    }

                    @Override
                    public void onItemSelected(DialogAppsAdapter.AppViewHolder viewHolder, int position) {

                    }
                }, scrollPosition);
                // TV devices use the leanback grid's own column count. Other devices get a
                // one-column GridLayoutManager set explicitly.
                if (AppHelper.isTvDevice(dashBoardActivity)) {
                    gridView.setNumColumns(1);
                } else {
                    gridView.setLayoutManager(new GridLayoutManager(dashBoardActivity, 1));
                }

                gridView.setAdapter(dialogAppsAdapter);
                dialogAppsAdapter.notifyDataSetChanged();
                gridView.scrollToPosition(scrollPosition);
            }
        }.execute();

    }

    /**
     * Shows the shortcut row only when added apps exist. The adapter is built inside post so it
     * runs after layout, when the row's measured height and width are available to size the items.
     */
    public final void showAppsRow() {
        if (alreadyAddedApps != null && !alreadyAddedApps.isEmpty()) {
            appsRowView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.GONE);
            appsRowView.post(new Runnable() {
                @Override
                public void run() {
                    new StringBuilder().append("setupappliastonmainscreen: alreadyaddedlist is not null:").append(alreadyAddedApps.size());
                    appsRowView.setNumRows(1);
                    appsRowView.setLoop(false);
                    appsRowView.setPreserveFocusAfterLayout(true);
                    // The list is reversed in place, so the adapter and the click handler below
                    // index the same reversed list and positions match.
                    Collections.reverse(alreadyAddedApps);
                    horizontalAppsAdapter = new HorizontalAppsAdapter(dashBoardActivity, alreadyAddedApps, new HorizontalAppsAdapter.OnAppActionListener() {

                        @Override
                        public void onItemClick(HorizontalAppsAdapter.AppViewHolder viewHolder, final int position) {
                            ExternalAppModel habModel = alreadyAddedApps.get(position);
                            // Launches the app's default launcher activity. Packages with no
                            // launch intent are ignored silently.
                            Intent launchIntent = dashBoardActivity.getPackageManager().getLaunchIntentForPackage(habModel.getPlayer_package_name());
                            if (launchIntent != null) {
                                dashBoardActivity.startActivity(launchIntent);
                            }


                        }

                        @Override
                        public void onItemFocused(HorizontalAppsAdapter.AppViewHolder viewHolder, final int position) {
                        }

                        @Override
                        public void onItemSelected(HorizontalAppsAdapter.AppViewHolder viewHolder, int position) {

                        }
                    }, appsRowView.getHeight(), appsRowView.getWidth());
                    appsRowView.setAdapter(horizontalAppsAdapter);
                    // A one-element array lets the anonymous listener replace the remembered view,
                    // so only the most recently selected child keeps the selected state.
                    final View[] selectedItemView = {null};
                    appsRowView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            if (focusedSection != null) {
                                focusedSection = null;
                            }
                            focusedSection = "apps";
                            if (selectedItemView[0] != null) {
                                selectedItemView[0].setSelected(false);
                            }
                            selectedItemView[0] = ((HorizontalAppsAdapter.AppViewHolder) child).itemView;
                            selectedItemView[0].setSelected(true);
                            // Stored for handleAppsLeftKey, which moves focus out of the row when
                            // the first item is selected.
                            selectedAppPosition = position;

                        }
                    });
                    horizontalAppsAdapter.notifyDataSetChanged();

                }
            });

        } else {
            appsRowView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("StaticFieldLeak")
    public final void loadAlreadyAddedApps() {
        alreadyAddedApps = new ArrayList<>();
        new AsyncTask<ExternalAppModel, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (alreadyAddedApps != null) {
                    alreadyAddedApps.clear();
                }
                alreadyAddedApps = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(ExternalAppModel... voids) {
                alreadyAddedApps = AppDatabase.getInstance(dashBoardActivity).getAllAddedApps();
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                showAppsRow();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void toggleAppAdded(int position) {

        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                setupDialogAppsGrid(appsDialogGrid, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // position indexes installedApps as built by the last setupDialogAppsGrid, and the
                // delete loop uses the alreadyAddedApps loaded by that same call.
                ExternalAppModel appModel = installedApps.get(position);
                if (appModel.getIsadded().equalsIgnoreCase("true")) {
                    for (ExternalAppModel model : alreadyAddedApps) {
                        if (model.getPlayer_package_name().equalsIgnoreCase(appModel.getPlayer_package_name())) {
                            AppDatabase.getInstance(dashBoardActivity).deleteAppByUid(model.getUid());
                        }
                    }
                } else {
                    AppDatabase.getInstance(dashBoardActivity).insertApp(appModel);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Handles only D-pad left on key-down. Every other key and action returns false, so the caller
     * keeps its default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return handleAppsLeftKey();
            }
        }
        return false;
    }

    public final boolean handleAppsLeftKey() {
        // Left from the first item of the apps row, or with no selection yet (position 0 or -1),
        // moves focus to the add-apps button and consumes the key. From position 3, for example,
        // it returns false and the row scrolls as usual.
        if (focusedSection != null && focusedSection.equals("apps") && dashBoardActivity.getCurrentFocus() != null && dashBoardActivity.getCurrentFocus().getId() == R.id.parent_app_list && selectedAppPosition < 1) {
            addAppsButton.requestFocus();
            return true;
        }
        return false;
    }

    public final List<ExternalAppModel> scanInstalledApps() {
        // Lists launcher activities sorted by display label. A package with two launcher
        // activities gives two entries.
        installedApps = new ArrayList<>();
        final PackageManager packageManager = dashBoardActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packageList = packageManager.queryIntentActivities(intent, 0);
        Collections.sort(packageList, new ResolveInfo.DisplayNameComparator(packageManager));
        for (int index = 0; index < packageList.size(); index++) {
            ResolveInfo resolveInfo = packageList.get(index);
            UtilMethods.logDebug("field1234_", String.valueOf(resolveInfo.activityInfo.packageName));
            ExternalAppModel MyApplication = new ExternalAppModel();
            MyApplication.setPlayer_name(resolveInfo.loadLabel(packageManager).toString());
            MyApplication.setPlayer_package_name(resolveInfo.activityInfo.packageName);
            // The loop writes "false" on each mismatch and stops at the first case-insensitive
            // package match with "true". The result is "true" whenever any stored app has that
            // package.
            if (alreadyAddedApps != null && !alreadyAddedApps.isEmpty()) {
                for (ExternalAppModel appModel : alreadyAddedApps) {
                    if (appModel.getPlayer_package_name().equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                        MyApplication.setIsadded("true");
                        break;
                    } else {
                        MyApplication.setIsadded("false");
                    }
                }

            } else {
                MyApplication.setIsadded("false");
            }
            installedApps.add(MyApplication);
        }

        return installedApps;
    }

    public final void showAppListDialog() {
        // Back and the OK button both dismiss the picker and reload the shortcut row, so database
        // changes made in the dialog reach the main screen.
        appListDialog = new Dialog(dashBoardActivity, R.style.ThemeDialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                appListDialog.dismiss();
                loadAlreadyAddedApps();
            }
        };
        appListDialog.setContentView(R.layout.dialog_app_list);
        TextView validateBtn = appListDialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        appsDialogGrid = appListDialog.findViewById(R.id.rv_appsdialog);
        // The grid is filled asynchronously, so the dialog can show before its items arrive.
        setupDialogAppsGrid(appsDialogGrid, 0);

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appListDialog.dismiss();
                loadAlreadyAddedApps();
            }
        });
        // The window layout is set to full screen before show, so the dialog fills the screen from
        // the first frame.
        appListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        appListDialog.show();
    }

    // Picks the preview channel: the last played one unless an error skipped it, else the errorCount-th channel of the first live group
    @SuppressLint("StaticFieldLeak")
    private void playChannelAt(final int errorCount) {

        // Reached from onResume and from the player's error handler. Channel lookup runs in the
        // background, and playback starts on the main thread in onPostExecute.
        new BackgroundTask<Void, Void>() {
            // Written on the background thread and read in onPostExecute on the main thread.
            String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The spinner shows for the whole lookup. videoReady is cleared so onPause does
                // not pause a player that is about to be reset.
                playerProgressBar.setVisibility(View.VISIBLE);
                videoReady = false;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // streamUrl stays null when no channel or model was found, and playUrl then shows
                // the no-content text.
                playUrl(streamUrl);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Only the first live category is used for fallback channels. The last-played
                // channel is looked up by the connection uid.
                List<LiveChannelModel> groupList = AppDatabase.getInstance(dashBoardActivity).getCategories(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel lastChannel = AppDatabase.getInstance(dashBoardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // A stored last-played channel is used unless a playback error set skipLastPlayed;
                // then the group channel at index errorCount is picked instead.
                if ((lastChannel == null || skipLastPlayed) && !groupList.isEmpty()) {
                    // Channels of that first category are listed, and errorCount picks one. For
                    // example, errorCount 1 in a 3-channel group picks the second channel.
                    List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(dashBoardActivity)
                            .getChannelsByCategory(connectionInfo.getUid(), groupList.get(0).getCategory_name());
                    UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                    if (liveChannelList != null) {
                        // When the group holds errorCount channels or fewer, currentChannel is
                        // cleared so nothing is played.
                        if (liveChannelList.size() > errorCount) {
                            currentChannel = liveChannelList.get(errorCount);
                        } else {
                            currentChannel = null;
                        }
                    }

                } else {
                    // This branch is reached with a last channel and no skip, which plays that
                    // channel. It is also reached when the live category list is empty: with the
                    // skip flag set nothing is played, and otherwise the last channel is used, or
                    // nothing if there is none.
                    currentChannel = skipLastPlayed ? null : lastChannel;
                }
                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that contains "http" is used directly as the URL. Any other
                        // id is turned into a live URL by AppHelper from the connection, the "ts"
                        // extension and the channel's TS and M3U8 links.
                        if (liveTVModel.getStream_id().contains("http")) {
                            streamUrl = liveTVModel.getStream_id();
                        } else {
                            streamUrl = AppHelper.buildStreamUrl(dashBoardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
                        }
                    }
                }
                return null;
            }
        }.execute();
    }

}
