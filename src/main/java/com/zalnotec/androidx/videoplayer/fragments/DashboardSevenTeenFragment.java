/*
 * Builds a TV dashboard screen whose navigation buttons and header icons open other activities,
 * and shows the account name, the expiry date and an optional ticker above a live-channel preview.
 * The preview plays through a MediaPlayer drawing into a TextureView. onCreate takes the hosting
 * DashBoardActivity and its static connection info. onCreateView then binds views, fills user data
 * and checks for radio channels, in that order, because the later steps write into views that the
 * first step looks up. Each onResume calls loadChannelAt, which picks a channel, resolves its URL
 * and passes it to playUrl. Playback errors move the index forward and retry, onPause pauses the
 * player and onDestroyView releases it.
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
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * Every clickable view registers this fragment as its click listener, so all navigation goes
 * through the one onClick switch, which is keyed by view id.
 */
public class DashboardSevenTeenFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * argParam1 and argParam2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "DashboardSevenTeenFrag";
    public String argParam1;
    public String argParam2;
    /**
     * Hosting activity, cast in onCreate. The cast throws ClassCastException if the fragment is
     * attached to any other activity type. It serves as the Context for every database call,
     * resource lookup and intent in this class.
     */
    public DashBoardActivity activity;
    /**
     * Copied from DashBoardActivity's static field in onCreate, so a later reassignment of that
     * field is not seen here until the fragment is created again. bindUserData reads the static
     * field directly for the account name.
     */
    public ConnectionInfoModel connectionInfo;
    public RelativeLayout tickerLayout;
    public TextView tickerTitle;
    public MarqueeView tickerText;
    public ImageView wifiIcon, refreshIcon, searchIcon, appListIcon, settingIcon,
            lockAppListIcon, logoutIcon, switchAccountIcon;
    public TextView accountNameText, expireDateText, noContentText;
    public LinearLayout accountLayout, playlistLayout;
    public ImageView appLogoIcon;
    /**
     * Assigned in bindUserData. The ticker, onClick, playUrl and showRecordingList all read it, so
     * they rely on bindUserData having run first.
     */
    public RemoteConfigModel remoteConfig;

    /**
     * Parsed from the notification JSON in preferences by bindTicker; null when that JSON does not
     * parse to an object.
     */
    public ModelNotifications notifications;

    public TextureView textureView;
    public ProgressBar playerProgress;
    /**
     * Created once per view in bindViews and released in onDestroyView. playUrl resets and reuses
     * this same instance for each channel.
     */
    public MediaPlayer mediaPlayer;
    public FrameLayout playerFrame;
    public SevenDashboardTextView liveTvButton, moviesButton, seriesButton, epgButton,
            recentButton, favouriteButton, settingsButton, catchUpButton, recordingButton,
            multiScreenButton, searchButton;

    public ImageView notificationIcon;

    /**
     * False from the moment a channel load begins (onPreExecute) until onPrepared starts playback.
     * onPause calls pause() only when this is true, because MediaPlayer.pause() is valid only
     * after playback has started.
     */
    public boolean isPlaybackStarted = false;
    /**
     * Set in onPause and cleared in onResume. onPrepared checks it, so a stream that finishes
     * preparing while the fragment is paused is not started.
     */
    public boolean isPaused = false;
    /**
     * Position in the channel list of the first category returned by getCategories. Only the error
     * listener changes it, always by adding one, so each failed channel moves the preview one step
     * further down that list.
     */
    public int currentChannelIndex = 0;
    // Set by a playback error so the retry skips the last played channel; cleared in onResume.
    private boolean skipLastPlayed;
    /**
     * Channel chosen by the latest loadChannelAt run, or null when none could be picked. The
     * player-frame click needs it to open full screen.
     */
    public LiveChannelWithEpgModel currentChannel;
    /**
     * Result of the radio channel lookup in loadLiveChannels: true only when that query returned a
     * non-empty list.
     */
    public boolean hasChannels = false;
    /**
     * Set by logout. The error listener checks it so that no further channel loads are queued
     * while the session is being ended.
     */
    public boolean isLoggingOut = false;

    public ImageView radioIcon;


    /**
     * Replaced by the radio channel query in loadLiveChannels. The initial empty list matters only
     * until that query returns.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    public ImageView reminderIcon;


    /**
     * Stores both strings in the arguments Bundle rather than in fields, because the framework
     * keeps arguments when it recreates the fragment.
     */
    public static DashboardSevenTeenFragment newInstance(String param1, String param2) {
        DashboardSevenTeenFragment fragment = new DashboardSevenTeenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so activity and connectionInfo are set before any view binding or
     * data loading uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DashBoardActivity) getActivity();
        connectionInfo = DashBoardActivity.connectionInfo;
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_seventeen, container, false);
        // Records the screen and the layout variant with Analytics before any views are bound.
        Analytics.trackScreen("Dashboard 17 layout",activity);
        Analytics.getInstance().trackLayout("17 layout");

        // bindViews must come first: bindUserData and loadLiveChannels set text and visibility on
        // the views it finds, and they would hit null fields otherwise.
        bindViews(view);
        bindUserData();
        // Decides only whether the radio icon is shown. The live preview is not started here but
        // from onResume, which runs after the view exists.
        loadLiveChannels();

        return view;
    }

    /**
     * Looks up every view, labels the dashboard buttons, installs focus and click listeners and
     * creates the MediaPlayer along with its surface hookup. It ends by giving focus to the live
     * TV button.
     */
    private void bindViews(View v) {
        liveTvButton = v.findViewById(R.id.ll_livetv);
        moviesButton = v.findViewById(R.id.ll_movies);
        seriesButton = v.findViewById(R.id.ll_series);
        epgButton = v.findViewById(R.id.ll_epg);
        recentButton = v.findViewById(R.id.ll_recent);
        favouriteButton = v.findViewById(R.id.ll_favourite);
        settingsButton = v.findViewById(R.id.ll_settings);
        catchUpButton = v.findViewById(R.id.ll_catch_up);
        recordingButton = v.findViewById(R.id.ll_recording);
        multiScreenButton = v.findViewById(R.id.ll_multi_screen);
        searchButton = v.findViewById(R.id.ll_search);

        accountLayout = v.findViewById(R.id.ll_account);
        playlistLayout = v.findViewById(R.id.llplaylist);

        tickerLayout = v.findViewById(R.id.rl_tickerinfo);
        lockAppListIcon = v.findViewById(R.id.iv_lock_app_list);
        appListIcon = v.findViewById(R.id.iv_app_list);
        switchAccountIcon = v.findViewById(R.id.iv_switch_account);
        logoutIcon = v.findViewById(R.id.iv_logout);
        searchIcon = v.findViewById(R.id.iv_search);
        settingIcon = v.findViewById(R.id.iv_setting);
        refreshIcon = v.findViewById(R.id.iv_refresh);
        wifiIcon = v.findViewById(R.id.iv_wifi);
        accountNameText = v.findViewById(R.id.tv_account_name);
        tickerTitle = v.findViewById(R.id.txt_tickertitle);
        tickerText = v.findViewById(R.id.txttickertext);
        expireDateText = v.findViewById(R.id.tv_expire_date);
        appLogoIcon = v.findViewById(R.id.app_logo);
        playerFrame = v.findViewById(R.id.fl_player);
        textureView =  v.findViewById(R.id.texture_view);
        noContentText = v.findViewById(R.id.txt_no_content);
        // Hidden until playUrl finds nothing to play or fails to set up the player.
        noContentText.setVisibility(View.GONE);
        reminderIcon = v.findViewById(R.id.iv_reminder_list);
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        reminderIcon.setOnClickListener(this);
        playerProgress = v.findViewById(R.id.progressBar_player);
        notificationIcon = v.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));

        notificationIcon.setOnClickListener(this);
        // The notification icon is shown or hidden according to
        // UtilMethods.isNotificationDisabled, checked once at bind time.
        if (UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.GONE);
        } else {
            notificationIcon.setVisibility(View.VISIBLE);
        }

        // The player is created before the surface listener is installed because
        // onSurfaceTextureAvailable attaches the surface only when mediaPlayer is non-null.
        // Without a player at that moment, the video would have no output surface.
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Holds the Surface handed to the player so that the same object can be released when
            // the texture is destroyed.
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Route the player's video output to the texture's surface.
                if (mediaPlayer != null) {
                    surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The wrapping Surface is released, and returning true tells TextureView to
                // release the SurfaceTexture itself when it is destroyed.
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // loadLiveChannels switches this icon to VISIBLE when radio channels exist and never hides
        // it.
        radioIcon = v.findViewById(R.id.iv_radio);
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

        // Dashboard buttons: title, gravity, icon and icon size
        liveTvButton.setItem(activity.getString(R.string.str_dashboard_live_tv), Gravity.CENTER, R.drawable.new_ic_tv, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        moviesButton.setItem(activity.getString(R.string.str_dashboard_movie), Gravity.CENTER, R.drawable.new_ic_movies, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        seriesButton.setItem(activity.getString(R.string.str_dashboard_series), Gravity.CENTER, R.drawable.new_ic_series, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        epgButton.setItem(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recentButton.setItem(activity.getString(R.string.str_dashboard_recents), Gravity.CENTER, R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        favouriteButton.setItem(activity.getString(R.string.str_dashboard_favourites), Gravity.CENTER, R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        settingsButton.setItem(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        catchUpButton.setItem(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        recordingButton.setItem(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        multiScreenButton.setItem(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        // Search uses the generic search string and icon, but the same icon-size dimension as
        // every other dashboard button.
        searchButton.setItem(activity.getString(R.string.str_search), Gravity.CENTER, R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));

        // Set focus change listeners
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));

        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));

        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7f));

        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));

        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));

        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));

        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));

        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));

        // set on click listeners
        accountLayout.setOnClickListener(this);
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
        // The player frame opens full-screen live TV. playUrl removes this listener when it has no
        // URL, and nothing here installs it again until the view is rebuilt.
        playerFrame.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Gives the live TV button the first focus, so D-pad navigation starts there.
        liveTvButton.requestFocus();
    }

    /**
     * Sets the logo, account name, expiry date and ticker, and decides which header icons show.
     * The choice between switch account and logout is made up to three times, and the last rule
     * that applies wins: first the app name, then Xstream mode, then multi-profile, which always
     * forces switch account.
     */
    private void bindUserData() {
        AppHelper.loadImage(activity, "app_logo", appLogoIcon, R.drawable.logo_wide);

        // The only place remoteConfig is assigned. bindTicker, called at the end of this method,
        // depends on it.
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // The app name is compared case-insensitively against one fixed name. A null name falls
        // into the logout branch. When remoteConfig is non-null, the Xstream check further down
        // always overrides this choice.
        if (appName != null && appName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }
        // Reads DashBoardActivity's static field rather than the copied connectionInfo. With no
        // connection, the name shows the "unknown" string from another module's R class.
        if (DashBoardActivity.connectionInfo != null) {
            accountNameText.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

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
            } else {
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            // Xstream mode shows logout; any other mode shows switch account.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Multi-profile overrides both earlier choices and always leaves switch account
            // visible and logout hidden.
            if(CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {
            // In code mode the expiry comes from JSON stored on the connection and parsed with
            // Gson. A null at any level shows "N/A", and any parse or number failure is caught and
            // also shows "N/A".
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo userInfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (userInfo != null) {
                        if (userInfo.getUserInfo() != null && userInfo.getUserInfo().getExpDate() != null) {
                            // The stored value is treated as seconds and multiplied by 1000 before
                            // formatting. For example, 1700000000 becomes 1700000000000
                            // milliseconds, which is then formatted as day, short month and year.
                            final String expDate = UtilMethods.formatDate(Long.parseLong(userInfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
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
            } else {
                // Other modes read the expiry from the local database through a background task,
                // so the text changes only once that task completes.
                loadExpiryDate();
            }
        }
        // Runs last because it reads remoteConfig, which is assigned earlier in this method.
        bindTicker();
    }

    /**
     * Queries radio channels from the database and shows the radio icon when at least one exists.
     * hasChannels records whether any were found.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // Writes the shared field in the background step so that onPostExecute can read
                // the result. A null result is treated the same as an empty one.
                liveChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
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

    /**
     * Picks a channel to preview, resolves its stream URL and hands it to playUrl. The last played
     * channel is preferred unless skipLastPlayed is set; otherwise the channel at index in the
     * first category's list is used. With index 2 and a five-channel category the third channel
     * plays; with index 5 none is chosen and playUrl receives null.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannelAt(final int index) {
        new BackgroundTask<Void, Void>() {

            private String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The progress bar shows and isPlaybackStarted is cleared before the query, so an
                // onPause during the reload does not call pause() on a player that is not playing.
                playerProgress.setVisibility(View.VISIBLE);
                isPlaybackStarted = false;
            }

            @Override
            public Void doInBackground(Void... params) {
                // The category list is queried on every call, even when a last played channel
                // exists and the list goes unused.
                List<LiveChannelModel> liveChannelWithEpgModelList = AppDatabase.getInstance(activity).getCategories(connectionInfo.getUid(), true, "live");
                LiveChannelWithEpgModel channelModel = skipLastPlayed ? null : AppDatabase.getInstance(activity).getLastPlayedChannel(connectionInfo.getUid());
                if (channelModel == null) {
                    // Cleared first so that a failed lookup cannot leave the previous channel in
                    // place and cause it to be replayed.
                    currentChannel = null;

                    if (liveChannelWithEpgModelList != null && !liveChannelWithEpgModelList.isEmpty()) {
                        List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(activity).getChannelsByCategory(connectionInfo.getUid(), liveChannelWithEpgModelList.get(0).getCategory_name());
                        UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                        // An index at or past the end of the list leaves currentChannel null, so
                        // no channel is played.
                        if (liveChannelList != null && liveChannelList.size() > index) {
                            currentChannel = liveChannelList.get(index);
                        }
                    }
                } else {
                    currentChannel = channelModel;

                }
                if (currentChannel != null) {
                    LiveChannelModel model = currentChannel.getLiveTVModel();
                    if (model != null) {
                        // A stream_id containing "http" is used as a complete URL. Otherwise
                        // AppHelper builds the URL from the connection, the id and the model's TS
                        // and M3U8 links. If the channel or its model is null, streamUrl stays
                        // null.
                        if (model.getStream_id().contains("http")) {
                            streamUrl = model.getStream_id();
                        } else {
                            streamUrl = AppHelper.buildStreamUrl(activity, connectionInfo, "live", model.getStream_id(), "ts", model.getLinkTS(), model.getLinkM3u8());
                        }
                    }


                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Receives null when no channel or model was found, and playUrl then shows the
                // no-content text.
                playUrl(streamUrl);
            }

        }.execute();
    }

    /**
     * isLoggingOut is set before delegating so that a playback error arriving during logout does
     * not start another channel load.
     */
    @SuppressLint("StaticFieldLeak")
    private void logout() {
        isLoggingOut = true;
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    /**
     * Reads Xstream user info for the parent profile or the current one, as chosen by
     * AppHelper.usesParentProfile, then formats the expiry. Missing info leaves the text as it is,
     * a null or empty expiry shows the unlimited string, and a non-numeric expiry shows "N/A".
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {

        new BackgroundTask<Void, Void>() {
            private String expiryText;
            private XstreamUserInfoModel xstreamInfo;

            @Override
            public Void doInBackground(Void... params) {
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    xstreamInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    xstreamInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());

                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (xstreamInfo != null) {
                    if (xstreamInfo != null && xstreamInfo.getExpiry_date() != null && !xstreamInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // Seconds are converted to milliseconds before formatting; for
                            // example, 1600000000 becomes 1600000000000. A value that cannot be
                            // parsed as a long falls to "N/A".
                            expiryText = UtilMethods.formatDate(Long.parseLong(xstreamInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = activity.getString(R.string.str_unlimited);

                    }

                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    // If formatting yields an empty string, the unlimited text is shown instead of
                    // a blank field.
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
     * The ticker shows only when the saved notification JSON parses to an object and the remote
     * config enables the dashboard ticker. In every other case the whole ticker layout is hidden.
     */
    private void bindTicker() {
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

    /**
     * Most cases start an activity and pass the connection under "connectionInfoModel" together
     * with either a "media_type" string or a "req_name"/"req_tag" pair for the target screen to
     * read. The req_tag numbers are passed exactly as written.
     */
    @Override
    public void onClick(View v) {
        // Each click is reported to Analytics before it is dispatched, including clicks that end
        // up doing nothing.
        Analytics.getInstance().trackClick(v,this);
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

            case R.id.llplaylist:
                // The prompt text depends on Xstream mode, but confirming always clears the
                // logged-in flag and runs logout. Cancelling does nothing.
                String msg = UtilMethods.isXstreamMode(remoteConfig) ? "Are you sure want to Logout?" : "Are you sure want to switch profile?";

                DialogUtils.showConfirmDialog(activity, msg, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        SessionState.isLoggedIn = false;
                        logout();

                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
                break;
            case R.id.ll_epg:
                Intent intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "epg");
                startActivity(intent);
                break;
            case R.id.ivNotification:

                Intent intentAnnouncement = new Intent(activity, AnnouncementActivity.class);
                intentAnnouncement.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intentAnnouncement);
                break;
            case R.id.ll_favourite:
                Intent intentFavourite = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intentFavourite.putExtra("connectionInfoModel", connectionInfo);
                intentFavourite.putExtra("media_type", "universal_favourite");
                startActivity(intentFavourite);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when UtilMethods.isCatchUpAllowed approves the remote
                // config; otherwise the user sees a no-permission toast.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(activity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.ll_recording:
                showRecordingList();
                break;
            case R.id.ll_multi_screen:
                Intent multiscreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiscreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiscreenIntent);
                break;
            case R.id.iv_wifi:
                // Opens the system Wi-Fi settings screen directly, with no confirmation.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.ll_recent:
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case R.id.iv_switch_account:
                // Unlike the logout icon, switching account logs out at once without a
                // confirmation dialog.
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.fl_player:
                // With no previewed channel or model the click does nothing, because full screen
                // needs both the channel and its category name.
                if (currentChannel == null || currentChannel.getLiveTVModel() == null) break;
                Intent fullscreenIntent = new Intent(activity, LiveTVActivity.class);
                fullscreenIntent.putExtra("media_type", "live_fullscreen");
                fullscreenIntent.putExtra("connectionInfoModel", connectionInfo);
                fullscreenIntent.putExtra("currentPlayingChannel", currentChannel);
                fullscreenIntent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(fullscreenIntent);
                break;

            // The header search icon and the dashboard search button open the same universal
            // search screen.
            case R.id.iv_search:
            case R.id.ll_search:
                Intent searchIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;
            case R.id.ll_settings:
                // The dashboard settings button opens the app's own settings through UtilMethods.
                // The header setting icon, handled below, opens device settings instead.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case R.id.iv_setting:
                // After the user confirms, this launches the TV settings app when its package is
                // installed and the generic settings screen otherwise. A launch failure is caught
                // and reported with a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                // FLAG_ACTIVITY_NEW_TASK starts the TV settings activity in its
                                // own task, separate from this app's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.android.tv.settings",
                                        "com.android.tv.settings.MainSettings"));
                                startActivity(intent);
                            } else {
                                Intent setting = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(setting);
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
            case R.id.ll_account:
                Intent accountIntent = new Intent(activity, SettingsFragmentActivity.class);
                accountIntent.putExtra("connectionInfoModel", connectionInfo);
                accountIntent.putExtra("req_name", RequestNames.ACCOUNT);
                accountIntent.putExtra("req_tag", 1);
                startActivity(accountIntent);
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
                        logout();

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.iv_app_list:
            case R.id.ll_app_list:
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
            case R.id.ll_upgrade_to_premium:
                Intent premiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);
                break;
            case R.id.ll_vpn:

                // A non-subscribed user who has an available rewarded ad and has in-app
                // subscriptions enabled gets the reward dialog. Otherwise the VPN screen opens
                // only when the remote config turns VPN on; if not, a no-permission toast is
                // shown.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                        vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                        vpnIntent.putExtra("req_name", RequestNames.VPN);
                        vpnIntent.putExtra("req_tag", 19);
                        startActivity(vpnIntent);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                // The reminder list is opened with media_type "catch_up", the same value the
                // catch-up category list uses.
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the shared player, prepares the URL asynchronously with one request header from the
     * remote config, and installs prepared, error and info listeners. A setup failure shows the
     * no-content text. A null or empty URL also shows it and detaches the player-frame click so
     * that full screen cannot open.
     */
    private void playUrl(String currentUrl) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(currentUrl));

        if (currentUrl != null && !currentUrl.equalsIgnoreCase("")) {


            try {
                // reset() returns the player to the idle state, which setDataSource requires after
                // a previous channel has been loaded.
                mediaPlayer.reset();
                Map<String, String> header = new HashMap<>();
                // Exactly one header entry is sent. If remoteConfig is null, the exception is
                // caught below and the no-content text appears.
                header.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());

                //Setting the video URL
                mediaPlayer.setDataSource(activity, Uri.parse(currentUrl), header);
                // prepareAsync returns at once; playback begins only when onPrepared fires.
                mediaPlayer.prepareAsync();
                playerProgress.setVisibility(View.VISIBLE);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (!isPaused) {
                            playerProgress.setVisibility(View.GONE);
                            mediaPlayer.start();
                            isPlaybackStarted = true;
                        }
                    }
                });
                // On a playback error, move on to the next channel
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                    // Example: the channel at index 0 fails, so the index becomes 1 and
                    // skipLastPlayed is set. The next load then ignores the last played channel
                    // and takes the second channel in the list.
                    currentChannelIndex = currentChannelIndex + 1;
                    skipLastPlayed = true;
                    if (!isLoggingOut)
                        loadChannelAt(currentChannelIndex);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // an OnCompletionListener.
                    return true;
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                        // The progress bar follows the buffering start and end events. Returning
                        // false leaves other info events unhandled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            playerProgress.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            playerProgress.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                noContentText.setVisibility(View.VISIBLE);
                playerProgress.setVisibility(View.GONE);
            }
        } else {
            noContentText.setVisibility(View.VISIBLE);
            playerProgress.setVisibility(View.GONE);
            // Without a URL there is nothing to open full screen, so the click is removed. Only a
            // rebuilt view installs it again.
            playerFrame.setOnClickListener(null);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String streamType) {
        UtilMethods.openStream(activity, connectionInfo, streamType);

    }

    /**
     * If the recording plugin is installed, finds its ACTION_SEND activities and builds an
     * explicit intent for each. Each intent carries a bundle with the colors, the remote config
     * JSON and the request type, plus this app's package name, the OTG flag and the recording
     * path. A chooser then shows the targets. Without the plugin, the recording settings screen
     * opens instead.
     */
    private void showRecordingList() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // Asks for every activity that accepts ACTION_SEND with any MIME type, then keeps only
            // those whose package name contains the plugin package.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo resolveInfo = activities.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent()
                            .setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name))
                            .setAction(Intent.ACTION_SEND)
                            .setType("*/*");
                    Gson remoteGson = new Gson();
                    String remoteConfigStr = remoteGson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    ColorModel colorModel = new ColorModel();
                    // Theme colors are resolved from resources into plain values and sent as JSON,
                    // so the plugin can match this app's colors.
                    colorModel.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));

                    bundle.putString("colorModelforrecording", remoteGson.toJson(colorModel));
                    bundle.putString("remoteConfigModelforrecording", remoteConfigStr);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    targetedShareIntent.putExtra("pkgname", activity.getPackageName());
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // When nothing matched, a line is printed to standard output and no screen opens.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // Launch a chooser over the collected target intents
                Intent chooserIntent = Intent
                        .createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } else {
            // Without the plugin installed, the recording settings screen opens with the
            // connection.
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the player together with the view that owns its surface; bindViews creates a new
     * player if the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Sets isPaused first so that a prepare finishing during the pause does not start playback.
     * pause() is called only once playback has actually started.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mediaPlayer != null && isPlaybackStarted) {
            mediaPlayer.pause();
        }
    }

    /**
     * Every resume starts the preview loading again, including the first time the fragment is
     * shown, because onCreateView never starts playback. Any exception from starting the load is
     * ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        try {
            // Resuming prefers the last played channel again. Without one it restarts the channel
            // at currentChannelIndex, so an index advanced by errors carries over across pause and
            // resume.
            skipLastPlayed = false;
            loadChannelAt(currentChannelIndex);

        } catch (Exception e) {

        }

    }
}
