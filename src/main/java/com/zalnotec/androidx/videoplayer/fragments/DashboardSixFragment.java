/*
 * Builds a dashboard screen of menu tiles and icon buttons, shows the account name, expiry date
 * and a notification ticker, and plays a live channel preview on a TextureView. The host activity
 * and arguments are read in onCreate, and onCreateView then runs bindViews, bindData and
 * loadHasChannels in that order. bindViews creates the MediaPlayer and wires its surface, and
 * bindData fills in text and visibility before calling loadCurrentChannel, which looks up a
 * channel off the main thread and passes its URL to playUrl. The player, the chosen channel,
 * channelIndex, skipLastPlayed and the pause and logout flags are shared between the player
 * callbacks and the lifecycle methods. A single onClick sends each tile to an activity, a dialog
 * or the system settings.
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
 * The fragment registers itself as the click listener on every tile and icon in bindViews, so all
 * navigation runs through the one switch in onClick.
 */
public class DashboardSixFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back; the two must stay in step.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public String param2Value;
    /**
     * Read from the arguments in onCreate. Its uid keys the database lookups in loadCurrentChannel
     * and loadExpiryDate, and it travels as the "connectionInfoModel" extra to most of the screens
     * opened here. The account name and the fullscreen intent use the static
     * DashBoardActivity.connectionInfo instead.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Set by a cast in onCreate, so any host that is not a DashBoardActivity fails there with a
     * ClassCastException.
     */
    public DashBoardActivity activity;
    public MastermindDashboardTextView llLiveTv, llMovies, llSeries, llEpg, llVpn, llRecent, llFavourite, llSettings, llCatchUp, llRecording, llMultiScreen, llSearch, llAppList, llAccount, llRefreshData;
    public FrameLayout playerContainer;
    public ProgressBar playerProgressBar;
    public TextureView textureView;
    /**
     * Loaded in bindData. When it is null, the visibility blocks that depend on it leave their
     * views as the layout declares them.
     */
    public RemoteConfigModel remoteConfig;
    public MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture. It is created when the texture becomes available and
     * released when it is destroyed, so it is null whenever no texture exists.
     */
    private Surface previewSurface;
    /**
     * Becomes true only in onPrepared after start() and goes back to false when a new load begins.
     * onPause checks it so pause() is never sent to a player that has not reached the started
     * state, where MediaPlayer would treat the call as an error.
     */
    public boolean playbackStarted = false;
    /**
     * onPrepared checks this, so a stream that finishes preparing while the fragment is paused
     * stays unstarted.
     */
    public boolean isPaused = false;
    /**
     * Written by loadCurrentChannel's background work and read by the player-container click.
     * While it is null, tapping the preview does nothing.
     */
    public LiveChannelWithEpgModel currentChannel;
    /**
     * Position inside the first live category used when no saved current channel exists or after a
     * playback error; it is advanced by one on every playback error.
     */
    public int channelIndex = 0;
    /**
     * Set by a playback error so the retry skips the saved current channel; cleared on resume.
     */
    private boolean skipLastPlayed;
    public TextView accountNameView, expireDateView, tickerTitle, noContentText;
    public ImageView appLogo, ivSwitchAccount, ivLogout, ivSearch, ivSetting, ivWifi, ivAppList, ivLockAppList, ivRadio, ivNotification, ivReminderList, ivRefresh;
    public MarqueeView tickerText;
    public RelativeLayout tickerLayout;
    /**
     * Parsed by showTicker from the notification JSON held in preferences.
     */
    public ModelNotifications notificationModel;
    public String extraText;
    /**
     * Set when loadHasChannels finishes: true only for a non-null, non-empty radio list.
     */
    public boolean hasChannels = false;
    public static final String TAG = "DashboardSixFragment";
    /**
     * Set by switchAccount and never cleared here. It stops the player's error listener from
     * starting another channel load once logout has begun.
     */
    public boolean logoutRequested = false;
    /**
     * Holds the result of getRadioChannels from loadHasChannels. The local variable of the same
     * name inside loadCurrentChannel shadows it.
     */
    public List<LiveChannelModel> liveChannelList = new ArrayList<>();
    public DashboardSixFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both values into the arguments Bundle so they survive when the framework recreates the
     * fragment through its no-argument constructor.
     */
    public static DashboardSixFragment newInstance(ConnectionInfoModel param1, String param2) {
        DashboardSixFragment fragment = new DashboardSixFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any view exists, because bindViews, bindData and the background tasks all
        // use it as their Context.
        activity = (DashBoardActivity) getActivity();
        // Without arguments, connectionInfo and param2Value stay null.
        if (getArguments() != null) {
            connectionInfo = getArguments().getParcelable(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the screen and the layout variant with Analytics each time the view is created.
        Analytics.trackScreen("Dashboard 6 layout",activity);

        Analytics.getInstance().trackLayout("6 layout");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_six, container, false);
        // bindViews must run first: bindData writes into the views it finds, and its playUrl call
        // needs the MediaPlayer that bindViews creates.
        bindViews(view);
        bindData();
        // Runs on its own background task and only reveals the radio icon later, so it does not
        // delay the returned view.
        loadHasChannels();
        return view;
    }

    /**
     * Fills the header, sets icon visibility and starts the ticker and the preview. The
     * switch-account and logout icons are set several times here and the last write wins. The
     * order is the app name check, then the stream mode, then the multi-profile setting, then a
     * parent profile with a sub-profile name.
     */
    @SuppressLint("SetTextI18n")
    private void bindData() {
        // Loads the image registered under "app_logo", with R.drawable.logo_wide as the fallback.
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        //        switch button
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // The comparison ignores case. A null name falls through to the logout variant.
        if (appName != null && appName.equalsIgnoreCase("Sample Player")) {
            ivSwitchAccount.setVisibility(View.VISIBLE);
            ivLogout.setVisibility(View.GONE);
        } else {
            ivSwitchAccount.setVisibility(View.GONE);
            ivLogout.setVisibility(View.VISIBLE);
        }

        // The reminder icon appears only when a config exists and enables remind_me.
        if (remoteConfig != null && remoteConfig.getRemind_me()) {
            ivReminderList.setVisibility(View.VISIBLE);
        } else {
            ivReminderList.setVisibility(View.GONE);
        }

        // Reads the activity's static connection, not this fragment's argument. The "unknown"
        // string below comes from the player library's resources.
        if (DashBoardActivity.connectionInfo != null) {
            accountNameView.setText(DashBoardActivity.connectionInfo.getFriendly_name());
        } else {
            accountNameView.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        if (remoteConfig != null) {
            if (remoteConfig.isShowWIFI()) {
                ivWifi.setVisibility(View.VISIBLE);
            } else {
                ivWifi.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                ivSetting.setVisibility(View.VISIBLE);
            } else {
                ivSetting.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowAppList()) {
                llAppList.setVisibility(View.VISIBLE);
            } else {
                llAppList.setVisibility(View.GONE);
            }
            if (remoteConfig.isPrivate_menu()) {
                ivLockAppList.setVisibility(View.VISIBLE);
            } else {
                ivLockAppList.setVisibility(View.GONE);
            }
            // In stream mode the user gets logout. Otherwise switch account is shown, and the
            // multi-profile check right after can still force switch account.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                ivSwitchAccount.setVisibility(View.GONE);
                ivLogout.setVisibility(View.VISIBLE);
            } else {
                ivSwitchAccount.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.GONE);
            }
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                ivSwitchAccount.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.GONE);
            }
        }
        // With no connection the expiry view keeps its layout text.
        if (connectionInfo != null) {

            // In code mode the expiry comes from JSON stored on the connection, not from the
            // database.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            // The stored value is in seconds and is multiplied by 1000 into
                            // milliseconds before formatting. For example, "86400" becomes
                            // 86400000 ms. Multiplying as a long avoids int overflow.
                            String expirationOnDate = UtilMethods.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L, "dd MMM yyyy");
                            expireDateView.setText(expirationOnDate);
                        } else {
                            expireDateView.setText("N/A");
                        }
                    } else {
                        expireDateView.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateView.setText("N/A");
                }
            } else {
                // Any other mode reads the stored user info asynchronously, so the date appears
                // after the view is returned.
                loadExpiryDate();
            }
        }
        // Checks the activity's remoteConfig field rather than this fragment's copy. When a
        // sub-profile name exists, it replaces the account name and forces the switch-account
        // icon.
        if (AppHelper.usesParentProfile(activity.remoteConfig)) {
            if (connectionInfo != null && connectionInfo.getSub_profile_name() != null) {
                ivSwitchAccount.setVisibility(View.VISIBLE);
                ivLogout.setVisibility(View.GONE);
                accountNameView.setVisibility(View.VISIBLE);
                accountNameView.setText(connectionInfo.getSub_profile_name());
            }
        }
        // Selecting the TextView lets it scroll when the layout gives it marquee ellipsizing.
        accountNameView.setSelected(true);
        showTicker();
        // Starts the first preview load with the current channelIndex, which is 0 on a fresh
        // fragment.
        loadCurrentChannel(channelIndex);
    }

    /**
     * When the recording plugin is installed, it sends the plugin an explicit ACTION_SEND intent
     * that carries the theme colours, the remote config as JSON and the recording path. Without
     * the plugin, it opens the settings page that offers it.
     */
    private void openRecording() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // Finds every activity able to receive a generic ACTION_SEND of any type, then keeps
            // only those belonging to the plugin.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo info = list.get(i);
                String packageName = info.activityInfo.packageName;
                // Uses contains, not equals, so any package whose name includes the plugin package
                // string is matched.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The colours are read from resources and serialised so the plugin can draw
                    // its list in this app's theme.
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
                    String backgroundImageKey = AppConstants.BACKGROUND_IMAGE;
                    String remoteConfigString = gson.toJson(remoteConfig);
                    String colorModelString = gson.toJson(colorModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelString);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigString);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", backgroundImageKey);
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    // Along with the bundle, the plugin gets the OTG-path flag, this app's package
                    // name and the recording path from preferences.
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());

                    targetedShareIntent.putExtra("pkgname", activity.getPackageName());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());

                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // When nothing matched, the result is only logged and nothing is opened.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // Create a chooser from the main  intent
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                // Add all other intents
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                // The first targeted intent was removed to become the chooser's main intent, so it
                // is not listed twice. Any others are offered as initial intents.
                activity.startActivity(chooserIntent);
            }

        } else {
            // Fallback when the plugin is missing: the settings page for the recording plugin,
            // with request tag 12.
            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestNames.RECORDING);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(intent);
        }
    }


    /**
     * Queries the radio channels off the main thread and, on the main thread, records whether any
     * exist.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadHasChannels() {

        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (liveChannelList != null) {
                    if (!liveChannelList.isEmpty()) {
                        hasChannels = true;
                        // The radio icon is only ever shown here, never hidden, so an empty result
                        // leaves the layout's default visibility.
                        ivRadio.setVisibility(View.VISIBLE);
                    } else {
                        hasChannels = false;
                    }
                } else {
                    hasChannels = false;
                }

            }

            @Override
            public Void doInBackground(Void... params) {

                liveChannelList = AppDatabase.getInstance(activity).getRadioChannels();

                return null;
            }
        }.execute();
    }


    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String type) {
        // Opening a stream type is fully delegated to UtilMethods.openStream with the connection
        // and a type string of "live", "movie" or "series".
        UtilMethods.openStream(activity, connectionInfo, type);

    }


    /**
     * Finds every view, creates the preview player and registers focus and click listeners. It
     * ends by focusing the Live TV tile.
     */
    private void bindViews(View view) {

        llLiveTv = view.findViewById(R.id.ll_livetv);
        llMovies = view.findViewById(R.id.ll_movies);
        llSeries = view.findViewById(R.id.ll_series);
        llEpg = view.findViewById(R.id.ll_epg);
        llVpn = view.findViewById(R.id.ll_vpn);
        llRecent = view.findViewById(R.id.ll_recent);
        llFavourite = view.findViewById(R.id.ll_favourite);
        llSettings = view.findViewById(R.id.ll_settings);
        llCatchUp = view.findViewById(R.id.ll_catch_up);
        llRecording = view.findViewById(R.id.ll_recording);
        llMultiScreen = view.findViewById(R.id.ll_multi_screen);
        llSearch = view.findViewById(R.id.ll_search);
        llAppList = view.findViewById(R.id.ll_app_list);
        llAccount = view.findViewById(R.id.ll_account);
        llRefreshData = view.findViewById(R.id.ll_refresh_data);

        noContentText = view.findViewById(R.id.txt_no_content);
        // Hidden at first. playUrl shows it when no URL is available or setup throws.
        noContentText.setVisibility(View.GONE);

        ivLockAppList = view.findViewById(R.id.iv_lock_app_list);
        ivAppList = view.findViewById(R.id.iv_app_list);
        ivSwitchAccount = view.findViewById(R.id.iv_switch_account);
        ivLogout = view.findViewById(R.id.iv_logout);
        ivSearch = view.findViewById(R.id.iv_search);
        ivSetting = view.findViewById(R.id.iv_setting);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        ivWifi = view.findViewById(R.id.iv_wifi);
        accountNameView = view.findViewById(R.id.tv_account_name);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        ivReminderList = view.findViewById(R.id.iv_reminder_list);
        // Each focusable icon gets its own FocusScaleListener with the same 1.7f argument.
        ivReminderList.setOnFocusChangeListener(new FocusScaleListener(ivReminderList, 1.7f));
        ivReminderList.setOnClickListener(this);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitle = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);
        playerContainer = view.findViewById(R.id.fl_player);
        textureView = view.findViewById(R.id.texture_view);
        playerProgressBar = view.findViewById(R.id.progressBar_player);
        ivNotification = view.findViewById(R.id.ivNotification);
        ivNotification.setOnFocusChangeListener(new FocusScaleListener(ivNotification, 1.7f));
        ivNotification.setOnClickListener(this);
        // The notification icon is shown unless UtilMethods reports notifications as disabled.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            ivNotification.setVisibility(View.VISIBLE);
        } else {
            ivNotification.setVisibility(View.GONE);
        }


        // Created once per view creation, after releasing any earlier one; playUrl resets and
        // reuses this instance for every channel it plays.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();

        // The texture usually becomes available only after the view is attached, which can be
        // after playUrl has already set a data source. MediaPlayer accepts setSurface in any
        // state, so attaching the surface late still routes the picture to it.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // If the player is gone, no Surface is created, so nothing needs releasing later.
                if (mediaPlayer != null) {
                    previewSurface = new Surface(surface);
                    mediaPlayer.setSurface(previewSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            // The Surface is released here and returning true lets TextureView release the
            // SurfaceTexture itself when it is destroyed.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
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

        // The first three tiles pass 15 and 0 as their last two arguments. The others pass either
        // 15 or Gravity.CENTER and a dimension in pixels, which the int cast truncates.
        llLiveTv.setContent(activity.getString(R.string.str_dashboard_live_tv), 15, R.drawable.new_ic_tv, 0);
        llMovies.setContent(activity.getString(R.string.str_dashboard_movie), 15, R.drawable.new_ic_movies, 0);
        llSeries.setContent(activity.getString(R.string.str_dashboard_series), 15, R.drawable.new_ic_series, 0);
        llVpn.setContent(activity.getString(R.string.str_dashboard_vpn), Gravity.CENTER, R.drawable.ic_settings_vpn_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llAppList.setContent(activity.getString(R.string.str_dashboard_app_list), Gravity.CENTER, R.drawable.ic_settings_app, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llEpg.setContent(activity.getString(R.string.str_dashboard_epg), Gravity.CENTER, R.drawable.new_ic_epg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llRecent.setContent(activity.getString(R.string.str_dashboard_recents), 15, R.drawable.new_ic_history, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llFavourite.setContent(activity.getString(R.string.str_dashboard_favourites), 15, R.drawable.new_ic_favourites, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llSettings.setContent(activity.getString(R.string.str_dashboard_settings), Gravity.CENTER, R.drawable.new_ic_settings, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llCatchUp.setContent(activity.getString(R.string.str_dashboard_catch_up), Gravity.CENTER, R.drawable.new_ic_catch_up, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llRecording.setContent(activity.getString(R.string.str_dashboard_recording), Gravity.CENTER, R.drawable.new_ic_recording, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llMultiScreen.setContent(activity.getString(R.string.str_dashboard_multi_screen), Gravity.CENTER, R.drawable.new_ic_multi_screen, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llSearch.setContent(activity.getString(R.string.str_search), 15, R.drawable.ic_search_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));
        llAccount.setContent(activity.getString(R.string.settings_acc), Gravity.CENTER, R.drawable.ic_dashboard_acc_info, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_30));
        llRefreshData.setContent(activity.getString(R.string.settings_refresh_data), 15, R.drawable.ic_refresh_white_svg, (int) activity.getResources().getDimension(R.dimen.dashboard_image_size_mastermind_20));

        // The radio icon is wired here but stays hidden until loadHasChannels finds radio
        // channels.
        ivRadio = view.findViewById(R.id.iv_radio);
        ivRadio.setOnFocusChangeListener(new FocusScaleListener(ivRadio, 1.7f));
        ivRadio.setOnClickListener(this);

        ivAppList.setOnFocusChangeListener(new FocusScaleListener(ivAppList, 1.7f));
        ivSearch.setOnFocusChangeListener(new FocusScaleListener(ivSearch, 1.7f));
        ivSetting.setOnFocusChangeListener(new FocusScaleListener(ivSetting, 1.7f));
        ivWifi.setOnFocusChangeListener(new FocusScaleListener(ivWifi, 1.7f));
        ivRefresh.setOnFocusChangeListener(new FocusScaleListener(ivRefresh, 1.7f));
        ivLogout.setOnFocusChangeListener(new FocusScaleListener(ivLogout, 1.7f));
        ivSwitchAccount.setOnFocusChangeListener(new FocusScaleListener(ivSwitchAccount, 1.7f));
        ivLockAppList.setOnFocusChangeListener(new FocusScaleListener(ivLockAppList, 1.7f));

        // Every tile and icon shares the same onClick, which tells them apart by view id.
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
        llRefreshData.setOnClickListener(this);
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
        // A tap on the preview opens the current channel fullscreen. playUrl removes this listener
        // when it has no URL to play.
        playerContainer.setOnClickListener(this);
        // Gives the D-pad a starting point on the Live TV tile.
        llLiveTv.requestFocus();
    }

    /**
     * Picks the channel to preview on a background thread and then plays it on the main thread. A
     * saved current channel wins over the index argument unless a playback error set
     * skipLastPlayed.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCurrentChannel(final int index) {
        new BackgroundTask<Void, Void>() {
            // Stays null whenever no channel is found or an exception occurs, and playUrl then
            // shows the no-content text.
            String streamUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner and marks playback as not started before the lookup, so
                // onPause will not pause a player that is being reloaded.
                playerProgressBar.setVisibility(View.VISIBLE);
                playbackStarted = false;

            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread, which is the thread the MediaPlayer and the views
                // belong to.
                playUrl(streamUrl);
            }

            @Override
            public Void doInBackground(Void... params) {


                try {
                    // Only the first live category for this connection is used to pick an indexed
                    // channel.
                    List<LiveChannelModel> groupList = AppDatabase.getInstance(activity).getCategories(connectionInfo.getUid(), true, "live");
                    LiveChannelWithEpgModel savedChannel = AppDatabase.getInstance(activity).getLastPlayedChannel(connectionInfo.getUid());
                    if (savedChannel == null || skipLastPlayed) {
                        currentChannel = null;
                        if (groupList != null && !groupList.isEmpty()) {
                            // Fetches the channels of that first category by name. The list is
                            // local and leaves the radio list in the field untouched.
                            List<LiveChannelWithEpgModel> liveChannelList = AppDatabase.getInstance(activity).getChannelsByCategory(connectionInfo.getUid(), groupList.get(0).getCategory_name());
                            UtilMethods.logDebug("groupList123_liveChannelList", String.valueOf(liveChannelList));
                            // When the index is past the end of the list, currentChannel stays
                            // null and nothing is played.
                            if (liveChannelList != null && liveChannelList.size() > index) {
                                currentChannel = liveChannelList.get(index);
                            }
                        }
                    } else {
                        currentChannel = savedChannel;
                    }

                    if (currentChannel != null) {
                        LiveChannelModel liveModel = currentChannel.getLiveTVModel();
                        if (liveModel != null) {
                            // A stream id that contains "http" anywhere is used as the URL as it
                            // is. Any other id, such as "12345", goes through buildStreamUrl with
                            // the "live" type and the "ts" extension, together with the channel's
                            // own ts and m3u8 links.
                            if (liveModel.getStream_id().contains("http")) {
                                streamUrl = liveModel.getStream_id();
                            } else {
                                streamUrl = AppHelper.buildStreamUrl(activity, connectionInfo, "live", liveModel.getStream_id(), "ts", liveModel.getLinkTS(), liveModel.getLinkM3u8());
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure here, including a null connection, is swallowed. The URL found
                    // so far, usually null, is still handed to playUrl.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            XstreamUserInfoModel userInfo;
            String expiryText;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // With no stored user info the expiry view is left as it was.
                if (userInfo != null) {
                    // A missing or blank expiry means the account is shown as unlimited rather
                    // than "N/A".
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // Seconds are converted to milliseconds, as in bindData. A non-numeric
                            // value shows "N/A".
                            expiryText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            expiryText = "N/A";
                        }

                    } else {
                        expiryText = activity.getString(R.string.str_unlimited);
                    }

                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));

                    // If formatDate returns an empty string, the view falls back to the unlimited
                    // text.
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateView.setText(expiryText);
                    } else {
                        expireDateView.setText(activity.getString(R.string.str_unlimited));
                    }
                }

            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    // Profiles that use a parent look up the parent's user info, and others use
                    // their own uid.
                    if (AppHelper.usesParentProfile(remoteConfig)) {
                        userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                    } else {
                        userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Shows the ticker only when a notification is stored and the remote config turns the
     * dashboard ticker on, and hides it otherwise. Gson returns null for a null or empty JSON
     * string, which takes the hidden branch.
     */
    private void showTicker() {
        Gson gson = new Gson();
        notificationModel = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notificationModel != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);

                tickerTitle.setText(notificationModel.getTitle());
                tickerText.setText(notificationModel.getMsg());
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a URL in the preview player, reusing the one instance. An empty URL shows the
     * no-content text instead.
     */
    private void playUrl(String url) {
        UtilMethods.logDebug("groupList123_url", String.valueOf(url));
        if (url != null && !url.equalsIgnoreCase("") && mediaPlayer != null) {

                try {
                    // reset returns the player to the idle state, so setDataSource is legal
                    // whether the previous channel was playing, preparing or had failed.
                    mediaPlayer.reset();
                    Map<String, String> headers = new HashMap<>();
                    // Sends one request header whose name and value come from the remote config.
                    headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
                    mediaPlayer.setDataSource(activity, Uri.parse(url), headers);
                    // prepareAsync returns at once. The listeners set just after it still take
                    // effect because this player was created on the main thread, so its callbacks
                    // come through the main looper only after this method returns.
                    mediaPlayer.prepareAsync();
                    playerProgressBar.setVisibility(View.VISIBLE);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // While paused, the prepared stream is left unstarted and the spinner
                            // keeps showing.
                            if (!isPaused) {
                                playerProgressBar.setVisibility(View.GONE);
                                mediaPlayer.start();
                                playbackStarted = true;
                            }
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            UtilMethods.logDebug("groupList123_error", String.valueOf(what));
                            // On any error the preview moves on to the next index in the first
                            // category, in place of any saved current channel.
                            channelIndex++;
                            // The retries end on their own once channelIndex passes the category
                            // size. For example, with three channels, failures at indexes 0, 1 and
                            // 2 lead to index 3, where no channel is found and the no-content text
                            // appears.
                            skipLastPlayed = true;
                            if (!logoutRequested) {
                                loadCurrentChannel(channelIndex);
                            }
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call a completion listener.
                            return true;
                        }
                    });

                    // Set OnInfoListener
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {

                            UtilMethods.logDebug("groupList123_onInfo", String.valueOf(what));
                            // Buffering start and end toggle the spinner; every other info code is
                            // only logged.
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                // Buffering started
                                playerProgressBar.setVisibility(View.VISIBLE);
                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                // Buffering ended
                                playerProgressBar.setVisibility(View.GONE);
                            }
                            // Returns false to report the info event as not handled.
                            return false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures in reset, setDataSource or prepareAsync show the no-content text
                    // and stop the spinner.
                    noContentText.setVisibility(View.VISIBLE);
                    playerProgressBar.setVisibility(View.GONE);
                }
        } else {
            noContentText.setVisibility(View.VISIBLE);
            playerProgressBar.setVisibility(View.GONE);
            // With no URL, taps on the preview area stop reaching onClick.
            playerContainer.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View view) {
        // Every click is reported to Analytics before it is handled.
        Analytics.getInstance().trackClick(view,this);

        switch (view.getId()) {

            case R.id.fl_player: {
                // Without a channel and its live model there is nothing to open, so the tap is
                // ignored.
                if (currentChannel == null || currentChannel.getLiveTVModel() == null) {
                    break;
                }
                Intent intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("media_type", "live_fullscreen");
                // Passes the static activity connection along with the channel and its category
                // name, so the fullscreen player can open on the same channel and category.
                intent.putExtra("connectionInfoModel", DashBoardActivity.connectionInfo);
                intent.putExtra("currentPlayingChannel", currentChannel);
                intent.putExtra("currentlySelectedGroupName", currentChannel.getLiveTVModel().getCategory_name());
                activity.startActivity(intent);
                break;
            }
            case R.id.ivNotification: {
                Intent intent = new Intent(activity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            }
            case R.id.ll_app_list:
            // The app-list tile and the app-list icon both open the same settings page, with tag
            // 22.
            case R.id.iv_app_list: {
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.APP_LIST);
                intent.putExtra("req_tag", 22);
                startActivity(intent);
                break;
            }
            case R.id.iv_lock_app_list: {
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                intent.putExtra("req_tag", 23);
                startActivity(intent);
                break;
            }
            case R.id.iv_logout: {
                // Logging out requires confirmation. Only on confirm is the session marked logged
                // out before the shared logout path runs.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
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
            }
            case R.id.iv_radio: {

                Intent intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                // Opens the live TV activity in its radio mode.
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            }
            case R.id.ll_refresh_data:
            // The refresh tile and the refresh icon both open the refresh settings page, with tag
            // 17.
            case R.id.iv_refresh: {
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.REFRESH);
                intent.putExtra("req_tag", 17);
                startActivity(intent);
                break;
            }
            case R.id.iv_reminder_list: {

                // Opens the reminder list with the "catch_up" media type.
                Intent intentRemainderList = new Intent(activity, RemainderListActivity.class);
                intentRemainderList.putExtra("connectionInfoModel", connectionInfo);
                intentRemainderList.putExtra("media_type", "catch_up");
                startActivity(intentRemainderList);
                break;
            }
            case R.id.iv_search:
            case R.id.ll_search: {

                // The search icon and the search tile open the same universal search screen.
                Intent intent_universal_search = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent_universal_search.putExtra("connectionInfoModel", connectionInfo);
                intent_universal_search.putExtra("media_type", "universal_search");
                startActivity(intent_universal_search);
                break;
            }
            case R.id.iv_setting: {
                // After confirmation, the TV settings app is opened directly when it is installed
                // and the generic system settings otherwise. Any launch failure, such as a missing
                // activity, shows a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();

                        try {
                            // Check if the TV Settings package is available
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                // Open TV Settings
                                Intent tvSettingsIntent = new Intent();
                                // NEW_TASK starts the settings app in its own task.
                                tvSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tvSettingsIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(tvSettingsIntent);
                            } else {
                                // Open regular system settings
                                Intent defaultSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivity(defaultSettingsIntent);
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
            case R.id.iv_switch_account: {
                // Unlike logout, switching account runs at once without a confirmation dialog.
                SessionState.isLoggedIn = false;
                switchAccount();
                break;
            }
            case R.id.iv_wifi: {
                // Opens the system Wi-Fi settings screen.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            }
            case R.id.ll_account: {
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.ACCOUNT);
                // The account page uses request tag 1.
                intent.putExtra("req_tag", 1);
                startActivity(intent);
                break;
            }
            case R.id.ll_catch_up: {

                // Catch-up opens only when the remote config allows it, and a no-permission toast
                // is shown otherwise.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent intentCatchUpCategories = new Intent(activity, CategoryListActivity.class);
                    intentCatchUpCategories.putExtra("connectionInfoModel", connectionInfo);
                    intentCatchUpCategories.putExtra("media_type", "catch_up");
                    startActivity(intentCatchUpCategories);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }


                break;
            }
            case R.id.ll_epg: {

                // The EPG opens the category list in its "epg" mode.
                Intent intentEPG = new Intent(activity, CategoryListActivity.class);
                intentEPG.putExtra("connectionInfoModel", connectionInfo);
                intentEPG.putExtra("media_type", "epg");
                startActivity(intentEPG);

                break;
            }
            case R.id.ll_favourite: {
                // Favourites and recents both open the universal search screen, told apart by the
                // media type extra.
                Intent favouriteIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            }
            case R.id.ll_livetv: {

                // Live TV, movies and series all go through openStreamType with their type string.
                openStreamType("live");
                break;
            }
            case R.id.ll_movies: {

                openStreamType("movie");
                break;
            }
            case R.id.ll_multi_screen: {
                // Opens the multi-screen activity with only the connection extra.
                Intent intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            }
            case R.id.ll_recent: {
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            }
            case R.id.ll_recording: {

                openRecording();

                break;
            }
            case R.id.ll_series: {

                openStreamType("series");
                break;
            }
            case R.id.ll_settings: {

                // Which settings screen opens is decided by UtilMethods.openSettings from the
                // remote config.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);

                break;
            }
            case R.id.ll_upgrade_to_premium: {
                // Opens the upgrade page, with request tag 20.
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intent.putExtra("req_tag", 20);
                startActivity(intent);
                break;
            }
            case R.id.ll_vpn: {
                // VPN access is allowed at once when the user is subscribed, or when no rewarded
                // ad exists, in-app subscription is off or no reward is available. For example, an
                // unsubscribed user with a loaded ad, subscription status on and a reward
                // available fails every test and gets the reward dialog instead.
                if (remoteConfig.isIs_subscribed() || (activity.rewardedAd == null || !activity.remoteConfig.getSub_in_app_status() || !AppHelper.isRewardAvailable(activity.rewardedAd))) {
                    // Even when allowed, the VPN page opens only if the remote config turns VPN
                    // on.
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("req_name", RequestNames.VPN);
                        intent.putExtra("req_tag", 19);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                } else {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);

                }
                break;
            }
        }
    }


    /**
     * Sets logoutRequested before logging out, so a playback error arriving during logout starts
     * no new channel load.
     */
    private void switchAccount() {
        logoutRequested = true;
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing, so a prepare that completes during the pause will not start
        // playback.
        isPaused = true;
        if (mediaPlayer != null && playbackStarted) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // Clears the pause flag and loads the preview channel again, the saved current channel
        // first and otherwise the current channelIndex, so playback restarts from a fresh prepare
        // rather than resuming.
        super.onResume();
        isPaused = false;
        try {
            // Cleared so the saved current channel can win again, even though earlier errors
            // advanced channelIndex.
            skipLastPlayed = false;
            loadCurrentChannel(channelIndex);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Frees the player's native resources. When only the view is recreated, bindViews
            // releases the old player instead before creating a new one.
            mediaPlayer.release();

        }
    }
}
