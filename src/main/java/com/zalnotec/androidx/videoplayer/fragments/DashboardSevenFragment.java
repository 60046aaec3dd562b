/*
 * Builds a remote-friendly dashboard whose buttons and icons open the live, movie, series, guide,
 * search, history, favourites, recording, settings and account screens, and which plays a live
 * channel preview in an embedded TextureView. onCreateView binds the views, fills in the account
 * name, expiry, ticker and icon visibility from the remote config and the current connection, and
 * starts a background lookup of radio channels. Each onResume then picks a channel on a background
 * task and passes its URL to playStream. One MediaPlayer, created in bindViews and released in
 * onDestroy, serves every preview. The fields isPrepared, isPaused, retryCount, skipLastPlayed and
 * isLoggingOut coordinate that player with the pause, error and logout paths, and a playback error
 * advances retryCount to try the next channel of the first live category.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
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
import android.widget.LinearLayout;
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
import com.zalnotec.androidx.videoplayer.views.SevenDashboardTextView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.AppConstants;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * One onClick handles every view that bindViews registers, dispatching on the view id.
 */
public class DashboardSevenFragment extends Fragment implements View.OnClickListener {
    public static final String LOG_TAG = "DashboardFourFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Shared preview player. Each playStream call resets it and gives it a new data source, and
     * onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared starting playback until the next loadChannelAndPlay. onPause calls
     * pause() only while it is true, because pausing a player that has not been prepared is not a
     * valid MediaPlayer state.
     */
    boolean isPrepared = false;
    private String mParam1;
    private String mParam2;
    private DashBoardActivity activity;
    /**
     * Channel chosen by the last loadChannelAndPlay. It is written on the background thread and
     * read by the player-frame click to open that channel fullscreen, and it stays null when no
     * channel was found.
     */
    private LiveChannelWithEpgModel currentChannel;
    private TextureView textureView;
    /**
     * Surface that wraps the TextureView's SurfaceTexture. It is kept so the previous one can be
     * released when a new texture arrives, and again in onDestroy.
     */
    private Surface playerSurface;
    private TextView noContentText;
    private RemoteConfigModel remoteConfig;
    private FrameLayout playerFrame;
    private ProgressBar progressBar;
    private ImageView notificationIcon;
    private ModelNotifications notifications;
    private MarqueeView tickerText;
    private TextView tickerTitle;
    /**
     * Set in onPause and cleared in onResume. An onPrepared callback that arrives while it is set
     * leaves the player unstarted and the spinner visible.
     */
    boolean isPaused = false;
    private RelativeLayout tickerLayout;
    /**
     * Replaced by the radio channel list from the database in loadLiveChannels, and may become
     * null there.
     */
    private List<LiveChannelModel> liveChannels = new ArrayList<>();
    /**
     * Index into the first live category that is used after playback errors. Each error adds one
     * and nothing in this class resets it, so onResume continues from the same index whenever the
     * last-watched channel is skipped or missing.
     */
    private int retryCount = 0;
    /**
     * Set by a playback error so the retry skips the last watched channel; cleared in onResume.
     */
    private boolean skipLastPlayed;
    /**
     * True once the radio channel lookup returns a non-empty list.
     */
    private boolean hasChannels = false;
    /**
     * Account connection copied from DashBoardActivity's static field in onCreate. Every screen
     * opened from this dashboard receives it as the "connectionInfoModel" extra.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Set by performLogout. It stops the error listener from starting another channel load once
     * logout has begun.
     */
    private boolean isLoggingOut = false;
    private ImageView radioIcon;
    private LinearLayout playlistLayout;

    private ImageView appLogo;
    private TextView expireDateText;

    private TextView accountNameText;
    private ImageView logoutIcon;
    private ImageView switchAccountIcon;
    private ImageView searchIcon;
    private ImageView wifiIcon;
    private ImageView refreshIcon;
    private SevenDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton, recentButton, catchUpButton, recordingButton, settingsButton, favouriteButton, multiScreenButton, searchButton;
    private ImageView reminderIcon;
    private ImageView settingIcon;
    private ImageView lockAppListIcon;
    private ImageView appListIcon;
    private LinearLayout accountButton;

