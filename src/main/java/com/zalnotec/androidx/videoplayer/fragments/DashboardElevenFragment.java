/*
 * Builds a dashboard screen hosted by DashBoardActivity. It binds the tiles and icons, then fills
 * in the account name, expiry date, ticker and icon visibility from the static connection info and
 * the remote config. Every click goes through one onClick switch, which opens other activities or
 * dialogs or logs out. A small live preview plays in a TextureView through a MediaPlayer created
 * in initViews and released in onDestroy. Background tasks read the database off the main thread
 * and leave their results in fields that their onPostExecute callbacks apply to views. Playback
 * runs through playChannelAt, which picks a channel and hands its URL to playStream; onResume
 * starts it, and each playback error moves retryCount forward and calls playChannelAt again unless
 * a logout is under way.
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

import androidx.annotation.NonNull;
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

import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * Implements View.OnClickListener so that initViews can register this fragment as the single click
 * handler for every tile, icon and the preview frame.
 */
public class DashboardElevenFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DashboardElevenFragment";
    /**
     * Index into the first live category, used when the last played channel is not taken. It is
     * only ever raised, by one per playback error, and nothing here resets it, so a later onResume
     * falls back to the same index if there is no last played channel.
     */
    public int retryCount = 0;
    /**
     * This is set by a playback error so the retry skips the last played channel, and cleared in
     * onResume.
     */
    private boolean skipLastPlayed;

    /**
     * Host activity, cast in onCreate and used as the Context almost everywhere; the VPN tile also
     * reads its rewardedAd and remoteConfig fields.
     */
    public DashBoardActivity activity;
    public ImageView appListIcon, radioIcon, searchIcon, settingIcon, refreshIcon, wifiIcon, appLogo, notificationIcon,
            lockAppListIcon, switchAccountIcon, logoutIcon, reminderIcon;
    public TextureView textureView;
    public ProgressBar progressBar;
    public SevenDashboardTextView liveTvView, moviesView, seriesView, epgView, vpnView, recentView, favouriteView, settingsView,
            catchUpView, recordingView, multiScreenView, searchView, appListView, refreshDataView, channel247View;
    public FrameLayout playerFrame;
    public LinearLayout accountLayout, playlistLayout;
    public TextView accountNameView;
    public TextView noContentView;
    public RelativeLayout tickerLayout;
    /**
     * Preview player created in initViews, reset for each stream in playStream and released in
     * onDestroy.
     */
    public MediaPlayer mediaPlayer;
    public MarqueeView tickerText;
    public TextView tickerTitleView;
    public TextView expireDateView;
    public ModelNotifications notifications;
    /**
     * Loaded from MyApplication in populateDashboard and read later by the click handlers and by
     * playStream for the request header.
     */
    public RemoteConfigModel remoteConfig;
    public ConnectionInfoModel connectionInfo;
    /**
     * Channel chosen by the latest playChannelAt run; it is null when none was found, and then a
     * tap on the preview does nothing.
     */
    public LiveChannelWithEpgModel currentChannel;
    /**
     * Cleared before each channel load and set once the prepared stream starts; onPause pauses the
     * player only when this is true.
     */
    public boolean playbackStarted = false;
    /**
     * True between onPause and onResume; a stream that finishes preparing while this is true is
     * not started.
     */
    public boolean paused = false;
    /**
     * Filled by loadLiveChannels from the database's radio channel query; a non-empty result sets
     * hasChannelList and shows the radio icon.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    public boolean hasChannelList = false;
    /**
     * Set by logout so that playback errors stop scheduling further channel retries.
     */
    public boolean loggingOut = false;
    /**
     * Argument keys; newInstance and onCreate use the same literal strings "param1" and "param2"
     * rather than these constants.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String param1Value;
    public String param2Value;

    public DashboardElevenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardElevenFragment.
     */
    public static DashboardElevenFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle, where the fragment framework keeps them
        // across recreation, and onCreate reads them back.
        DashboardElevenFragment fragment = new DashboardElevenFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a DashBoardActivity; any other host throws
        // ClassCastException here.
        activity = (DashBoardActivity) getActivity();
        // Without arguments, both param fields stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The screen and the layout are reported to analytics each time the view is created.
        Analytics.trackScreen("Dashboard 11 layout", activity);
        Analytics.getInstance().trackLayout("11 layout");
        // Copies the activity's static connection info into the instance field before
        // populateDashboard, loadLiveChannels and the click handlers read it.
        connectionInfo = DashBoardActivity.connectionInfo;
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dashboard_eleven, container, false);
        // initViews must run first, because populateDashboard and loadLiveChannels write into the
        // views it looks up.
        initViews(rootView);
        populateDashboard();
        loadLiveChannels();
        return rootView;
    }

    private void populateDashboard() {
        // The logo is loaded under the key "app_logo", with the wide logo drawable as fallback.
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // First choice of the account icons, based on a specific stored app name. When
        // remoteConfig is non-null, the block below overrides both icons.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        Context context = activity;
        // When no connection is known, the account name falls back to a string resource from the
        // player library.
        if (DashBoardActivity.connectionInfo != null) {
            ConnectionInfoModel infoModel = DashBoardActivity.connectionInfo;
            accountNameView.setText(infoModel.getFriendly_name());
        } else {
            accountNameView.setText(context.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        // Each header icon's visibility follows one remote flag. For the account icons the
        // multi-profile check runs last, so it wins: a multi-profile config shows switch account
        // even in Xstream mode.
        if (remoteConfig != null) {
            reminderIcon.setVisibility(remoteConfig.getRemind_me() ? View.VISIBLE : View.GONE);
            wifiIcon.setVisibility(remoteConfig.isShowWIFI() ? View.VISIBLE : View.GONE);
            settingIcon.setVisibility(remoteConfig.isShowSettings() ? View.VISIBLE : View.GONE);
            appListIcon.setVisibility(remoteConfig.isShowAppList() ? View.VISIBLE : View.GONE);
            lockAppListIcon.setVisibility(remoteConfig.isPrivate_menu() ? View.VISIBLE : View.GONE);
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
        // The expiry date is filled in only when a connection exists; otherwise the view keeps
        // whatever text it already has.
        if (connectionInfo != null) {
            // In code mode the expiry comes from the JSON stored in the connection's code login
            // data rather than from the database.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo serverinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // The expiry string is a count of seconds and formatDate takes
                            // milliseconds, so 1700000000 is passed on as 1700000000000.
                            long expiry = Long.parseLong(serverinfo.getUserInfo().getExpDate());
                            String finalExpiryText = UtilMethods.formatDate(expiry * 1000L, "dd MMM yyyy");
                            expireDateView.setText(finalExpiryText);
                        } else {
                            expireDateView.setText("N/A");
                        }
                    } else {
                        expireDateView.setText("N/A");
                    }
                } catch (Exception e) {
                    // Any failure, such as malformed JSON or a date that is not a number, shows
                    // N/A instead of stopping the screen setup.
                    e.printStackTrace();
                    expireDateView.setText("N/A");
                }
            } else {
                // Other modes read the stored user info asynchronously.
                loadExpiryDate();
            }
        }
        // The ticker is set up last, after remoteConfig has been assigned above, because
        // showTicker reads it.
        showTicker();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        // The database read runs in doInBackground and only onPostExecute touches the view; the
        // two fields carry the result between the two callbacks.
        new BackgroundTask<Void, Void>() {
            public String expiryText;
            public XstreamUserInfoModel userInfo;

            @Override
            public Void doInBackground(Void... params) {
                // Profiles that use a parent profile look up the user info under the parent
                // profile id; all others use the connection's own uid.
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // When no user info is stored, the expiry view is left unchanged.
                if (userInfo != null) {
                    // A null or empty expiry shows as unlimited, and a value that is not a number
                    // shows N/A; a numeric value is treated as seconds and multiplied by 1000
                    // before formatting.
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            long expiry = Long.parseLong(userInfo.getExpiry_date());
                            expiryText = UtilMethods.formatDate(expiry * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    // If formatting produced an empty string, unlimited is shown instead of a
                    // blank.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateView.setText(expiryText);
                    } else {
                        expireDateView.setText(activity.getString(R.string.str_unlimited));
                    }
                }
            }
        }.execute();
    }

    private void showTicker() {
        // The notification is read from a JSON string in preferences. The ticker is shown only
        // when that string parses to an object and the remote config enables the dashboard ticker;
        // in every other case it is hidden.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleView.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                tickerText.startMarquee();
            } else tickerLayout.setVisibility(View.GONE);
        } else tickerLayout.setVisibility(View.GONE);
    }


    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        // The radio channel query runs off the main thread, and onPostExecute records whether any
        // channel exists. This code only ever makes the radio icon visible; with an empty or null
        // list it leaves the icon's current visibility alone.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                liveChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasChannelList = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else hasChannelList = false;
                } else hasChannelList = false;
            }
        }.execute();
    }

    private void initViews(View rootView) {
        // Binds every field that populateDashboard, the click handler and playback use later.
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
        channel247View = rootView.findViewById(R.id.ll_24_7channel);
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
        accountNameView = rootView.findViewById(R.id.tv_account_name);
        tickerTitleView = rootView.findViewById(R.id.txt_tickertitle);
        noContentView = rootView.findViewById(R.id.txt_no_content);
        // The no-content message stays hidden until playStream fails or gets no URL.
        noContentView.setVisibility(View.GONE);
        tickerText = rootView.findViewById(R.id.txttickertext);
        expireDateView = rootView.findViewById(R.id.tv_expire_date);
        appLogo = rootView.findViewById(R.id.app_logo);
        playerFrame = rootView.findViewById(R.id.fl_player);
        textureView = rootView.findViewById(R.id.texture_view);
        progressBar = rootView.findViewById(R.id.progressBar_player);
        notificationIcon = rootView.findViewById(R.id.ivNotification);
        // The notification icon always gets its focus and click listeners, but it is visible only
        // while notifications are not disabled.
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else notificationIcon.setVisibility(View.GONE);
        // One player is created per view creation. Any earlier player is released first, and the
        // last one is released in onDestroy.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The Surface is made only when the TextureView's texture becomes available. The listener
        // keeps its own reference so that it can release exactly that Surface when the texture is
        // destroyed.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface playerSurface;

            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    playerSurface = new Surface(surface);
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // The Surface is released here, and returning true means TextureView releases the
                // SurfaceTexture itself when it is destroyed.
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        // loadLiveChannels may make this icon visible later, once its background query finishes.
        radioIcon = rootView.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        // Every tile gets its label, centred gravity, an icon and the same icon size read from one
        // dimension resource; the 24/7 tile reuses the live TV icon.
        channel247View.setItem(activity.getString(R.string.str_dashboard_247), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        liveTvView.setItem(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesView.setItem(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesView.setItem(activity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        vpnView.setItem(activity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        appListView.setItem(activity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        refreshDataView.setItem(activity.getString(R.string.str_refresh), Gravity.CENTER, R.drawable.ic_refresh_fullwhite_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgView.setItem(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentView.setItem(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteView.setItem(activity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsView.setItem(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpView.setItem(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingView.setItem(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenView.setItem(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        searchView.setItem(activity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // Every header icon uses the same factor, 1.7f, in its focus listener.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        // The reminder icon is looked up here, apart from the other icons, and gets its focus and
        // click listeners right away.
        reminderIcon = rootView.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        // The fragment is the click listener for every tile, every icon and the preview frame;
        // onClick dispatches on the view id.
        appListView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        searchView.setOnClickListener(this);
        liveTvView.setOnClickListener(this);
        channel247View.setOnClickListener(this);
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
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        refreshDataView.setOnClickListener(this);
        // Initial focus goes to the live TV tile.
        liveTvView.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to analytics before it is dispatched.
        Analytics.getInstance().trackClick(view, this);
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_setting:
                // Opening system settings needs confirmation. If the TV settings package is
                // installed, its main settings activity is started explicitly in a new task;
                // otherwise the generic settings action is used. Any failure to start shows a
                // short toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                                intent.setComponent(cn);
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
                    public void onCancel(@NonNull Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_vpn:
                // The VPN path is taken directly when the user is subscribed or when no rewarded
                // ad can be offered: no ad loaded, in-app subscription status off, or no reward
                // available. Only when an ad could be shown is the reward dialog presented
                // instead.
                if (remoteConfig.isIs_subscribed() || (activity.rewardedAd == null || !activity.remoteConfig.getSub_in_app_status() ||
                        !AppHelper.isRewardAvailable(activity.rewardedAd))) {
                    // Even on that path, the VPN screen needs the remote VPN flag; without it a
                    // no-permission toast is shown.
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        intent = new Intent(activity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", RequestNames.VPN);
                        // req_name selects the request screen and req_tag is passed along with it;
                        // each SettingsFragmentActivity launch below uses the same pair of extras.
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                } else {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header),
                            activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                }
                break;
            case R.id.llplaylist:
                // The prompt wording depends on Xstream mode, but confirming always clears the
                // logged-in flag and logs out.
                String message = UtilMethods.isXstreamMode(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?";
                DialogUtils.showConfirmDialog(activity, message, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Dialog dialog) {
                        SessionState.isLoggedIn = false;
                        logout();
                    }

                    @Override
                    public void onCancel(@NonNull Dialog dialog) {

                    }
                });
                break;
            case R.id.ll_account:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.ACCOUNT);
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;
            case R.id.ll_livetv:
                // Live, 24/7, movies and series all go through openStreamType, each with its own
                // type string.
                openStreamType("live");
                break;
            case R.id.ll_24_7channel:
                openStreamType("24_7");
                break;
            case R.id.ll_movies:
                openStreamType("movie");
                break;
            case R.id.ll_series:
                openStreamType("series");
                break;
            case R.id.ll_epg:
                intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            case R.id.ll_recent:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_history");
                startActivity(intent);
                break;
            case R.id.ll_favourite:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_favourite");
                startActivity(intent);
                break;
            case R.id.ll_catch_up:
                // Catch up opens only when the remote config allows it; otherwise a no-permission
                // toast is shown.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "catch_up");
                    startActivity(intent);
                } else
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                break;
            case R.id.ll_recording:
                openRecordings();
                break;
            case R.id.ll_multi_screen:
                intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;

            case R.id.ll_settings:
                // Opening settings is handed over to UtilMethods.openSettings along with the
                // remote config.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            // The refresh tile and the refresh icon send the same refresh request; the tile starts
            // it through the activity and the icon through the fragment.
            case R.id.ll_refreshdata:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                intent.putExtra("connectionInfoModel", connectionInfo);
                activity.startActivity(intent);
                break;
            case R.id.ll_upgrade_to_premium:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            case R.id.iv_reminder_list:
                intent = new Intent(activity, RemainderListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "catch_up");
                startActivity(intent);
                break;
            // The app list icon and the app list tile share one case.
            case R.id.iv_app_list:
            case R.id.ll_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            case R.id.iv_lock_app_list:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            // The radio icon opens the live TV screen in radio streams mode.
            case R.id.iv_radio:
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            // Wi-Fi opens the system Wi-Fi settings directly, without a confirmation.
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.iv_refresh:
                intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            case R.id.iv_logout:
                // Logout from this icon asks for confirmation first, whereas switch account below
                // logs out at once.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning),
                        new DialogListeners.ConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Dialog dialog) {
                                dialog.dismiss();
                                SessionState.isLoggedIn = false;
                                logout();
                            }

                            @Override
                            public void onCancel(@NonNull Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.ivNotification:
                intent = new Intent(activity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;

            case R.id.fl_player:
                // With no chosen channel the tap is ignored. Otherwise the full-screen player
                // receives the channel and its category name so that it opens in that group.
                if (currentChannel == null) break;
                intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(intent);
                break;

        }
    }

    @SuppressLint("StaticFieldLeak")
    private void playChannelAt(int selectedIndex) {
        // onPreExecute runs on the main thread before the lookup: it shows the progress bar and
        // clears playbackStarted so that onPause does not pause a player that has not started.
        // onPostExecute hands the URL, which may be null, to playStream.
        new BackgroundTask<Void, Void>() {
            public String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                playbackStarted = false;
            }

            @Override
            public void onPostExecute(Void res) {
                super.onPostExecute(res);
                // A null streamUrl, from no channel or a channel without a live model, makes
                // playStream show the no-content message.
                playStream(streamUrl);
            }

            @Override
            public Void doInBackground(Void... params) {
                // The source is picked in this order: the last played channel for this connection
                // unless a playback error set skipLastPlayed, otherwise the channel at
                // selectedIndex in the category of the first live channel. For example,
                // selectedIndex 2 picks the third channel of that category. If the index is past
                // the end of that category, currentChannel is cleared and no stream is played.
                List<LiveChannelModel> allliveChannelList = AppDatabase.getInstance(activity).getCategories(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel model = skipLastPlayed ? null : AppDatabase.getInstance(activity).getLastPlayedChannel(connectionInfo.getUid());
                if (model == null) {
                    currentChannel = null;
                    if (allliveChannelList != null && !allliveChannelList.isEmpty()) {
                        // Only the first entry of the live categories list is used; its category
                        // name selects the channel group.
                        List<LiveChannelWithEpgModel> groupList = AppDatabase.getInstance(activity).getChannelsByCategory(connectionInfo.getUid(), allliveChannelList.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(groupList));
                        if (groupList != null && groupList.size() > selectedIndex) currentChannel = groupList.get(selectedIndex);
                    }
                } else currentChannel = model;
                if (currentChannel != null) {
                    LiveChannelModel liveTVModel = currentChannel.getLiveTVModel();
                    if (liveTVModel != null) {
                        // A stream id that contains "http" is already a full URL and is used as it
                        // is. Any other id is combined with the connection by buildStreamUrl as a
                        // live stream with the ts extension and the channel's two link fields.
                        if (liveTVModel.getStream_id().contains("http")) streamUrl = liveTVModel.getStream_id();
                        else
                            streamUrl = AppHelper.buildStreamUrl(activity, connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Every stream tile is opened through UtilMethods.openStream with the current connection; the
     * type string is the only difference between them.
     */
    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String streamType) {
        UtilMethods.openStream(activity, connectionInfo, streamType);
    }

    private void openRecordings() {
        // When the recording plugin is installed, its targets are found by querying all activities
        // that accept ACTION_SEND with any type, keeping only those whose package name contains
        // the plugin package.
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager pm = activity.getPackageManager();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            List<ResolveInfo> resInfos = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo ri = resInfos.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) { // check whether it contain keyword
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // Each matching intent carries a bundle with the current theme colors and the
                    // remote config, both as JSON, plus the request type and background image. It
                    // also carries this app's package name, the OTG flag and the recording path.
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig);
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
                    String colorJson = gson.toJson(colorModel);
                    bundle.putString("colorModelforrecording", colorJson);
                    bundle.putString("remoteConfigModelforrecording", json);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", activity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            // With no match nothing starts and only a line goes to standard output. Otherwise the
            // first intent is removed from the list to become the chooser's base and the rest
            // become initial intents; with three matches, for example, one is the base and two are
            // extra entries.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            // Without the plugin, the recording request screen of SettingsFragmentActivity opens
            // instead.
            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestNames.RECORDING);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(intent);
        }
    }

    private void playStream(final String url) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        // A null or empty URL skips the player entirely and shows the no-content state.
        if (url != null && !url.equalsIgnoreCase("")) {
            try {
                // reset returns the player to the idle state that setDataSource requires, so one
                // player can be reused for each channel.
                mediaPlayer.reset();
                final Map<String, String> headers = new HashMap<>();
                // Exactly one request header is sent with the stream, with its name and value
                // taken from the remote config.
                headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
                mediaPlayer.setDataSource(activity, Uri.parse(url), headers);
                // prepareAsync returns at once; the prepared, error and info listeners set below
                // report the outcome through later callbacks.
                mediaPlayer.prepareAsync();
                progressBar.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the fragment was paused while the stream was preparing, the stream is
                        // not started and the progress bar stays visible; onResume loads a channel
                        // again later.
                        if (!paused) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            playbackStarted = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                        // on error, load the channel at the next index
                        retryCount = retryCount + 1;
                        // With skipLastPlayed set, the retry ignores the last played channel and
                        // takes the next index in the first category: the first error tries index
                        // 1, the second tries index 2. Returning true marks the error as handled,
                        // so the completion listener is not called.
                        skipLastPlayed = true;
                        // During a logout no further retry is scheduled.
                        if (!loggingOut) {
                            playChannelAt(retryCount);
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                        // Buffering start and end toggle the progress bar; returning false leaves
                        // every info event unhandled.
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                progressBar.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                progressBar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                // Any exception while setting up the source, for instance a malformed URL, shows
                // the no-content state and hides the progress bar.
                e.printStackTrace();
                noContentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            noContentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // In this case the preview frame also stops responding to clicks.
            playerFrame.setOnClickListener(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void logout() {
        // loggingOut is set before the logout call so that a playback error arriving in the
        // meantime does not start another channel load.
        loggingOut = true;
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }


    @Override
    public void onResume() {
        super.onResume();
        // paused is cleared before loading so that the new stream can start once it is prepared.
        paused = false;
        try {
            // Each resume reloads the preview, the last played channel first and otherwise the
            // channel at retryCount. Exceptions while starting the load are ignored.
            skipLastPlayed = false;
            // Without a connection nothing is loaded and the preview stays empty.
            if (connectionInfo != null) playChannelAt(retryCount);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is set first so that a stream finishing preparation after this point is not
        // started; the player is paused only if playback had already begun.
        paused = true;
        if (mediaPlayer != null && playbackStarted) mediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in initViews when the fragment is destroyed.
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
