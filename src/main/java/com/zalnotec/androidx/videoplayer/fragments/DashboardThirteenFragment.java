/*
 * Builds a TV dashboard whose tiles and icons open the app's content, search, settings and account
 * screens. When the view is created, views are looked up and wired for focus scaling and clicks.
 * Their visibility is then set from the stored provider name, the remote config and the current
 * connection, and two background tasks later fill in the radio icon and the account expiry date.
 * The connection comes from DashBoardActivity's static field, and the host is cast to that
 * activity in onCreate, so the fragment depends on that host. Every click goes through one onClick
 * switch on the view id, and most launched screens receive the connection as the
 * "connectionInfoModel" extra.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.FocusScaleListener;
import unnamed.RequestNames;
import unnamed.SessionState;

public class DashboardThirteenFragment extends Fragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "DashboardPurpleFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String paramOne;
    public String paramTwo;

    /**
     * These view fields are filled by bindViews and stay null until onCreateView has run, so
     * nothing that touches them may run earlier.
     */
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, vpnLayout, recentLayout, favouriteLayout, settingsLayout, catchUpLayout, recordingLayout, premiumLayout, multiScreenLayout, searchLayout;
    public ImageView appListImage, lockAppListImage, switchAccountImage, reminderListImage, radioImage, logoutImage, searchImage, settingImage, wifiImage, refreshImage, notificationImage;
    public TextView accountNameText, expireDateText, tickerTitleText;
    /**
     * Set in bindData from MyApplication, then read by onClick, bindTicker, loadExpiryDate and the
     * recording plugin request; bindData's premium check reads the activity's own remoteConfig
     * instead.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Copied from DashBoardActivity's static field each time the view is created; bindData handles
     * null here by showing the unknown name and skipping the expiry lookup.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Assigned in onCreate by casting the host, and used as the Context for every intent, dialog,
     * toast and database call.
     */
    public DashBoardActivity activity;
    /**
     * Parsed from the stored notification JSON by bindTicker; null means no ticker is shown.
     */
    public ModelNotifications notifications;
    public ImageView appLogoImage;
    public RelativeLayout tickerLayout;
    public MarqueeView tickerText;
    /**
     * Set only by loadLiveChannels once its query finishes: true when the radio channel list is
     * non-empty, false when it is empty or null.
     */
    public boolean recordingsAvailable = false;
    /**
     * Starts as an empty list and is replaced by the database result in loadLiveChannels, which
     * may leave it null.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();

    public DashboardThirteenFragment() {
    }


    /**
     * Arguments go into the fragment's argument Bundle rather than fields, so onCreate can read
     * them again when the fragment is recreated.
     */
    public static DashboardThirteenFragment newInstance(String param1, String param2) {
        DashboardThirteenFragment fragment = new DashboardThirteenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast lets later code reach DashBoardActivity members such as remoteConfig and
        // rewardedAd; hosting the fragment in any other activity makes this line throw
        // ClassCastException.
        activity = (DashBoardActivity) getActivity();

        // Arguments are null when the fragment is built with the public no-argument constructor
        // instead of newInstance; both params then stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Analytics.trackScreen("Dashboard 13 layout", activity);
        Analytics.getInstance().trackLayout("14 layout");

        // Read here rather than in onCreate, so each new view picks up whatever connection the
        // activity holds at that moment.
        connectionInfo = DashBoardActivity.connectionInfo;
        View rootView = inflater.inflate(R.layout.fragment_thirteen_dashboard, container, false);
        // Order matters: bindViews must fill the view fields before bindData sets their visibility
        // and text, and before loadLiveChannels can later show radioImage.
        bindViews(rootView);
        bindData();
        // Returns at once; the radio icon only appears after the database query completes.
        loadLiveChannels();
        return rootView;
    }

    // Loads the stored channels in the background and shows the radio button when there are any.
    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Null and empty both leave recordingsAvailable false, and radioImage is only ever
                // made visible here, never hidden, so its hidden state comes from the layout.
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        recordingsAvailable = true;
                        radioImage.setVisibility(View.VISIBLE);
                    } else {
                        recordingsAvailable = false;
                    }
                } else {
                    recordingsAvailable = false;
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                // The query result replaces the initial empty list; onPostExecute reads it from
                // this field instead of from a return value.
                liveChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }
        };
        task.execute();
    }


    /**
     * Looks up every view, gives the icons a focus-scaling listener, points all tiles and icons at
     * this fragment's onClick, and puts the first focus on the live TV tile.
     */
    @SuppressLint("StaticFieldLeak")
    private void bindViews(View view) {
        liveTvLayout = view.findViewById(R.id.ll_livetv);
        moviesLayout = view.findViewById(R.id.ll_movies);
        seriesLayout = view.findViewById(R.id.ll_series);
        epgLayout = view.findViewById(R.id.ll_epg);
        vpnLayout = view.findViewById(R.id.ll_vpn);
        recentLayout = view.findViewById(R.id.ll_recent);
        favouriteLayout = view.findViewById(R.id.ll_favourite);
        settingsLayout = view.findViewById(R.id.ll_settings);
        catchUpLayout = view.findViewById(R.id.ll_catch_up);
        recordingLayout = view.findViewById(R.id.ll_recording);
        premiumLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);

        appListImage = view.findViewById(R.id.iv_app_list);
        switchAccountImage = view.findViewById(R.id.iv_switch_account);
        logoutImage = view.findViewById(R.id.iv_logout);
        searchImage = view.findViewById(R.id.iv_search);
        settingImage = view.findViewById(R.id.iv_setting);
        refreshImage = view.findViewById(R.id.iv_refresh);
        wifiImage = view.findViewById(R.id.iv_wifi);

        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);

        appLogoImage = view.findViewById(R.id.app_logo);

        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        notificationImage = view.findViewById(R.id.ivNotification);
        // The notification icon is wired here, separately from the other icons, and takes the same
        // focus factor they do; the layout tiles get no focus listener.
        notificationImage.setOnFocusChangeListener(new FocusScaleListener(notificationImage, 1.7f));
        notificationImage.setOnClickListener(this);

        // Shown unless UtilMethods reports notifications disabled for this context.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationImage.setVisibility(View.VISIBLE);
        } else {
            notificationImage.setVisibility(View.GONE);
        }

        // The lock, reminder and radio icons are only looked up here; bindData decides whether the
        // lock and reminder icons are visible, and loadLiveChannels decides for the radio icon.
        lockAppListImage = view.findViewById(R.id.iv_lock_app_list);
        reminderListImage = view.findViewById(R.id.iv_reminder_list);
        radioImage = view.findViewById(R.id.iv_radio);
        appListImage.setOnFocusChangeListener(new FocusScaleListener(appListImage, 1.7f));
        searchImage.setOnFocusChangeListener(new FocusScaleListener(searchImage, 1.7f));
        settingImage.setOnFocusChangeListener(new FocusScaleListener(settingImage, 1.7f));
        wifiImage.setOnFocusChangeListener(new FocusScaleListener(wifiImage, 1.7f));
        refreshImage.setOnFocusChangeListener(new FocusScaleListener(refreshImage, 1.7f));
        logoutImage.setOnFocusChangeListener(new FocusScaleListener(logoutImage, 1.7f));
        switchAccountImage.setOnFocusChangeListener(new FocusScaleListener(switchAccountImage, 1.7f));
        lockAppListImage.setOnFocusChangeListener(new FocusScaleListener(lockAppListImage, 1.7f));
        reminderListImage.setOnFocusChangeListener(new FocusScaleListener(reminderListImage, 1.7f));
        radioImage.setOnFocusChangeListener(new FocusScaleListener(radioImage, 1.7f));


        // Every clickable view must be registered here, because a case in onClick never fires for
        // a view that has no listener.
        searchLayout.setOnClickListener(this);
        liveTvLayout.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        epgLayout.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        catchUpLayout.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        multiScreenLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        switchAccountImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        wifiImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        logoutImage.setOnClickListener(this);
        appListImage.setOnClickListener(this);
        lockAppListImage.setOnClickListener(this);
        reminderListImage.setOnClickListener(this);
        radioImage.setOnClickListener(this);

        // Gives D-pad navigation a starting point on the live TV tile.
        liveTvLayout.requestFocus();
    }

    /**
     * Visibility is decided in stages, and a later stage overrides an earlier one. Example: a
     * matching provider name shows the switch-account icon; if remoteConfig then reports Xstream
     * mode, logout is shown and switch is hidden; if multi-profile is also on, switch is shown
     * again. The last rule that applies decides the final state.
     */
    private void bindData() {
        // Loads the logo image under the "app_logo" key, with logo_wide as the fallback drawable.
        AppHelper.loadImage(activity, "app_logo", appLogoImage, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String providerName = MyApplication.getInstance().getPrefManager().getAppName();
        // The match ignores case; a null provider name takes the else branch and shows logout.
        if (providerName != null && providerName.equalsIgnoreCase("Purple IPTV")) {
            switchAccountImage.setVisibility(View.VISIBLE);
            logoutImage.setVisibility(View.GONE);
        } else {
            switchAccountImage.setVisibility(View.GONE);
            logoutImage.setVisibility(View.VISIBLE);
        }
        // Premium is offered only when the provider name matches, the activity's remote config
        // exists with in-app subscription turned on, and the user is not subscribed; every other
        // case hides it.
        if (providerName != null && activity.remoteConfig != null && activity.remoteConfig.getSub_in_app_status() && providerName.equalsIgnoreCase("Purple IPTV")) {
            if (!activity.remoteConfig.isIs_subscribed()) {
                premiumLayout.setVisibility(View.VISIBLE);
            } else {
                premiumLayout.setVisibility(View.GONE);
            }
        } else {
            premiumLayout.setVisibility(View.GONE);
        }


        // Falls back to the player library's "unknown" string when there is no connection.
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        // The whole block is skipped when remoteConfig is null, which leaves the provider-name
        // choices above and the layout's defaults in place.
        if (remoteConfig != null) {
            // Can only hide the premium tile, never show it, so a subscribed flag here overrides
            // the check above.
            if (remoteConfig.isIs_subscribed()) {
                premiumLayout.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowWIFI()) {
                wifiImage.setVisibility(View.VISIBLE);
            } else {
                wifiImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowSettings()) {
                settingImage.setVisibility(View.VISIBLE);
            } else {
                settingImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowAppList()) {
                appListImage.setVisibility(View.VISIBLE);
            } else {
                appListImage.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListImage.setVisibility(View.VISIBLE);
            } else {
                lockAppListImage.setVisibility(View.GONE);
            }

            if (remoteConfig.getRemind_me()) {
                reminderListImage.setVisibility(View.VISIBLE);
            } else {
                reminderListImage.setVisibility(View.GONE);
            }
            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ").append(UtilMethods.isXstreamMode(remoteConfig));
            // Xstream mode overrides the provider-name decision made at the top of this method.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountImage.setVisibility(View.GONE);
                logoutImage.setVisibility(View.VISIBLE);
            } else {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);

            }
            // Multi-profile mode has the final say and always brings back the switch-account icon.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountImage.setVisibility(View.VISIBLE);
                logoutImage.setVisibility(View.GONE);
            }

        }

        // Code-mode connections carry their server info as JSON inside the connection; other
        // connections read the expiry from the database. With no connection the expiry text keeps
        // its layout value.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    // Parses the stored code-login JSON into ModelServerinfo, whose user info
                    // holds the expiry.
                    ModelServerinfo respObj = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (respObj != null) {
                        if (respObj.getUserInfo() != null && respObj.getUserInfo().getExpDate() != null) {
                            // The expiry is stored in seconds and formatDate is given
                            // milliseconds: "86400" becomes 86400 * 1000 = 86400000 before it is
                            // formatted as day, short month and year.
                            String expDate = UtilMethods.formatDate((Long.parseLong(respObj.getUserInfo().getExpDate())) * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expDate);
                            new StringBuilder().append("bindData: exp date: ").append(expDate);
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
        // Runs last because it reads the remoteConfig field assigned earlier in this method.
        bindTicker();
    }

    /**
     * Shows the dashboard ticker from the notification JSON saved in preferences.
     */
    private void bindTicker() {
        String notificationJson = MyApplication.getInstance().getPrefManager().getNotificationJson();
        Gson gson = new Gson();
        notifications = gson.fromJson(notificationJson, ModelNotifications.class);
        if (notifications != null) {
            // The ticker needs both a parsed notification and the remote dashboard-ticker flag; if
            // either is missing, the whole ticker row is hidden.
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                // The marquee starts only after the title and message have been set.
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same ACTION_SEND query for any MIME type that openRecordingPlugin uses, visiting
     * each matching activity.
     */
    private void checkPlugins() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        PackageManager packageManager = activity.getPackageManager();
        intent.setType("*/*");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : activities) {
            new StringBuilder().append("checkplugin: activities:").append(resolveInfo.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(resolveInfo.activityInfo.name);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openChannelList(final String media_type) {
        UtilMethods.openStream(activity, connectionInfo, media_type);
    }

    // Reads the stored account info in the background and shows its expiry date.
    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            // Written only inside onPostExecute from userInfo; it ends up as a formatted date,
            // "N/A" or the unlimited string.
            public String expiryDate;
            // Filled by doInBackground; it stays null when the database has no row for the id, and
            // then the expiry text is left unchanged.
            public XstreamUserInfoModel userInfo;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (userInfo != null) {
                    // A null or empty expiry means no end date, so the unlimited string is shown.
                    // Otherwise the value is treated as seconds and scaled by 1000 before
                    // formatting; a value that is not a number shows "N/A".
                    if (userInfo != null && userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // Example: an expiry of "3600" seconds becomes 3600000 milliseconds
                            // before formatting; text such as "abc" throws NumberFormatException
                            // and gives "N/A".
                            expiryDate = UtilMethods.formatDate((Long.parseLong(userInfo.getExpiry_date())) * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryDate = "N/A";
                        }
                    } else {
                        expiryDate = activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryDate));
                    // Falls back to the unlimited string whenever the result is empty.
                    if (!TextUtils.isEmpty(expiryDate)) {
                        expireDateText.setText(expiryDate);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }

                }

            }

            @Override
            public Void doInBackground(Void... voids) {
                // Profiles that use a parent account look up the parent profile's id instead of
                // their own uid. This is only reached from bindData after connectionInfo was
                // checked for null.
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }
        };
        task.execute();
    }

    // Hands the recording list request to the installed recording plugin, or opens the plugin settings page.
    private void openRecordingPlugin() {
        // The installed check and the package filter below both use the same recording plugin
        // package constant.
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // Lists every activity that accepts ACTION_SEND for any type, then keeps those whose
            // package name contains the plugin package string, so any package with that text in
            // its name also matches.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo resolveInfo = activities.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    // An explicit component and package make each intent go to that one plugin
                    // activity rather than to any share target.
                    targetedShareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The app's theme colours are read from resources, packed into a ColorModel
                    // and sent as JSON alongside the remote config JSON.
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
                    Gson colorGson = new Gson();
                    String colorModelJson = colorGson.toJson(colorModel);
                    Gson gson = new Gson();
                    String remoteConfigJson = gson.toJson(remoteConfig);
                    // The colour JSON, remote config JSON, request type "showrecordinglist" and
                    // background image travel in one Bundle under the "showrecordinglist" extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelJson);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigJson);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    targetedShareIntent.putExtra("showrecordinglist", bundle);
                    targetedShareIntent.putExtra("pkgname", activity.getPackageName());
                    // The OTG-path flag and the recording path from preferences are sent as
                    // top-level extras, next to this app's package name.
                    targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            // The first matching intent becomes the chooser's main intent and the rest go in
            // EXTRA_INITIAL_INTENTS. Example: with two matches the first is the main intent and
            // the second is offered as an extra choice; with one match the chooser has only that
            // one.
            if (!targetedShareIntents.isEmpty()) {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            } else {
                // Reached when the plugin is installed but none of its activities accepts
                // ACTION_SEND; only a console line is printed and no screen opens.
                System.out.println("Do not Have Intent");
            }
        } else {
            // Without the plugin, the settings screen opens with the RECORDING request and tag 12.
            Intent settings = new Intent(activity, SettingsFragmentActivity.class);
            settings.putExtra("req_name", RequestNames.RECORDING);
            settings.putExtra("req_tag", 12);
            settings.putExtra("reqfor", "Recording Plugin");
            settings.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(settings);
        }

    }


    @Override
    public void onClick(View v) {
        // Each click is reported to Analytics before it is dispatched.
        Analytics.getInstance().trackClick(v, this);
        switch (v.getId()) {
            // The search tile and the search icon share the same target.
            case R.id.ll_search:
            case R.id.iv_search: {
                Intent search = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                search.putExtra("connectionInfoModel", connectionInfo);
                search.putExtra("media_type", "universal_search");
                startActivity(search);
                break;
            }

            // Live TV, movies and series go through openChannelList; EPG, catch-up and others
            // build their own intents here.
            case R.id.ll_livetv:
                openChannelList("live");
                break;
            case R.id.ll_epg: {
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            }
            case R.id.ll_movies:
                openChannelList("movie");
                break;
            case R.id.ll_series:
                openChannelList("series");
                break;



            // When the user is not subscribed, the activity has a rewarded ad, in-app subscription
            // is on and a reward is available, the reward dialog is shown instead of the VPN
            // screen. Otherwise the VPN screen opens only if the remote config turns VPN on; if
            // not, a no-permission toast appears.
            case R.id.ll_vpn: {
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent vpn = new Intent(activity, SettingsFragmentActivity.class);
                        vpn.putExtra("connectionInfoModel", connectionInfo);
                        vpn.putExtra("req_name", RequestNames.VPN);
                        vpn.putExtra("req_tag", 19);
                        startActivity(vpn);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case R.id.ll_recent: {
                Intent recent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recent.putExtra("connectionInfoModel", connectionInfo);
                recent.putExtra("media_type", "universal_history");
                startActivity(recent);
                break;
            }
            case R.id.ll_favourite: {
                Intent favourite = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favourite.putExtra("connectionInfoModel", connectionInfo);
                favourite.putExtra("media_type", "universal_favourite");
                startActivity(favourite);
                break;
            }

            case R.id.iv_refresh: {
                Intent refresh = new Intent(activity, SettingsFragmentActivity.class);
                refresh.putExtra("connectionInfoModel", connectionInfo);
                refresh.putExtra("req_name", RequestNames.REFRESH);
                refresh.putExtra("req_tag", 17);
                startActivity(refresh);
                break;
            }
            case R.id.ll_catch_up: {
                // Catch-up is gated by the remote config through UtilMethods; when it is refused,
                // a toast appears instead.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchup = new Intent(activity, CategoryListActivity.class);
                    catchup.putExtra("connectionInfoModel", connectionInfo);
                    catchup.putExtra("media_type", "catch_up");
                    startActivity(catchup);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Both calls run the same ACTION_SEND query; openRecordingPlugin is the one that
            // starts a screen.
            case R.id.ll_recording: {
                checkPlugins();
                openRecordingPlugin();
                break;
            }
            case R.id.ll_multi_screen: {
                Intent multiScreen = new Intent(activity, MultiScreenActivity.class);
                multiScreen.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreen);
                break;
            }

            case R.id.iv_setting:
                // Asks for confirmation before leaving the app for system settings. On confirm it
                // opens the Android TV settings activity if that package is installed, otherwise
                // the generic settings screen, and any exception shows a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                // The TV settings activity is started in a new task.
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
                break;
            // Wi-Fi settings open directly, with no confirmation dialog.
            case R.id.iv_wifi:
                Intent wifiAction = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiAction);
                break;

            case R.id.ll_settings: {
                // UtilMethods chooses the settings screen from the remote config and connection.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            }

            // Switching account clears the logged-in flag and logs out at once, without the
            // confirmation dialog that logout uses.
            case R.id.iv_switch_account: {
                SessionState.isLoggedIn = false;
                logout();
                break;
            }
            case R.id.ll_upgrade_to_premium: {
                Intent premium = new Intent(activity, SettingsFragmentActivity.class);
                premium.putExtra("connectionInfoModel", connectionInfo);
                premium.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premium.putExtra("req_tag", 20);
                startActivity(premium);
                break;
            }
            // The reminder list is opened with media type "catch_up".
            case R.id.iv_reminder_list: {
                Intent remainderIntent = new Intent(activity, RemainderListActivity.class);
                remainderIntent.putExtra("connectionInfoModel", connectionInfo);
                remainderIntent.putExtra("media_type", "catch_up");
                startActivity(remainderIntent);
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
            case R.id.iv_logout: {
                // Logout first asks for confirmation; only onConfirm clears the session flag and
                // calls logout.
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
            }
            case R.id.iv_app_list: {
                Intent appListIntent = new Intent(activity, SettingsFragmentActivity.class);
                appListIntent.putExtra("connectionInfoModel", connectionInfo);
                appListIntent.putExtra("req_name", RequestNames.APP_LIST);
                appListIntent.putExtra("req_tag", 22);
                startActivity(appListIntent);
                break;
            }
            // The radio icon is only clickable in practice once loadLiveChannels has found radio
            // channels and made it visible.
            case R.id.iv_radio: {
                Intent intent = new Intent(activity, LiveTVActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "radio_streams");
                startActivity(intent);
                break;
            }
            case R.id.ivNotification: {
                Intent intent = new Intent(activity, AnnouncementActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                break;
            }

        }
    }


    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }
}
