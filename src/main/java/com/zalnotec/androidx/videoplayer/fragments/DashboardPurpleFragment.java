/*
 * Builds the main dashboard screen inside a DashBoardActivity host: it binds the tiles and header
 * icons, shows the account name, expiry date and an optional news ticker, and hides or shows icons
 * from the remote config. The expiry date comes from one of three paths: a JSON blob stored for
 * code logins, a player API request whose result is saved to the database and then read back by
 * fetchExpireDate, or the database alone. A single onClick switch sends each tile or icon to its
 * screen, passing the shared connectionInfo along. Each onResume creates and connects a new
 * BillingHelper, and restored purchases hide the upgrade tile and save the purchase state.
 * onCreate must set activity before onCreateView, and bindViews must run before bindData and
 * loadRadioChannels, because both write to the bound views.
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
import com.zalnotec.androidx.videoplayer.activities.PurchaseActivity;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.OptIn;
import unnamed.ApiCallback;
import unnamed.BackgroundTask;
import unnamed.BillingHelper;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import androidx.media3.common.util.UnstableApi;
import unnamed.FocusScaleListener;
import androidx.annotation.NonNull;
import unnamed.ApiRequestTask;
import unnamed.PlaybackLauncher;
import unnamed.PurchaseDetails;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import unnamed.RequestNames;
import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.SessionState;

/**
 * Serves as the click listener for every bound view and as the billing listener for the helper
 * created in setupBilling, so view clicks and billing events both arrive on this instance.
 */
public class DashboardPurpleFragment extends Fragment implements View.OnClickListener, BillingHelper.BillingListener {
    public static final String TAG = "DashboardPurpleFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance of this fragment. bindData sets it only on the
     * player API path, and the callbacks read it to decide whether a fallback GET is possible; an
     * empty value turns that fallback off.
     */
    public static String playerApiUrl = "";
    /**
     * Filled on a background thread by loadRadioChannels and read on the main thread in its
     * onPostExecute.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    public boolean hasRadioList = false;
    /**
     * Guards the fallback GET in apiCallbackOf so it is sent at most once per fragment instance.
     * After it turns true, a later error response makes onSuccess read the cached expiry instead
     * of retrying. Nothing in this class sets it back to false.
     */
    public boolean playerApiRequested = false;

    public String mParam1;
    public String mParam2;
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, vpnLayout, recentLayout, favouriteLayout,
            settingsLayout, catchUpLayout, multiScreenLayout, recordingLayout, upgradeLayout, searchLayout;
    public TextView accountNameView, expireDateView, tickerTitle;
    /**
     * Cast from getActivity() in onCreate and null before that, so any code that runs earlier
     * cannot use it.
     */
    public DashBoardActivity activity;
    public ImageView switchAccountIcon, logoutIcon, appListIcon, wifiIcon,notificationIcon,refreshIcon,
            settingIcon, searchIcon, appLogo, lockAppListIcon,reminderIcon,radioIcon;
    /**
     * Copied from the static DashBoardActivity.connectionInfo each time the view is created.
     * bindData checks it for null, but the click handlers and request callbacks dereference it
     * directly.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Assigned in bindData from MyApplication, so it stays null until the first bindData call;
     * bindTicker and several click cases read it afterwards.
     */
    public RemoteConfigModel remoteConfig;
    public RelativeLayout tickerLayout;
    public MarqueeView tickerText;
    public ModelNotifications notifications;
    public TextView searchLabel, epgLabel, liveTvLabel, vodLabel, seriesLabel, vpnLabel, favLabel, historyLabel, catchUpLabel, settingLabel, multiScreenLabel, recordingLabel;
    public BillingHelper billingHelper;
    /**
     * Written only by the billing callbacks. setupBillingCallback also uses it to decide whether
     * to hide the upgrade tile.
     */
    public boolean purchased=false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardPurpleFragment.
     */
    public static DashboardPurpleFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle rather than fields, so the framework
        // restores them when it recreates the fragment, and onCreate reads them back from there.
        DashboardPurpleFragment fragment = new DashboardPurpleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads the cached user-info row on a background thread, then formats and shows its expiry
     * date on the main thread. bindData calls it on the non-code path, and the API callback calls
     * it once a player API request has finished.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchExpireDate() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel userInfo;
            public String expiry;