    public DashboardSevenFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle, and onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static DashboardSevenFragment newInstance(String param1, String param2) {
        DashboardSevenFragment fragment = new DashboardSevenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of this cast, the fragment can only be hosted by DashBoardActivity; any other
        // host throws ClassCastException here.
        activity = (DashBoardActivity) getActivity();
        // Read once at creation, so later changes to the static field do not reach this copy.
        // bindData reads the static field directly for the account name.
        connectionInfo = DashBoardActivity.connectionInfo;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_seven, container, false);
        Analytics.trackScreen("Dashboard 7 layout", activity);
        Analytics.getInstance().trackLayout("7 layout");

        // bindViews must run first, because bindData and the radio lookup's callback write to the
        // view fields it assigns.
        bindViews(view);
        bindData();
        // Playback is not started here. onResume, which runs after the view is created, calls
        // loadChannelAndPlay.
        loadLiveChannels();
        return view;
    }

    private void bindData() {
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();
        // A case-insensitive match on the stored app name shows the switch-account icon instead of
        // logout. When a remote config exists, the checks below overwrite this choice.
        final String appName = MyApplication.getInstance().getPrefManager().getAppName();
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        Context context = activity;
        // Uses the static field rather than the copy made in onCreate. With no connection, the
        // name falls back to the "unknown" string from the player library's resources.
        if (DashBoardActivity.connectionInfo != null) {
            accountNameText.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(context.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // Each remote-config flag toggles one icon. With no remote config, every icon keeps the
        // visibility it has in the layout.
        if (remoteConfig != null) {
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
            // Order matters here. Xstream mode first sets the logout/switch pair, then a
            // multi-profile setting forces switch-account visible, so multi-profile wins over both
            // this check and the app-name check above.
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
            // Code-mode logins carry their server info as JSON inside the connection; other logins
            // read the expiry from the database in loadExpiryDate. With no connection, the expiry
            // text stays as inflated.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo serverinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // The expiry is read as seconds and multiplied by 1000 to get
                            // milliseconds (60 becomes 60000), then formatted as day, short month
                            // and four-digit year. A non-numeric value throws
                            // NumberFormatException, which the catch below turns into N/A.
                            String expDate = UtilMethods.formatDate(Long.parseLong(serverinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expDate);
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
            }
            else {
                loadExpiryDate();
            }
        }
        // Runs after remoteConfig is assigned above, because setupTicker reads that field.
        setupTicker();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Assigned on the worker thread; onPostExecute reads it after doInBackground has
                // returned.
                liveChannels = AppDatabase.getInstance(activity)
                        .getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasChannels = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasChannels = false;
                    }
                } else {
                    hasChannels = false;
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel userInfo;
            private String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                // expiry date
                boolean usesParentProfile = AppHelper.usesParentProfile(remoteConfig);
                // Accounts that use a parent profile are looked up by the parent's id, so the key
                // switches between parent_profile_id and uid.
                if (usesParentProfile) {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // A null or empty expiry shows the unlimited string. A numeric value is
                    // treated as seconds, multiplied by 1000 and then formatted, and a non-numeric
                    // value gives N/A.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            expiryText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    // Falls back to the unlimited string if formatDate returned an empty or null
                    // result.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    /**
     * Finds every view and creates the preview player together with its surface hook. It then
     * labels the eleven dashboard buttons, registers this fragment as click listener and ends by
     * giving Live TV the initial focus for D-pad navigation.
     */
    private void bindViews(View view) {
        liveTvButton = (SevenDashboardTextView) view.findViewById(R.id.ll_livetv);
        moviesButton = (SevenDashboardTextView) view.findViewById(R.id.ll_movies);
        seriesButton = (SevenDashboardTextView) view.findViewById(R.id.ll_series);
        epgButton = (SevenDashboardTextView) view.findViewById(R.id.ll_epg);
        recentButton = (SevenDashboardTextView) view.findViewById(R.id.ll_recent);
        favouriteButton = (SevenDashboardTextView) view.findViewById(R.id.ll_favourite);
        settingsButton = (SevenDashboardTextView) view.findViewById(R.id.ll_settings);
        catchUpButton = (SevenDashboardTextView) view.findViewById(R.id.ll_catch_up);
        recordingButton = (SevenDashboardTextView) view.findViewById(R.id.ll_recording);
        multiScreenButton = (SevenDashboardTextView) view.findViewById(R.id.ll_multi_screen);
        searchButton = (SevenDashboardTextView) view.findViewById(R.id.ll_search);
        accountButton = (LinearLayout) view.findViewById(R.id.ll_account);
        playlistLayout = (LinearLayout) view.findViewById(R.id.llplaylist);

        tickerLayout = (RelativeLayout) view.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = (ImageView) view.findViewById(R.id.iv_lock_app_list);
        appListIcon = (ImageView) view.findViewById(R.id.iv_app_list);
        switchAccountIcon = (ImageView) view.findViewById(R.id.iv_switch_account);
        logoutIcon = (ImageView) view.findViewById(R.id.iv_logout);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        wifiIcon = (ImageView) view.findViewById(R.id.iv_wifi);
        accountNameText = (TextView) view.findViewById(R.id.tv_account_name);

        tickerTitle = (TextView) view.findViewById(R.id.txt_tickertitle);
        tickerText = (MarqueeView) view.findViewById(R.id.txttickertext);
        expireDateText = (TextView) view.findViewById(R.id.tv_expire_date);
        appLogo = (ImageView) view.findViewById(R.id.app_logo);

        playerFrame = (FrameLayout) view.findViewById(R.id.fl_player);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        noContentText = (TextView) view.findViewById(R.id.txt_no_content);
        // The no-content message starts hidden. playStream shows it when no URL is found or the
        // player setup throws.
        noContentText.setVisibility(View.GONE);

        reminderIcon = (ImageView) view.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_player);

        notificationIcon = (ImageView) view.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        // The notification icon is hidden or shown according to the stored notification setting.
        if (UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.GONE);
        } else {
            notificationIcon.setVisibility(View.VISIBLE);
        }
        // One player is created per view, after releasing any earlier one, and reused for every
        // stream until onDestroy releases it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The player needs a Surface before video can render. The Surface is attached whenever the
        // TextureView reports an available texture, which may happen before or after playback has
        // been requested.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    Surface newSurface = new Surface(surface);
                    mediaPlayer.setSurface(newSurface);
                    // The old Surface is released only after the player has switched to the new
                    // one, so the player is never left pointing at a released Surface.
                    if (playerSurface != null) {
                        playerSurface.release();
                    }
                    playerSurface = newSurface;
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        radioIcon = (ImageView) view.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // Each setItem call gets a label, center gravity, an icon and an icon size. The size is
        // read from a dimension resource in pixels and truncated to int.
        liveTvButton.setItem(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        moviesButton.setItem(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        seriesButton.setItem(activity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        epgButton.setItem(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        recentButton.setItem(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        favouriteButton.setItem(activity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        settingsButton.setItem(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        catchUpButton.setItem(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        recordingButton.setItem(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        multiScreenButton.setItem(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

         searchButton.setItem(activity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg,
                (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // Every click routes to onClick, which dispatches on the view id.
        accountButton.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveTvButton.setOnClickListener(this);
        moviesButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        epgButton.setOnClickListener(this);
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
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        liveTvButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Logs the click, then dispatches on the view id. Most branches build an Intent that
        // carries the connection plus a media_type or request name choosing what the target screen
        // opens with.
        Analytics.getInstance().trackClick(v, this);
        Intent intent = null;
        switch (v.getId()) {
            // Opens the preview channel fullscreen. It does nothing until currentChannel has been
            // resolved; playStream removes this click listener when no stream URL was found.
            case R.id.fl_player: {
                if (currentChannel == null) {
                    break;
                }
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                // The fullscreen screen also receives the channel's category name as the selected
                // group, so getLiveTVModel() must be non-null at this point.
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(intent);
            }
            break;
            case R.id.ivNotification: {
                intent = new Intent(activity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
            }
            break;
            case R.id.iv_reminder_list: {
                intent = new Intent(activity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
            }
            break;
            case R.id.ll_livetv: {
                openStreamType("live");
            }
            break;
            case R.id.ll_movies: {
                openStreamType("movie");
            }
            break;
            case R.id.ll_series: {
                openStreamType("series");
            }
            break;
            case R.id.ll_epg: {
                intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
            }
            break;
            case R.id.ll_favourite: {
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
            }
            break;
            case R.id.ll_catch_up: {
                // Catch-up opens only when the remote config allows it; otherwise a no-permission
                // toast is shown.
                boolean isAllowed = UtilMethods.isCatchUpAllowed(remoteConfig);
                if (!isAllowed) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                }
            }
            break;
            case R.id.ll_recording: {
                openRecordingList();
            }
            break;
            case R.id.ll_multi_screen: {
                intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
            }
            break;
            case R.id.ll_search: {
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
            }
            break;
            case R.id.iv_search: {
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
            }
            break;
            case R.id.ll_recent: {
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
            }
            break;
            case R.id.ll_settings: {
                // Which settings screen opens is decided by UtilMethods.openSettings from the
                // remote config.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
            }
            break;
            case R.id.iv_wifi: {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
            break;
            case R.id.iv_refresh: {
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // Settings-screen actions pass a RequestNames value plus a numeric req_tag, and
                // each action uses its own pair.
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                startActivity(intent);
            }
            break;
            case R.id.iv_setting: {

                // Opening the device settings requires the user to confirm a warning dialog first.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            // Prefers the TV settings activity when that package is installed and
                            // otherwise opens the generic system settings. FLAG_ACTIVITY_NEW_TASK
                            // is set only on the explicit component intent, and any failure, such
                            // as no activity handling the intent, ends in a toast.
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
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
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });


            }
            break;
            case R.id.iv_logout: {
                // Logout runs only after the user confirms the warning dialog.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        performLogout();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            break;
            case R.id.iv_switch_account: {
                // Switching account skips the confirmation: it clears the session login flag and
                // then logs out.
                SessionState.isLoggedIn = false;
                performLogout();
            }
            break;
            case R.id.ll_app_list:
            case R.id.iv_app_list: {
                // Both app-list ids open the settings screen with the APP_LIST request.
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
            }
            break;
            case R.id.iv_lock_app_list: {
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
            }
            break;
            case R.id.ll_account: {
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
            }
            break;
            case R.id.ll_vpn: {
                // When the user is not subscribed, a rewarded ad is loaded, in-app subscription
                // status is on and a reward is available, a reward dialog is shown. Otherwise the
                // VPN screen opens only if the remote config enables VPN, and a no-permission
                // toast appears if it does not.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(activity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", RequestNames.VPN);
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case R.id.ll_upgrade_to_premium: {
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
            }
            break;
            case R.id.iv_radio: {
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
            }
            break;
            case R.id.llplaylist: {
                // The prompt reads as logout in Xstream mode and as profile switch otherwise. In
                // both cases, confirming clears the login flag and logs out.
                String message = "";
                if (UtilMethods.isXstreamMode(remoteConfig)) {
                    message = "Are you sure want to Logout?";
                } else {
                    message = "Are you sure want to switch profile?";
                }
                DialogUtils.showConfirmDialog(activity, message, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        SessionState.isLoggedIn = false;
                        performLogout();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            }
            break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String stream_type) {
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadChannelAndPlay(final int retryCount) {
        new BackgroundTask<Void, Void>() {
            private String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The spinner is shown before the lookup. isPrepared is cleared so onPause will
                // not call pause() while playStream is resetting and preparing the player.
                progressBar.setVisibility(View.VISIBLE);
                isPrepared = false;
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Only the first live category in the returned list is used for retries.
                List<LiveChannelModel> groupList = AppDatabase.getInstance(activity).getCategories(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel lastChannel = AppDatabase.getInstance(activity).getLastPlayedChannel(connectionInfo.getUid());
                // The last watched channel for this account is tried first. Retries after an error
                // take channels from the first category by index.
                if (lastChannel == null || skipLastPlayed) {
                    currentChannel = null;
                    if (groupList != null && !groupList.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(activity)
                                .getChannelsByCategory(connectionInfo.getUid(), groupList.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // The index selects a channel within the first category. For example, with
                        // 3 channels an index of 3 selects nothing. In that case no channel is
                        // chosen.
                        if (liveChannelList != null && liveChannelList.size() > retryCount) {
                            currentChannel = liveChannelList.get(retryCount);
                        }
                    }
                } else {
                    currentChannel = lastChannel;
                }

                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id containing "http" is already a full URL. Otherwise the URL
                        // is built from the connection as a live "ts" stream, passing the
                        // channel's ts and m3u8 links.
                        if (liveTVModel.getStream_id().contains("http")) {
                            streamUrl = liveTVModel.getStream_id();
                        } else {
                            streamUrl = AppHelper.buildStreamUrl(activity, connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Called even when no URL was resolved; playStream handles a null URL by showing
                // the no-content text.
                playStream(streamUrl);
            }
        }.execute();
    }

    /**
     * Parses the notification JSON stored in preferences. The ticker shows the title and a
     * scrolling message only when the notifications parse to an object and the remote-config
     * ticker flag is on; in every other case it is hidden.
     */
    private void setupTicker() {
        Gson gson = new Gson();
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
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

    private void playStream(final String url) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        // With a URL, the player is reset, given the source with one header and prepared
        // asynchronously, and the listeners then start playback, retry on error and toggle the
        // spinner. Without a URL, the no-content text is shown.
        if (url != null && !url.equalsIgnoreCase("")) {
            try {

                // reset returns the player to its Idle state, the only state in which
                // setDataSource is allowed. This lets the same player take a new stream after
                // earlier playback or an error.
                mediaPlayer.reset();
                Map<String, String> headers = new HashMap<>();
                // A single request header is sent with the stream request, with its key and value
                // taken from the remote config.
                headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
                mediaPlayer.setDataSource(activity, Uri.parse(url), headers);
                // prepareAsync returns at once; playback begins later in onPrepared.
                mediaPlayer.prepareAsync();
                progressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the fragment paused during preparation, playback is not started and
                        // isPrepared stays false, so onPause will not call pause() on it and the
                        // next resume reloads the channel.
                        if (!isPaused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            isPrepared = true;
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                        // Trace with a three-channel first category. An error on the last-watched
                        // channel gives retryCount 1 and loads index 1, a second error loads index
                        // 2, and a third gives index 3, where no channel is chosen and playStream
                        // shows no-content. Index 0 is used only when there was no last-watched
                        // channel.
                        retryCount += 1;
                        skipLastPlayed = true;
                        // On error, try the next channel of the group
                        if (!isLoggingOut) {
                            loadChannelAndPlay(retryCount);
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call a completion listener.
                        return true;
                    }
                });

                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Buffering start and end toggle the spinner. Returning false leaves every
                        // info event otherwise unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                // Setup failures such as an invalid URI show the no-content text. Unlike the
                // no-URL path, this path leaves the player-frame click registered.
                e.printStackTrace();
                noContentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        } else {
            noContentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Removing the click listener keeps the frame from opening fullscreen. bindViews
            // registers it again only when the view is recreated.
            playerFrame.setOnClickListener(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void performLogout() {
        // The flag is set before logging out so that an error callback arriving during logout does
        // not queue another channel load.
        isLoggingOut = true;
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    private void openRecordingList() {
        // When the recording plugin is installed, the list opens in the plugin through a chooser;
        // without it, the settings screen opens with the RECORDING request.
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = activity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Queries every activity that accepts a generic ACTION_SEND and keeps only those whose
            // package name contains the plugin package.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    Gson gson = new Gson();
                    String remoteConfigModel = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    /*Theme colors passed along to the recording list*/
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
                    // The theme colors and the remote config travel as JSON strings inside a
                    // bundle under the "showrecordinglist" extra, together with the caller's
                    // package, the OTG flag and the recording path.
                    bundle.putString("colorModelforrecording", gson.toJson(colorModel));
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModel);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", activity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                // The first matching intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS, so every matching activity is offered. When none matched,
                // only a console line is printed.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        } else {
            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestNames.RECORDING);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Every resume clears the pause flag and reloads and replays the preview, preferring the last
     * watched channel again and otherwise starting from the current retry index. Exceptions from
     * starting the load are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            skipLastPlayed = false;
            // Because onResume follows onCreateView, this call also starts the first preview when
            // the dashboard is shown.
            loadChannelAndPlay(retryCount);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native player and the Surface created for the texture. Neither field is nulled
        // afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (playerSurface != null) {
            playerSurface.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The paused flag is set first so that a preparation still in progress does not start
        // playback. A prepared player is paused rather than released, and onResume then reloads a
        // channel into it.
        isPaused = true;
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.pause();
        }
    }
}
