/*
 * Runs a TV-style home dashboard: it binds a grid of tile buttons and icon buttons, shows or hides
 * them from the remote config and the active connection, routes every click to another screen, and
 * plays a live-channel preview inside a TextureView. Creating the view runs bindViews, then
 * bindData, then checkRadioStreams, so the views exist before any data is written into them. Each
 * onResume calls loadChannel, which picks a channel and builds its URL on a background thread,
 * then hands the URL to playStreamUrl on the main thread. The preview state is shared by the
 * lifecycle callbacks and the player listeners: mediaPlayer, currentChannel, errorCount,
 * skipLastPlayed, isPaused, playbackStarted and switchingAccount. When a stream fails, the error
 * listener advances errorCount and calls loadChannel again with that count as the list position.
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
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * The host must be a DashBoardActivity, because onCreate casts getActivity() to it. The static
 * DashBoardActivity.connectionInfo must also be set, because the preview and the expiry lookup
 * read its uid and profile ids.
 */
public class DashboardFiveFragment extends Fragment implements View.OnClickListener {
    /**
     * Scrolls the message of the saved notification, and is started in updateTicker only when the
     * ticker is shown.
     */
    private MarqueeView tickerText;
    RelativeLayout tickerLayout;
    TextView tickerTitle;
    /**
     * Parsed again from the stored notification JSON on each updateTicker call, and null when no
     * JSON is stored.
     */
    private ModelNotifications notifications;
    private static final String TAG = "DashboardFiveFragment";
    private FrameLayout playerContainer;
    private MediaPlayer mediaPlayer;
    /**
     * Counts the playback errors seen since this fragment was created, and is also the list
     * position that loadChannel tries when the last-played channel is skipped. It is only ever
     * incremented, so after three errors the preview tries index 3 of the first category.
     */
    private int errorCount = 0;
    /**
     * Set after a playback error so the retry skips the saved last-played channel; cleared on
     * resume.
     */
    private boolean skipLastPlayed;
    /**
     * True only after onPrepared has started playback, and cleared by each loadChannel in
     * onPreExecute. onPause checks it so that pause is only called on a player that was started,
     * because MediaPlayer rejects pause in the idle or preparing states.
     */
    private boolean playbackStarted = false;
    /**
     * Set in onPause and cleared in onResume. onPrepared reads it so that a stream that finishes
     * preparing while the fragment is paused is not started.
     */
    private boolean isPaused = false;
    /**
     * Holds the radio channel list loaded by checkRadioStreams. Despite the name, no live channels
     * are stored here.
     */
    private List<LiveChannelModel> liveChannels = new ArrayList<>();
    /**
     * The channel chosen by the latest loadChannel. It is written on the background thread and
     * read by the preview click handler to open the same channel full screen.
     */
    private LiveChannelWithEpgModel currentChannel;
    private ProgressBar playerProgress;
    private TextureView textureView;
    /**
     * The host activity, cast once in onCreate. It is used as the Context for strings, resources,
     * the database and every Intent.
     */
    private DashBoardActivity dashboardActivity;
    /**
     * Copied from the static DashBoardActivity.connectionInfo in onCreate. loadChannel and
     * loadExpireDate read its ids, so the preview and the expiry label depend on it being present.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Read from MyApplication in bindData. It gates tile visibility, the ticker, catch-up and VPN
     * access, and supplies the HTTP header used by the preview player.
     */
    private RemoteConfigModel remoteConfig;
    MastermindDashboardTextView liveTvButton;
    MastermindDashboardTextView vpnButton, multiScreenButton;
    MastermindDashboardTextView recentButton, recordingButton;
    MastermindDashboardTextView moviesButton;
    MastermindDashboardTextView favouriteButton;
    MastermindDashboardTextView seriesButton;
    MastermindDashboardTextView settingsButton;
    MastermindDashboardTextView epgButton;

    MastermindDashboardTextView appListButton;
    MastermindDashboardTextView catchUpButton;

    MastermindDashboardTextView accountButton;
    MastermindDashboardTextView searchButton;
    MastermindDashboardTextView only247Button, remoteSupportButton;