            @Override
            public Void doInBackground(Void... voids) {

                // With parent profiles enabled the row is keyed by the parent profile id,
                // otherwise by the connection uid. The API callback always stores rows under the
                // uid.
                final boolean parentEnabled =
                        AppHelper.usesParentProfile(remoteConfig);

                if (parentEnabled) {
                    userInfo = AppDatabase
                            .getInstance(activity)
                            .getXstreamUserInfo(
                                    connectionInfo.getParent_profile_id()
                            );
                } else {
                    userInfo = AppDatabase
                            .getInstance(activity)
                            .getXstreamUserInfo(
                                    connectionInfo.getUid()
                            );
                }

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    // Null, empty and "NULL" in any case all mean unlimited. Any other value should
                    // be whole seconds since the epoch; one that is not shows "N/A".
                    if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("") && !userInfo.getExpiry_date().equalsIgnoreCase("NULL")) {
                        try {
                            // The stored value is in seconds and formatDate takes milliseconds, so
                            // a stored "1000" becomes 1,000,000 ms before it is formatted as day,
                            // short month and four-digit year.
                            expiry = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiry = "N/A";
                        }
                    } else {
                        expiry = activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiry));
                    // This covers formatDate returning an empty string: the label then shows
                    // unlimited rather than staying blank.
                    if (!TextUtils.isEmpty(expiry)) {
                        expireDateView.setText(expiry);
                    } else {
                        expireDateView.setText(activity.getString(R.string.str_unlimited));
                    }

                } else expireDateView.setText(activity.getString(R.string.str_unlimited));
            }
        }.execute();
    }

    /**
     * Fills the header and the expiry label from preferences, remote config and connectionInfo,
     * and must run after bindViews. Icon visibility is set in layers: first by app name, then,
     * when remoteConfig exists, by Xstream mode, and finally multi-profile forces the
     * switch-account icon on.
     */
    private void bindData() {
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        // Reloaded on every bindData call, so the icon flags and the ticker below always use the
        // application's current config.
        remoteConfig = MyApplication.getRemoteConfig();
       String brandName=MyApplication.getInstance().getPrefManager().getAppName();
       // This app-name rule only decides the final state when remoteConfig is null, because the
       // Xstream-mode and multi-profile checks below overwrite the same two icons.
       if (brandName!=null && brandName.equalsIgnoreCase("Purple IPTV")){
           switchAccountIcon.setVisibility(View.VISIBLE);
           logoutIcon.setVisibility(View.GONE);;
       }else {
           switchAccountIcon.setVisibility(View.GONE);
           logoutIcon.setVisibility(View.VISIBLE);
       }
        if (UtilMethods.isShowRemoveAds()) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        if (connectionInfo != null) {
            accountNameView.setText(connectionInfo.getFriendly_name());
        } else
            accountNameView.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));

        if (remoteConfig != null) {
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            // This icon follows a user or device setting rather than a config flag. Because it
            // sits inside the remoteConfig check, it keeps its layout default when the config is
            // null.
            if(UtilMethods.isNotificationDisabled(activity)){
                notificationIcon.setVisibility(View.GONE);
            }else {
                notificationIcon.setVisibility(View.VISIBLE);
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
            if(remoteConfig.isPrivate_menu()){
                lockAppListIcon.setVisibility(View.VISIBLE);
            }else{
                lockAppListIcon.setVisibility(View.GONE);
            }
            if(remoteConfig.getRemind_me()){
                reminderIcon.setVisibility(View.VISIBLE);
            }else{
                reminderIcon.setVisibility(View.GONE);
            }
            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ").append(UtilMethods.isXstreamMode(remoteConfig));
            // Xstream mode shows logout and hides switch-account; any other mode does the reverse.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
            // Runs last, so when multi-profile is on the switch-account icon is shown even in
            // Xstream mode.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())){
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }
        }
        if (connectionInfo != null) {

            // Code-login connections keep their server info as a JSON string. A missing user
            // block, a missing expiry, a non-numeric expiry or a parse failure all show "N/A",
            // because the catch covers every exception thrown inside.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {

                try {
                    ModelServerinfo data = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (data != null) {

                        if (data.getUserInfo() != null && data.getUserInfo().getExpDate() != null) {

                            // As in fetchExpireDate, the seconds value is multiplied by 1000 to
                            // get milliseconds before formatting.
                            String exp = UtilMethods.formatDate(
                                    Long.parseLong(data.getUserInfo().getExpDate()) * 1000,
                                    "dd MMM yyyy"
                            );

                            expireDateView.setText(exp);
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

            }else if(UtilMethods.usesPlayerApi(remoteConfig)){
                String url=connectionInfo.getDomain_url();
                if(url.contains("/player_api.php")){
                    // the result is not assigned, so the url keeps "/player_api.php"
                    url.replace("/player_api.php","");
                }else {
                    url=url+"/player_api.php";
                }
                playerApiUrl=url;
                // The first attempt is a POST. Its credentials come from the callback's
                // getRequestBody, not from the URL.
                new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, playerApiUrl, null, apiCallbackOf("", "")).execute();
            }
            else {
                    // Any other login mode skips the network and shows whatever user info is
                    // already cached.
                    fetchExpireDate();
            }
        }

        // Runs on every path, and after remoteConfig has been reloaded, because the ticker's
        // visibility depends on that config.
        bindTicker();
    }

    /**
     * Each call returns a new callback with its own jsonError, accountStatus and active state,
     * while playerApiRequested and playerApiUrl are shared through the fragment. onResponse parses
     * the server reply and records any problem in jsonError, and onSuccess branches on it. If
     * onResponse never ran, jsonError stays null and onSuccess just reads the cache.
     */
    public final ApiCallback apiCallbackOf(final String portal_url, final String origurl) {
        return new ApiCallback() {
            public String jsonError = null;
            public String accountStatus = null;
            public boolean active=false;

            @Override
            @OptIn(markerClass = UnstableApi.class)
            public void onSuccess() {
                UtilMethods.logDebug("DashboardPurpleFragment"+"onSuccess","onSuccess");
                UtilMethods.logDebug("DashboardPurpleFragment"+"json_error", String.valueOf(jsonError));
                // No error recorded: a valid active account was stored, or the response was null.
                // Either way the label is refreshed from the database.
                if (jsonError == null) {
                    fetchExpireDate();
                } else {
                    // Once the fallback has been tried, an error is final, so the label falls back
                    // to whatever is cached.
                    if (playerApiRequested) {
                        fetchExpireDate();
                    }
                    jsonError = null;
                    // A first failure sends a single GET with the credentials in the query. The
                    // LinkedHashMap keeps username before password in the built URL. The new
                    // callback sees playerApiRequested already true, so it cannot start another
                    // request.
                    if (!playerApiRequested && playerApiUrl != null && !playerApiUrl.equalsIgnoreCase("")) {
                        playerApiRequested = true;
                        HashMap<String, String> playerapiparams = new LinkedHashMap<>();
                        playerapiparams.put("username", connectionInfo.getUsername());
                        playerapiparams.put("password", connectionInfo.getPassword());
                        String playerapiUrlNew = UtilMethods.buildUrl(playerApiUrl, playerapiparams);
                        new ApiRequestTask(
                                DashboardPurpleFragment.this.activity,
                                PlaybackLauncher.REQUEST_GET,
                                playerapiUrlNew,
                                null,
                                apiCallbackOf("", "")
                        ).execute();
                    }

                }
            }

            @Override
            @OptIn(markerClass = UnstableApi.class)
            public void onResponse(String response) {

                // A null body changes nothing, which leaves jsonError null for onSuccess.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Both user_info and its status key are required. Without either one, the
                        // reply counts as an unknown error.
                        if (jsonObject.has("user_info")) {
                            JSONObject jsonSubToObject = jsonObject.getJSONObject("user_info");
                            if (jsonSubToObject.has("status")) {

                                XstreamUserInfoModel userInfoModels = new XstreamUserInfoModel();
                                if (jsonSubToObject.has("username")) {
                                    userInfoModels.setUser_name(jsonSubToObject.getString("username"));

                                }
                                // The status is taken only when it is a JSON string. A non-string
                                // status leaves accountStatus null, so the Active check below
                                // fails and the account is treated as no longer active.
                                if (jsonSubToObject.has("status") && jsonSubToObject.get("status") instanceof String) {
                                    accountStatus = jsonSubToObject.getString("status");
                                    userInfoModels.setAccount_status(jsonSubToObject.getString("status"));

                                }
                                // A non-string exp_date is skipped, so the stored row has no
                                // expiry and fetchExpireDate later shows unlimited.
                                if (jsonSubToObject.has("exp_date") && jsonSubToObject.get("exp_date") instanceof String) {
                                    userInfoModels.setExpiry_date(jsonSubToObject.getString("exp_date"));
                                }
                                if (jsonSubToObject.has("is_trial")) {

                                    String isTrail = jsonSubToObject.getString("is_trial");
                                    // Only the exact string "0" maps to "No". Any other value,
                                    // including "1" or text, maps to "Yes".
                                    if (isTrail != null && isTrail.equalsIgnoreCase("0")) {
                                        userInfoModels.setIs_trial("No");
                                    } else {
                                        userInfoModels.setIs_trial("Yes");
                                    }
                                }
                                if (jsonSubToObject.has("active_cons")) {
                                    userInfoModels.setActive_connection(jsonSubToObject.getString("active_cons"));
                                }
                                if (jsonSubToObject.has("created_at")) {
                                    userInfoModels.setCreated_at(jsonSubToObject.getString("created_at"));
                                }

                                if (jsonSubToObject.has("max_connections")) {
                                    userInfoModels.setMax_connection(jsonSubToObject.getString("max_connections"));
                                }
                                if (jsonSubToObject.has("allowed_output_formats") && jsonSubToObject.get("allowed_output_formats") instanceof JSONArray) {

                                    List<String> allowedList = new ArrayList<>();

                                    JSONArray allowedFormateList = jsonSubToObject.getJSONArray("allowed_output_formats");
                                    for (int f = 0; f < allowedFormateList.length(); f++) {
                                        String temp = String.valueOf(allowedFormateList.get(f));

                                        // Each allowed format is compared without case, and every
                                        // one except rtmp goes into the local list.
                                        if (!temp.equalsIgnoreCase("rtmp")) {

                                            allowedList.add(temp);

                                        }
                                    }
                                }
                                // server_info is optional. When present, each known key is copied
                                // as a string onto the same model that is saved below.
                                if (jsonObject.has("server_info")) {
                                    JSONObject serverInfo = jsonObject.getJSONObject("server_info");


                                    if (serverInfo.has("timezone")) {
                                        userInfoModels.setTimezone(serverInfo.getString("timezone"));
                                    }
                                    if (serverInfo.has("url")) {
                                        userInfoModels.setUrl(serverInfo.getString("url"));
                                    }
                                    if (serverInfo.has("port")) {
                                        userInfoModels.setPort(serverInfo.getString("port"));
                                    }
                                    if (serverInfo.has("https_port")) {
                                        userInfoModels.setHttps_port(serverInfo.getString("https_port"));
                                    }
                                    if (serverInfo.has("server_protocol")) {
                                        userInfoModels.setServer_protocol(serverInfo.getString("server_protocol"));
                                    }
                                    if (serverInfo.has("rtmp_port")) {
                                        userInfoModels.setRtmp_port(serverInfo.getString("rtmp_port"));
                                    }
                                    if (serverInfo.has("timestamp_now")) {
                                        userInfoModels.setTimestamp_now(serverInfo.getString("timestamp_now"));
                                    }
                                    if (serverInfo.has("time_now")) {

                                        userInfoModels.setTime_now(serverInfo.getString("time_now"));
                                    }
                                }
                                // The comparison ignores case. Only an active account is written
                                // to the database, under the connection uid, and its seconds
                                // expiry is copied onto connectionInfo before that record is
                                // updated too.
                                if ("Active".equalsIgnoreCase(accountStatus)) {
                                    active=true;
                                    userInfoModels.setConnection_id(connectionInfo.getUid());
                                    AppDatabase.getInstance(activity).insertUserInfo(userInfoModels);
                                    if (userInfoModels.getExpiry_date() != null && !userInfoModels.getExpiry_date().isEmpty()) {
                                        connectionInfo.setExpire_date(Long.parseLong(userInfoModels.getExpiry_date()));
                                    }
                                    AppDatabase.getInstance(activity).updateConnectionInfo(connectionInfo);
                                }else {
                                    active=false;
                                    jsonError = activity.getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                jsonError = activity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            jsonError = activity.getString(R.string.str_error_unknown);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonError = activity.getString(R.string.str_error_unknown);
                    }
                }
            }

            // Left empty because this request's result arrives as a string through onResponse.
            @Override
            public void onResponseStream(@NonNull InputStream inputStream) {

            }
            @Override
            public RequestBody getRequestBody() {
                // Sends the same credentials the GET fallback puts in its query, as multipart form
                // fields for the POST.
                return new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username",connectionInfo.getUsername())
                        .addFormDataPart("password",connectionInfo.getPassword())
                        .build();
            }

            @Override
            @OptIn(markerClass = UnstableApi.class)
            public void onError(String error, int errorcode) {
                // Only an HTTP status error or no response starts the fallback. Any other error
                // code, or an error after the fallback, leaves the expiry label as it was.
                if ((errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE)&& !playerApiRequested && playerApiUrl != null && !playerApiUrl.equalsIgnoreCase("")) {
                    playerApiRequested = true;
                    HashMap<String,String> params = new LinkedHashMap<>();
                    params.put("username",connectionInfo.getUsername());
                    params.put("password",connectionInfo.getPassword());
                    String url = UtilMethods.buildUrl(playerApiUrl,params);
                    new ApiRequestTask(
                            DashboardPurpleFragment.this.activity,
                            PlaybackLauncher.REQUEST_GET,
                            url,
                            null,
                            apiCallbackOf("", "")
                    ).execute();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public HashMap<String, String> getHeaders() {
                // Returning null adds no extra headers to the request.
                return null;
            }
        };
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreams(final String stream_type) {
        // The stream_type passed in is one of "live", "movie" or "series", one per tile in
        // onClick.
        UtilMethods.openStream(activity, connectionInfo, stream_type);

    }


    /**
     * Lists every activity that accepts ACTION_SEND for any MIME type and builds a string for each
     * one's package and class name; nothing is returned.
     */
    private void logShareActivities() {
        PackageManager pm = activity.getPackageManager();
        Intent baseIntent = new Intent(Intent.ACTION_SEND);
        baseIntent.setType("*/*");
        List<ResolveInfo> activities = pm.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo activity : activities) {
            new StringBuilder().append("checkplugin: activities:").append(activity.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(activity.activityInfo.name);
        }
    }
    /**
     * When the recording plugin is installed, it builds an explicit share intent for each matching
     * handler and opens a chooser. When it is not installed, it opens the settings screen with the
     * recording-plugin request instead.
     */
    private void openRecordingList() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            final List<Intent> dispatchIntents = new ArrayList<Intent>();
            final PackageManager packageManager = activity.getPackageManager();
            final Intent baseIntent = new Intent(Intent.ACTION_SEND);
            baseIntent.setType("*/*");
            final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resolveInfoList.size(); i++) {
                final ResolveInfo resolveInfo = resolveInfoList.get(i);
                final String packageName = resolveInfo.activityInfo.packageName;
                // The check uses contains, not equals, so any package whose name includes the
                // plugin id matches, and each matching handler adds one intent.
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    final Intent recordingIntent = new Intent();
                    recordingIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    recordingIntent.setAction(Intent.ACTION_SEND);
                    recordingIntent.setType("*/*");

                    // Passes the app's current theme colors to the plugin as JSON, together with
                    // the remote config JSON, so the plugin can style its recording list to match.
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
                    String colorModelString = gson.toJson(colorModel);
                    String reminderString = gson.toJson(remoteConfig);
                    Bundle reminderData = new Bundle();
                    reminderData.putString("colorModelforrecording", colorModelString);
                    reminderData.putString("remoteConfigModelforrecording", reminderString);
                    reminderData.putString("reqtype", "showrecordinglist");
                    reminderData.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    recordingIntent.putExtra("showrecordinglist", reminderData);
                    recordingIntent.putExtra("pkgname", activity.getPackageName());
                    // The OTG flag and the stored recording path tell the plugin where recordings
                    // are kept.
                    recordingIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    recordingIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    recordingIntent.setPackage(packageName);

                    dispatchIntents.add(recordingIntent);
                }
            }

            // No matching handler, even though the plugin is installed, means no screen opens;
            // only a console line is printed.
            if (dispatchIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser's main target and the others become
                // EXTRA_INITIAL_INTENTS. With one match the extra array is empty.
                Intent openInChooser = Intent.createChooser(dispatchIntents.remove(0), "Choose app to share");

                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, dispatchIntents.toArray(new Parcelable[0]));
                activity.startActivity(openInChooser);
            }
        } else {
            Intent recordingSettingsIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingSettingsIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingSettingsIntent.putExtra("req_tag", 12);
            recordingSettingsIntent.putExtra("reqfor", "Recording Plugin");
            recordingSettingsIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingSettingsIntent);
        }
    }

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
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout=view.findViewById(R.id.ll_search);

        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logoutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingIcon = view.findViewById(R.id.iv_setting);
        refreshIcon =view.findViewById(R.id.iv_refresh);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        notificationIcon=view.findViewById(R.id.ivNotification);
        accountNameView = view.findViewById(R.id.tv_account_name);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitle = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);
        lockAppListIcon=view.findViewById(R.id.iv_lock_app_list);
        reminderIcon=view.findViewById(R.id.iv_reminder_list);
        radioIcon=view.findViewById(R.id.iv_radio);

        //Bind texts
        searchLabel = view.findViewById(R.id.txt_lable_search);
        epgLabel = view.findViewById(R.id.txt_lable_epg);
        liveTvLabel = view.findViewById(R.id.txt_lable_livetv);
        vodLabel = view.findViewById(R.id.txt_lable_vod);
        seriesLabel = view.findViewById(R.id.txt_lable_series);
        vpnLabel = view.findViewById(R.id.txt_lable_vpn);
        favLabel = view.findViewById(R.id.txt_lable_fav);
        historyLabel = view.findViewById(R.id.txt_lable_his);
        catchUpLabel = view.findViewById(R.id.txt_lable_catchup);
        settingLabel = view.findViewById(R.id.txt_lable_setting);
        recordingLabel = view.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = view.findViewById(R.id.txt_lable_multiscreen);

        // A TextView's marquee scrolling runs only while it is selected or focused, so selecting
        // each label lets any marquee-ellipsized label scroll without focus.
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel .setSelected(true);
        settingLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);

        // Every header icon gets its own listener instance with the same 1.7F argument, bound to
        // that icon.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingIcon.setOnFocusChangeListener(new FocusScaleListener(settingIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon,1.7F));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon,1.7F));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon,1.7F));

        // Every clickable view routes to this fragment's onClick, which switches on the view id.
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
        upgradeLayout.setOnClickListener(this);

        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        recentLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Gives the live TV tile initial focus so remote or keyboard navigation has a starting
        // point.
        liveTvLayout.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity type, and much of
        // the fragment depends on this field.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read again each time the view is created, so a new view picks up the account currently
        // set on DashBoardActivity.
        connectionInfo = DashBoardActivity.connectionInfo;
        View view = inflater.inflate(R.layout.fragment_purple_dashboard, container, false);
        Analytics.trackScreen("Dashboard Purple layout", activity);
        Analytics.getInstance().trackLayout("Purple layout");
        bindViews(view);
        bindData();
        // Runs after bindViews because its onPostExecute sets radioIcon's visibility.
        loadRadioChannels();
        return view;
    }
    /**
     * Parses the stored notification JSON with Gson; a null or empty string yields null. The
     * ticker shows only when a notification exists and the config's dashboard-ticker flag is on,
     * otherwise the whole bar is hidden.
     */
    private void bindTicker() {
        String notiString=MyApplication.getInstance().getPrefManager().getNotificationJson();
        notifications = new Gson().fromJson(notiString, ModelNotifications.class);
        if (notifications != null) {
            if(remoteConfig != null && remoteConfig.getDashbord_ticker()){
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitle.setText(notifications.getTitle());
                tickerText.setText(notifications.getMsg());
                // Starts the scroll after the text is set, so the marquee measures the new
                // message.
                tickerText.startMarquee();
            }else {
                tickerLayout.setVisibility(View.GONE);
            }
        }else {
            tickerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the purchase state is checked again whenever the user returns
        // to the dashboard.
        setupBilling();
    }
    private void setupBilling() {
        // A new helper is created each time, with this fragment as its listener. connect starts
        // the setup, and onBillingSetupFinished then attaches the purchase callback.
        billingHelper = new BillingHelper(
                requireContext(),
                "YOUR_PLAY_LICENSE_KEY",
                this
        );

        billingHelper.connect();
    }

    @Override
    public void onBillingSetupFinished() {
        setupBillingCallback();
    }

    @Override
    public void onBillingServiceDisconnected() {}

    @Override
    public void onProductDetailsLoaded(String productId, PurchaseDetails productDetails) {}

    @Override
    public void onBillingError(int responseCode, Throwable error) {
        // Any error code except 5 clears the purchase flag and saves false with a reason tag. Code
        // 5 leaves both as they were.
        if (responseCode != 5) {
            purchased = false;

            MyApplication.getInstance()
                    .getPrefManager()
                    .savePurchaseState(false, "onBillingError");
        }
    }
    /**
     * Attaches the callback that records purchase results. A purchase error saves false. A restore
     * marks purchased when either the subscription list or the one-time purchase list is
     * non-empty, and then hides the upgrade tile.
     */
    private void setupBillingCallback() {
        billingHelper.setListener(new BillingHelper.PurchaseCallback() {
            @Override
            public void onPurchaseError() {

                purchased = false;

                MyApplication.getInstance()
                        .getPrefManager()
                        .savePurchaseState(false, "onPurchasesError");

            }

            @Override
            public void onPurchasesRestored() {


                // Both lists are checked on their own, so either one alone is enough to save true.
                if (!billingHelper.getSubscriptions().isEmpty()) {
                    purchased = true;

                    MyApplication.getInstance()
                            .getPrefManager()
                            .savePurchaseState(true, "");

                }

                if (!billingHelper.getPurchases().isEmpty()) {
                    purchased = true;

                    MyApplication.getInstance()
                            .getPrefManager()
                            .savePurchaseState(true, "");

                }

                // Only hides the tile. If neither list has entries, purchased keeps its earlier
                // value, and the tile's visibility from bindData stays.
                if (purchased) {
                    upgradeLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch, including clicks on views with no case below.
        Analytics.getInstance().trackClick(view, DashboardPurpleFragment.this);
        switch (view.getId()) {
            case R.id.ivNotification:
                Intent notificationIntent=new Intent(activity,AnnouncementActivity.class);
                notificationIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(notificationIntent);
                break;
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                // The radio icon opens the live TV screen in radio mode. loadRadioChannels shows
                // this icon only when the database has radio channels.
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.ll_livetv:
                openStreams("live");
                break;
            case R.id.ll_movies:
                openStreams("movie");
                break;
            case R.id.ll_series:
                openStreams("series");
                break;
            case R.id.ll_epg:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_vpn:
                // Checks run in order. An unsubscribed user with a ready rewarded ad, while the
                // host's in-app subscription status is on, gets the reward dialog. Otherwise the
                // VPN screen opens if the config allows VPN, and otherwise a no-permission toast
                // appears.
                if ((!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status()) && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                }else if(remoteConfig!=null && remoteConfig.isIs_vpn_on()) {
                    Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                }else{
                    Toast.makeText(activity,activity.getResources().getString(R.string.no_permission),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_favourite:
                Intent intentFav = new Intent(activity,UniversalSearchHistoryLiveActivity.class);
                intentFav.putExtra("connectionInfoModel", connectionInfo);
                intentFav.putExtra("media_type", "universal_favourite");
                startActivity(intentFav);
                break;
            case R.id.ll_recent:
                Intent intentHis = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intentHis.putExtra("connectionInfoModel", connectionInfo);
                intentHis.putExtra("media_type", "universal_history");
                startActivity(intentHis);
                break;
            case R.id.ll_recording:
                // Lists the share handlers first, then opens the recording chooser or the plugin
                // settings.
                logShareActivities();
                openRecordingList();
                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when the config allows it; otherwise the user gets the same
                // no-permission toast as VPN.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent intentCatchup = new Intent(activity, CategoryListActivity.class);
                    intentCatchup.putExtra("connectionInfoModel", connectionInfo);
                    intentCatchup.putExtra("media_type", "catch_up");
                    startActivity(intentCatchup);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_app_list:
                Intent appListIntent = new Intent(activity, SettingsFragmentActivity.class);
                appListIntent.putExtra("connectionInfoModel", connectionInfo);
                appListIntent.putExtra("req_name", RequestNames.APP_LIST);
                appListIntent.putExtra("req_tag", 22);
                startActivity(appListIntent);
                break;
            case R.id.iv_lock_app_list:
                Intent lockAppListIntent= new Intent(activity, SettingsFragmentActivity.class);
                lockAppListIntent.putExtra("connectionInfoModel", connectionInfo);
                lockAppListIntent.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockAppListIntent.putExtra("req_tag", 23);
                startActivity(lockAppListIntent);
                break;
            case R.id.iv_reminder_list:
                Intent reminderIntent=new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                // The reminder screen is opened with the same "catch_up" media type the catch-up
                // tile uses.
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            case R.id.iv_wifi:
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
                break;
            case R.id.iv_refresh:
                Intent refreshIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
                break;

            case R.id.iv_setting:
                // Opening system settings needs confirmation first. The TV settings component is
                // used when its package is installed, otherwise the generic settings action is
                // used, and any failure to launch shows a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources()
                                .getString(R.string.str_system_setting_warning),
                        new DialogListeners.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent settingsIntent = new Intent();
                                // Launches the external settings component as a new task.
                                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                settingsIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(settingsIntent);
                            } else {
                                Intent defaultSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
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
            case R.id.iv_search:
            // The header icon and the search tile share one case and both open universal search.
            case R.id.ll_search:
                Intent searchIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;

            // Logout asks for confirmation, while switch-account below logs out at once. Both
            // clear SessionState.isLoggedIn before calling logout.
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog confirmDialog) {
                        confirmDialog.dismiss();
                        SessionState.isLoggedIn=false;
                        logout();

                    }

                    @Override
                    public void onCancel(Dialog confirmDialog) {
                        confirmDialog.dismiss();
                    }
                });
                break;
            case R.id.iv_switch_account:
                SessionState.isLoggedIn=false;
                logout();
                break;
            case R.id.ll_settings:
                // Settings navigation is delegated, and the helper receives the config and
                // connection it needs to pick the screen.
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;

            case R.id.ll_upgrade_to_premium:
                // Opens the purchase screen; after a successful purchase, a later onResume finds
                // it and hides this tile.
                startActivity(new Intent(activity, PurchaseActivity.class));
                break;
        }
    }



    @SuppressLint("StaticFieldLeak")
    private void loadRadioChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                liveChannels = AppDatabase.getInstance(DashboardPurpleFragment.this.activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasRadioList = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadioList = false;
                    }
                } else {
                    hasRadioList = false;
                }
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }
}