    ImageView logoutIcon;
    ImageView switchAccountIcon, radioIcon, reminderIcon;
    private ImageView refreshIcon, notificationIcon;
    private ImageView wifiIcon, searchIcon, lockAppListIcon;
    private ImageView settingsIcon, appListIcon;
    private ImageView appLogo;
    private TextView accountName, expireDateText, noContentText;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argParam1;
    private String argParam2;
    /**
     * Set by checkRadioStreams once the radio channel query returns.
     */
    private boolean hasRadioStreams = false;
    /**
     * Set by switchAccount before logging out. The player error listener checks it so that a
     * failing stream does not start another channel load while the account changes.
     */
    private boolean switchingAccount = false;

    public DashboardFiveFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFiveFragment.
     */
    public static DashboardFiveFragment newInstance(String param1, String param2) {
        DashboardFiveFragment fragment = new DashboardFiveFragment();
        // The arguments Bundle is kept by the framework when the fragment is recreated, and
        // onCreate reads both strings back from it.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than DashBoardActivity.
        dashboardActivity = (DashBoardActivity) getActivity();
        // This is a snapshot taken at creation. A few click cases and bindData read the static
        // field directly instead, so they see a newer value if the activity replaces it.
        connectionInfo = DashBoardActivity.connectionInfo;
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_five, container, false);
        // Screen and layout analytics are recorded on every view creation, not once per fragment.
        Analytics.trackScreen("Dashboard 5 layout", dashboardActivity);
        Analytics.getInstance().trackLayout("5 layout");
        // bindViews must run first: bindData and checkRadioStreams write into the views it looks
        // up. checkRadioStreams returns at once, and the radio icon appears later when its query
        // finishes.
        bindViews(view);
        bindData();
        checkRadioStreams();
        return view;
    }

    /**
     * Looks up every view by id, creates the preview MediaPlayer and wires the TextureView to it.
     * It fills the tiles with their text and icons, attaches the 1.7f FocusScaleListener to the
     * small icons, and routes all clicks to onClick. Lookups fail with a null pointer if the
     * layout lacks an id.
     */
    private void bindViews(View view) {
        liveTvButton = view.findViewById(R.id.ll_livetv);
        moviesButton = view.findViewById(R.id.ll_movies);
        seriesButton = view.findViewById(R.id.ll_series);
        epgButton = view.findViewById(R.id.ll_epg);
        vpnButton = view.findViewById(R.id.ll_vpn);
        recentButton = view.findViewById(R.id.ll_recent);
        favouriteButton = view.findViewById(R.id.ll_favourite);
        settingsButton = view.findViewById(R.id.ll_settings);
        catchUpButton = view.findViewById(R.id.ll_catch_up);
        recordingButton = view.findViewById(R.id.ll_recording);
        multiScreenButton = view.findViewById(R.id.ll_multi_screen);
        searchButton = view.findViewById(R.id.ll_search);
        appListButton = view.findViewById(R.id.ll_app_list);
        accountButton = view.findViewById(R.id.ll_account);
        only247Button = view.findViewById(R.id.ll_247);
        remoteSupportButton = view.findViewById(R.id.ll_remotesupport);

        radioIcon = view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        accountName = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        noContentText = view.findViewById(R.id.txt_no_content);
        // The no-content text starts hidden, and only playStreamUrl shows it, when there is no URL
        // or the player setup throws.
        noContentText.setVisibility(View.GONE);

        // The ticker views are filled later by updateTicker, which also decides whether the ticker
        // is visible.
        tickerLayout = (RelativeLayout) view.findViewById(R.id.rl_tickerinfo);
        tickerTitle = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        playerContainer = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        notificationIcon = view.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(
                new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);

        // The bell icon is shown unless notifications are disabled in UtilMethods' stored setting.
        if (!UtilMethods.isNotificationDisabled(dashboardActivity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }

        playerProgress = view.findViewById(R.id.progressBar_player);
        // One MediaPlayer is created per view creation, after releasing any earlier one. It is
        // reused for every channel attempt through reset, paused in onPause and released in
        // onDestroy.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The player gets a Surface only once the TextureView's SurfaceTexture exists. A stream
        // prepared before that point still plays, but shows no video until this callback attaches
        // the surface.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface playerSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The null check matters only if the listener fires after the player field has
                // been cleared; the player created above is normally already set.
                if (mediaPlayer != null) {
                    playerSurface = new Surface(surface);
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface is released here, and returning true tells TextureView to release
                // the SurfaceTexture itself.
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // Each tile receives its label, a gravity value, an icon and an icon size in pixels.
        // getDimension returns a float, so the cast truncates any fractional pixel. The recents,
        // favourites and search tiles pass 0 as the size, and the favourites and recording tiles
        // pass 15 instead of Gravity.CENTER.
        liveTvButton.setContent(dashboardActivity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setContent(dashboardActivity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        seriesButton.setContent(dashboardActivity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        vpnButton.setContent(dashboardActivity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        appListButton.setContent(dashboardActivity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        epgButton.setContent(dashboardActivity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setContent(dashboardActivity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, 0);
        favouriteButton.setContent(dashboardActivity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, 0);
        settingsButton.setContent(dashboardActivity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        catchUpButton.setContent(dashboardActivity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setContent(dashboardActivity.getString(R.string.str_dashboard_recording), 15, R.drawable.new_ic_recording, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        multiScreenButton.setContent(dashboardActivity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchButton.setContent(dashboardActivity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, 0);
        accountButton.setContent(dashboardActivity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        only247Button.setContent(dashboardActivity.getString(R.string.str_dashboard_247), Gravity.CENTER, R.drawable.ic_247_video_white_24dp, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        remoteSupportButton.setContent(dashboardActivity.getString(R.string.str_dashboard_remotesupport), Gravity.CENTER, R.drawable.ic_share_screen_white_svg, (int) dashboardActivity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        // The same 1.7f FocusScaleListener is attached to each top-bar icon, matching the radio
        // and bell icons above.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));

        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(
                new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        // Every tile and icon shares this fragment as its click listener, and onClick tells them
        // apart by view id.
        reminderIcon.setOnClickListener(this);
        appListButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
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
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        // Tapping the preview opens the current channel full screen. playStreamUrl removes this
        // listener when no URL can be played.
        playerContainer.setOnClickListener(this);

        only247Button.setOnClickListener(this);
        remoteSupportButton.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Focus starts on the Live TV tile, so D-pad navigation has a defined starting point.
        liveTvButton.requestFocus();
    }

    /**
     * Fills the logo, account name and expiry date, and applies the remote-config visibility rules
     * to the icons and tiles. It then updates the ticker. It must run after bindViews, and it sets
     * the remoteConfig field that later click handlers and the player read.
     */
    private void bindData() {
        // AppHelper loads the image stored under the "app_logo" key into the logo view, falling
        // back to the wide logo drawable.
        AppHelper.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String brand = MyApplication.getInstance().getPrefManager().getAppName();
        // Handle multi-profile and sign-in options visibility/layout
        if (brand != null && brand.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        if (DashBoardActivity.connectionInfo != null) {
            // The account name comes from the live static connection, not from the snapshot field,
            // and falls back to the "unknown" string when no connection is set.
            accountName.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountName.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Selecting the TextView lets a marquee ellipsize scroll long names, if the layout
        // declares one.
        accountName.setSelected(true);

        // With no remote config, the reminder, wifi, settings, app-list and lock icons keep
        // whatever visibility the layout gives them.
        if (remoteConfig != null) {
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }
            // Show wifi
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            // Show system settings
            if (remoteConfig.isShowSettings()) {
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }
            // Show App list or not
            if (remoteConfig.isShowAppList()) {
                appListButton.setVisibility(View.VISIBLE);
            } else {
                appListButton.setVisibility(View.GONE);
            }
            // show Lock AppList Icon
            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // hide sign out button in any of the condition true
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Show Multi account options if Multi account signIn is true
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        // With no connection, the expiry label keeps its layout text. Code-mode connections carry
        // their expiry inside stored login JSON. Every other connection type reads it from the
        // database in loadExpireDate.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    // The code-login data is a JSON string that Gson maps onto ModelServerinfo. A
                    // missing user info object or a missing expiry date shows "N/A".
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is read as epoch seconds and multiplied by 1000 to get
                            // milliseconds. For example, "86400" becomes 86400000 before it is
                            // formatted as "dd MMM yyyy".
                            String formattedDate = UtilMethods.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(formattedDate);
                            new StringBuilder().append("bindData: exp date: ").append(formattedDate);
                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
                // Selection lets the date marquee scroll, the same as the account name. The
                // database branch does this in loadExpireDate after its result arrives.
                expireDateText.setSelected(true);
            }
            else {
                loadExpireDate();
            }
        }
        updateTicker();
    }

    /**
     * The ticker is shown only when a notification is stored and the remote config enables the
     * dashboard ticker. A missing config or a missing notification hides it.
     */
    private void updateTicker() {
        // Get the saved notification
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


    @SuppressLint("StaticFieldLeak")
    private void checkRadioStreams() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // The database read runs in doInBackground because it must not block the UI
                // thread. The result is kept in the liveChannels field for onPostExecute.
                liveChannels = AppDatabase.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null result and an empty list are treated alike: both clear hasRadioStreams
                // and leave the icon unchanged.
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasRadioStreams = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioStreams = false;
                    }
                } else {
                    hasRadioStreams = false;
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpireDate() {
        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfo;
            private String expireText;

            @Override
            public Void doInBackground(Void... params) {
                // Profiles that share a parent account keep their user info under the parent
                // profile id. All other profiles use the connection's own uid.
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(dashboardActivity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(dashboardActivity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // An absent or empty expiry means the account does not expire and shows the
                    // "unlimited" string. A non-numeric value shows "N/A". A numeric value is
                    // taken as seconds and formatted like the code-mode date.
                    if (userInfo != null && userInfo.getExpiry_date() != null && ! userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            expireText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireText = "N/A";
                        }
                    } else {
                        expireText = dashboardActivity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expireText));
                    // If formatDate hands back an empty string, the label falls back to
                    // "unlimited" rather than showing nothing.
                    if (!TextUtils.isEmpty(expireText)) {
                        expireDateText.setText(expireText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                    expireDateText.setSelected(true);
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        Analytics.getInstance().trackClick(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_livetv:
                // Live TV and 24/7 open the same "live" stream screen. The static
                // RequestNames.ONLY_247 flag, set just before, is what tells that screen which one
                // was chosen.
                RequestNames.ONLY_247 = false;
                openStream("live");
                break;

            case R.id.ll_247:
                RequestNames.ONLY_247 = true;
                openStream("live");
                break;

            case R.id.ll_movies:
                openStream("movie");
                break;

            case R.id.ll_series:
                openStream("series");
                break;

            case R.id.ll_recording:
                openRecordings();
                break;

            case R.id.ll_multi_screen:
                // Multi-screen receives the connection snapshot taken in onCreate.
                intent = new Intent(dashboardActivity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;

            case R.id.iv_radio:
                // Radio reuses the live TV screen with the "radio_streams" media type. The icon is
                // only made visible by checkRadioStreams when radio channels exist.
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;

            case R.id.ll_account:
                // Navigate to User Account Info Page
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // SettingsFragmentActivity selects its page from the req_name and req_tag pair.
                // Each settings case in this switch sends its own pair, for example ACCOUNT with
                // 1.
                intent.putExtra("req_name", RequestNames.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;

            case R.id.ll_catch_up:
                // Catch-up opens only when UtilMethods allows it for the current remote config;
                // otherwise a long no-permission toast is shown.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    intent = new Intent(dashboardActivity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_search:
            case R.id.iv_search:
                // The search tile and the search icon share this case and open universal search.
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;

            // Handle Recent Seach
            case R.id.ll_recent:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);

                break;

            case R.id.ll_remotesupport:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", RequestNames.REMOTE_SUPPORT);
                intent.putExtra("req_tag", 6);
                // Remote support passes the static connection directly, not the snapshot field the
                // other cases use.
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfo);
                startActivity(intent);
                break;

            case R.id.iv_switch_account:
                // Switching account skips the confirmation that logout asks for. It clears the
                // logged-in session flag before switchAccount runs.
                SessionState.isLoggedIn = false;
                switchAccount();
                break;

            case R.id.iv_logout:
                // Logout asks for confirmation first. Cancel only dismisses the dialog, and
                // confirm runs the same steps as switching account.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        switchAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.ll_epg:
                // EPG and catch-up share CategoryListActivity and differ only by media type.
                intent = new Intent(dashboardActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;

            case R.id.ll_favourite:
                intent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;

            case R.id.iv_reminder_list:
                // The reminder list also receives the "catch_up" media type.
                intent = new Intent(dashboardActivity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;

            case R.id.ll_vpn:
                // The checks run in order. An unsubscribed user, with a rewarded ad loaded, in-app
                // subscription enabled and a reward available, gets the reward dialog. Otherwise
                // VPN settings open only when the config enables VPN, and in any other case a
                // no-permission toast appears. The in-app status is read from the activity's
                // remoteConfig field, not this fragment's.
                if ((!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null && dashboardActivity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(dashboardActivity.rewardedAd))) {
                    AppHelper.showRewardDialog(dashboardActivity, dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text), dashboardActivity.rewardedAd);
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestNames.VPN);
                    intent.putExtra("req_tag", 19);
                    startActivity(intent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_app_list:
            case R.id.ll_app_list:
                // The app-list icon and the app-list tile open the same settings page.
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;

            case R.id.iv_lock_app_list:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;

            case R.id.iv_refresh:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                startActivity(intent);

                break;

            case R.id.iv_wifi:
                // Opens the platform Wi-Fi settings screen directly, with no confirmation.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;

            case R.id.iv_setting:
                // System settings are opened only after the user confirms a warning dialog.
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            // The Android TV settings app is targeted by explicit component when
                            // its package is installed, and the generic Settings action is used
                            // otherwise. Any exception, for example a missing component, is caught
                            // and shown as a short toast.
                            if (UtilMethods.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
                                Intent tvSettingsIntent = new Intent();
                                // NEW_TASK starts the settings app in its own task instead of this
                                // app's task.
                                tvSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tvSettingsIntent.setComponent(
                                        new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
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

            case R.id.ll_settings:
                // UtilMethods decides which settings screen to open for this remote config and
                // connection.
                UtilMethods.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;

            case R.id.ll_upgrade_to_premium:
                intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;

            case R.id.fl_player:
                // With no channel, or a channel without its live model, the tap does nothing,
                // because the full-screen player needs both the channel and its category name.
                if (currentChannel == null || currentChannel.getLiveTVModel() == null) {
                    break;
                }
                intent = new Intent(dashboardActivity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                dashboardActivity.startActivity(intent);
                break;
            case R.id.ivNotification:
                // The bell icon opens the announcements screen with the connection snapshot.
                intent = new Intent(dashboardActivity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openStream(String type) {
        // UtilMethods chooses and starts the screen for the given content type: "live", "movie" or
        // "series".
        UtilMethods.openStream(dashboardActivity, connectionInfo, type);
    }

    @SuppressLint("StaticFieldLeak")
    private void switchAccount() {
        // The flag is set before logout, so any playback error that arrives while logging out does
        // not trigger another channel load.
        switchingAccount = true;
        AppHelper.logoutUser(dashboardActivity, connectionInfo, remoteConfig);
    }

    /**
     * If the recording plugin is installed, finds its activities that accept ACTION_SEND of any
     * MIME type and builds one explicit Intent per activity, carrying this app's config, colors
     * and recording path. It then launches a chooser over those Intents. Without the plugin, it
     * opens the recording settings page instead.
     */
    private void openRecordings() {

        if (AppHelper.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, 0);
            // keep only the activities of the recording plugin
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo info = activities.get(i);
                String packageName = info.activityInfo.packageName;
                // The match uses contains, so any package whose name includes the plugin package
                // string is also targeted.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShare = new Intent();
                    targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    targetedShare.setAction(Intent.ACTION_SEND);
                    targetedShare.setType("*/*");
                    Gson gson = new Gson();


                    // The app's theme colors are packed into a ColorModel and sent as JSON, so the
                    // plugin's recording list can use the same colors.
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

                    String json = gson.toJson(colorModel);
                    String remoteModel = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    // The remote config goes to the plugin as a Gson JSON string inside a Bundle,
                    // together with the request type and the colors, under the "showrecordinglist"
                    // extra.
                    bundle.putString("remoteConfigModelforrecording", remoteModel);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("colorModelforrecording", json);
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    targetedShare.putExtra("showrecordinglist", bundle);
                    targetedShare.putExtra("pkgname", dashboardActivity.getPackageName());
                    targetedShare.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShare.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShare.setPackage(packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }

            // When the plugin is installed but none of its activities accept the share, only a
            // console message is printed and nothing opens.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching Intent becomes the chooser's main target, and any others are
                // passed as EXTRA_INITIAL_INTENTS. With two matches, one is removed from the list
                // to become the target and the other is passed as the single initial Intent.
                Intent chooserIntent = Intent
                        .createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            // The "reqfor" extra names the plugin for the settings page that offers it.
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestNames.RECORDING);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("reqfor", "Recording Plugin");
            dashboardActivity.startActivity(intent);
        }
    }

    /**
     * Releases the preview player when the fragment is destroyed. The Surface itself is released
     * separately by the TextureView callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Playback pauses only if a stream had started. A stream still preparing is kept from starting
     * by the isPaused check in onPrepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mediaPlayer != null && playbackStarted) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            // The saved last-played channel is preferred again. Without one, this resumes from
            // the list position reached by earlier errors, not from the first channel.
            skipLastPlayed = false;
            loadChannel(errorCount);
        } catch (Exception e) {
            // the preview player is optional, failures are ignored
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannel(int position) {
        new BackgroundTask<Void, Void>() {
            String streamUrl;

            @Override
            public Void doInBackground(Void... params) {
                List<LiveChannelModel> liveTVModels;
                // Only the first live category is ever searched, and it is found by name, through
                // its category name.
                liveTVModels = AppDatabase.getInstance(dashboardActivity).getCategories(connectionInfo.getUid(), true, "live");
                // The database keeps a last-played channel per connection uid, and a non-null
                // result takes priority unless skipLastPlayed is set.
                LiveChannelWithEpgModel currentPlayingChannel = AppDatabase.getInstance(dashboardActivity).getLastPlayedChannel(connectionInfo.getUid());
                // The saved last-played channel wins unless a playback error asked to skip it.
                if (currentPlayingChannel == null || skipLastPlayed) {
                    currentChannel = null;
                    if (liveTVModels != null && !liveTVModels.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(dashboardActivity).getChannelsByCategory(connectionInfo.getUid(), liveTVModels.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // When position reaches past the end of the list, currentChannel stays
                        // null and no channel is played.
                        if (liveChannelList != null && liveChannelList.size() > position) {
                            currentChannel = liveChannelList.get(position);
                        }
                    }
                } else {
                    currentChannel = currentPlayingChannel;
                }

                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        if (liveTVModel.getStream_id().contains("http")) {
                            streamUrl = liveTVModel.getStream_id();
                        } else {
                            streamUrl = AppHelper.buildStreamUrl(dashboardActivity, connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
                        }
                    }

                }
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                playerProgress.setVisibility(View.VISIBLE);
                playbackStarted = false;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                playStreamUrl(streamUrl);
            }
        }.execute();
    }

    /**
     * Plays url on the single reused player. It installs prepared, error and info listeners, so
     * that failures move on to the next channel and buffering toggles the spinner. A null or empty
     * url, or a setup exception, leaves the no-content text showing instead.
     */
    private void playStreamUrl(String url) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        // With no URL, the spinner hides, the no-content text shows and tapping the preview is
        // disabled.
        if (url == null || url.equalsIgnoreCase("")) {
            noContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
            playerContainer.setOnClickListener(null);
            return;
        }
        try {
            // reset returns the reused player to the idle state, which setDataSource requires, and
            // drops any previous stream.
            mediaPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            // The request carries a single header, whose name and value both come from the remote
            // config.
            headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
            mediaPlayer.setDataSource(dashboardActivity, Uri.parse(url), headers);
            // prepareAsync returns at once. The player was created on the main thread, so its
            // callbacks are delivered through the main looper after this method returns, which is
            // why setting the listeners after this call still catches them.
            mediaPlayer.prepareAsync();
            playerProgress.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When the fragment was paused during preparation, the stream stays prepared
                    // but unstarted and playbackStarted stays false. The next onResume loads a
                    // channel again anyway.
                    if (!isPaused) {
                        playerProgress.setVisibility(View.GONE);
                        mediaPlayer.start();
                        playbackStarted = true;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                    // Each error advances the position and turns off the last-played preference.
                    // For example, a failing last-played channel gives errorCount 1, so the retry
                    // tries index 1 of the first category. Retries continue until the position
                    // passes the end of the list, at which point no URL is found and the
                    // no-content text appears.
                    errorCount++;
                    skipLastPlayed = true;
                    // try the next channel unless the profile is being switched
                    if (!switchingAccount) {
                        loadChannel(errorCount);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                    // The spinner follows the player's buffering start and end events. Returning
                    // false leaves the info event unconsumed.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        playerProgress.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        playerProgress.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // Any exception from reset, setDataSource, the header map or prepareAsync only shows
            // the no-content state. No next channel is tried from this path.
            e.printStackTrace();
            noContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
        }
    }
}
