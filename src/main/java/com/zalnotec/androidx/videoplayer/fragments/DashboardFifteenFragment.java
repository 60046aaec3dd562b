/*
 * Runs a dashboard screen that shows a horizontal menu of feature entries, a row of movies or
 * series read from the local database, and header buttons that open other activities. When a menu
 * entry gains focus, a 500 ms debounce runs loadCategory for that entry's content type. For
 * code-mode and portal connections, loadCategory first checks the database for stored items, and
 * when there are none it falls back to a daily cache check that can start a fetch activity. When a
 * media card gains focus, a second 500 ms debounce asks the server for that item's info, and the
 * callbacks turn the reply into a backdrop image drawn behind the row. Shared state includes
 * mediaType, currentList, the per-type caches, selectedStreamId, requestUrl and the static retry
 * flag, and onCreateView must run bindViews before bindData because bindData writes into the bound
 * views.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.AnnouncementActivity;
import com.zalnotec.androidx.videoplayer.activities.CategoryListActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.MovieSeriesDetailActivity;
import com.zalnotec.androidx.videoplayer.activities.MultiScreenActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.activities.UniversalSearchHistoryLiveActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ColorModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.MediaInfoModel;
import com.zalnotec.androidx.videoplayer.models.MenuModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Movie;
import com.zalnotec.androidx.videoplayer.models.mode_code.ServerInfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Show;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.ultratvneo.purple.player.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FavouritesChangedEvent;
import unnamed.FocusScaleListener;
import unnamed.MediaAdapter;
import unnamed.MenuAdapter;
import unnamed.PlaybackLauncher;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * Implements View.OnClickListener itself, so every header button and layout that calls
 * setOnClickListener(this) ends up in onClick, which switches on the view id.
 */
public class DashboardFifteenFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys used by newInstance and read back in onCreate into startParam1 and startParam2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "DashboardPurpleFragment";

    // set while a fallback info request is pending, cleared on a response or when it fails
    public static boolean retryAttempted;

    /**
     * Built fresh by buildMenuList; positions passed by the menu adapter callbacks index straight
     * into this list, so it must not change while the adapter is showing it.
     */
    public List<MenuModel> menuModels;
    /**
     * Created inside setupMenuAdapter's posted block, so it stays null until that block has run.
     */
    public MenuAdapter menuAdapter;
    public MediaAdapter seriesAdapter;
    /**
     * The list that mediaInfoRunnable indexes with selectedMediaPosition; displayMediaItems
     * refills it with the same items, in the same order, that it hands to the media adapter.
     */
    public List<BaseModel> currentList;
    public List<BaseModel> mediaModels;
    /**
     * Taken from MyApplication in bindData; most readers check it for null, and the visibility
     * rules in bindData are skipped entirely when it is null.
     */
    public RemoteConfigModel remoteConfig;
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, favouriteLayout, recordingLayout,
            epgLayout, vpnLayout, recentLayout, multiScreenLayout, catchUpLayout, settingsLayout, upgradeLayout, searchLayout;
    public View mainLayout, menuLayout, vodLayout;
    public ImageView switchAccountButton, logoutButton, searchButton, settingButton, refreshButton, wifiButton, appListButton, lockAppListButton,
            reminderListButton, radioButton, notificationButton;

    public HorizontalGridView vodSeriesGrid, connectionsGrid;
    public TextView accountNameText, expireDateText, searchLabel, epgLabel, liveTvLabel, vodLabel, seriesLabel,
            vpnLabel, favouriteLabel, historyLabel, catchUpLabel, settingLabel, recordingLabel, multiScreenLabel,
            noDataText;
    public ImageView backgroundImage, appLogo;
    public View skyRoundCornerView, loadingProgress;

    // tickers
    public RelativeLayout tickerLayout;
    public TextView tickerTitleText;
    public MarqueeView tickerText;
    public ModelNotifications notificationModel;
    public DashBoardActivity dashboardActivity;

    public String startParam1;
    public String startParam2;

    /**
     * Per-type caches filled by displayMediaItems; while one is non-empty, loadCategory and
     * loadMediaList show it directly instead of reading the database again.
     */
    public List<BaseModel> seriesList, movieList;

    /**
     * The type most recently requested through loadCategory; background tasks read it when they
     * finish, so the latest request decides what is shown.
     */
    public String mediaType;
    /**
     * Copied from the activity's static field in onCreateView before any view binding, because
     * binding, menu building and the info requests all read it.
     */
    public ConnectionInfoModel connectionInfo;

    /**
     * Id of the focused movie or series; set by mediaInfoRunnable and then read by both callbacks'
     * request bodies and retry parameters.
     */
    public String selectedStreamId;

    /**
     * Set by loadLiveChannels once the radio channel query returns: true only for a non-empty
     * result.
     */
    public boolean hasLiveChannels = false;

    /**
     * Main-looper handler that carries the menu focus debounce.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last menu entry that gained focus; loadSelectedMenuContent reads it when the debounce fires.
     */
    public MenuModel selectedMenu = null;
    /**
     * Kept as a single instance so removeCallbacks in onMenuFocusChanged can cancel a pending run
     * before a new one is posted.
     */
    public final Runnable menuSelectRunnable = this::loadSelectedMenuContent;

    /**
     * URL of the last info request, saved before each request so onError can rebuild the same call
     * as a GET with query parameters.
     */
    public String requestUrl = "";
    /**
     * Adapter position of the focused media card; -1 means nothing has been focused yet, and
     * mediaInfoRunnable does nothing in that case.
     */
    public int selectedMediaPosition = -1;
    /**
     * Main-looper handler that carries the media info debounce started by scheduleMediaInfo.
     */
    public Handler mediaInfoHandler = new Handler(Looper.getMainLooper());

    // Requests the info of the focused movie or series
    public Runnable mediaInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard needs a non-empty list and a real position; after a list swap, the
            // position is only as valid as the new list's size allows.
            if (currentList != null && !currentList.isEmpty() && selectedMediaPosition != -1) {
                // Standard endpoint used for logins with a username and password; in code mode the
                // URL comes from getCodeModeUrl instead.
                String url = connectionInfo.getDomain_url() + "/player_api.php";
                BaseModel baseModel = currentList.get(selectedMediaPosition);
                if (baseModel instanceof VodModel) {
                    selectedStreamId = ((VodModel) baseModel).getStream_id();
                    UtilMethods.logDebug("DashboardPurpleFragmenturl", String.valueOf(url + "_" + selectedStreamId));
                    // In code mode, the server info is parsed again from the JSON stored on the
                    // connection each time, and a request is only sent when the movie section has
                    // both credentials and its type matches the string tested here; otherwise
                    // nothing is requested and the current background stays.
                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        Movie movie = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class)
                                .getServerInfo().getMovie();
                        if (!TextUtils.isEmpty(movie.getUsername()) && !TextUtils.isEmpty(movie.getPassowrd())
                                && movie.getType().equalsIgnoreCase("Xtream")) {
                            // requestUrl is stored before the request runs, so a failure that
                            // reaches onError can rebuild the same request against it.
                            requestUrl = FetchDataActivity.getCodeModeUrl(true, connectionInfo);
                            new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_POST,
                                    FetchDataActivity.getCodeModeUrl(true, connectionInfo), null,
                                    vodInfoCallback).execute();
                        }
                    } else if (!TextUtils.isEmpty(connectionInfo.getUsername())
                            && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        // Non-code-mode path: a request is sent only when the connection itself
                        // has a username and a password.
                        requestUrl = url;
                        new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_POST, url, null, vodInfoCallback).execute();
                    }
                } else if (baseModel instanceof SeriesModel) {
                    // Series use getSeries_id, and the request takes the same two paths as movies,
                    // but with the show section and the false flag for getCodeModeUrl.
                    selectedStreamId = ((SeriesModel) baseModel).getSeries_id();
                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        Show show = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class)
                                .getServerInfo().getShow();
                        if (!TextUtils.isEmpty(show.getUsername()) && !TextUtils.isEmpty(show.getPassowrd())
                                && show.getType().equalsIgnoreCase("Xtream")) {
                            requestUrl = FetchDataActivity.getCodeModeUrl(false, connectionInfo);
                            new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_POST,
                                    FetchDataActivity.getCodeModeUrl(false, connectionInfo), null,
                                    seriesInfoCallback).execute();
                        }
                    } else if (!TextUtils.isEmpty(connectionInfo.getUsername())
                            && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        requestUrl = url;
                        new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_POST, url, null, seriesInfoCallback).execute();
                    }
                }
            }
        }
    };

    /**
     * Info callback for movies: onResponse parses the reply into the mediaInfo field, and
     * onSuccess forwards whatever that field then holds to onMediaInfoLoaded with the label
     * "movie".
     */
    public final ApiCallback vodInfoCallback = new ApiCallback() {
        // Kept between calls but reset at the start of every onResponse, so a reply that carries
        // no usable info never shows the previous item's backdrop.
        public MediaInfoModel mediaInfo;
        // Set to the localized unknown string when the reply cannot be parsed as JSON.
        public String errorMessage = null;

        @Override
        public void onSuccess() {
            // A null mediaInfo here makes postBackgroundImage fall back to the placeholder
            // drawable.
            onMediaInfoLoaded("movie", mediaInfo);
        }

        @Override
        public void onResponse(String response) {
            try {
                // Clearing this first means that a reply without an "info" object, or one that
                // fails to parse, ends with mediaInfo null.
                mediaInfo = null;
                // A reply clears the shared retry flag, so the next failed request may again try
                // one GET fallback.
                retryAttempted = false;
                JSONObject object = new JSONObject(response);
                if (object.has("info")) {
                    mediaInfo = new MediaInfoModel();
                    JSONObject info = object.getJSONObject("info");
                    // The movie name comes from "o_name" and the poster from "movie_image"; a
                    // missing key leaves that property unset instead of throwing.
                    if (info.has("o_name")) {
                        mediaInfo.setName(info.getString("o_name"));
                    }
                    if (info.has("movie_image")) {
                        mediaInfo.setPoster_image(info.getString("movie_image"));
                    }
                    // The backdrop is taken only when "backdrop_path" is a JSON array, and then
                    // only its first entry; for example
                    // {"info":{"backdrop_path":["a.jpg","b.jpg"]}} gives back image "a.jpg", while
                    // a plain string or an empty array leaves it null.
                    if (info.has("backdrop_path") && info.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdrops = info.getJSONArray("backdrop_path");
                        if (backdrops.length() > 0) {
                            mediaInfo.setBack_image((String) backdrops.get(0));
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException leaves mediaInfo null, so onSuccess shows the default
                // background.
                e.printStackTrace();
                mediaInfo = null;
                errorMessage = dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {}

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :")
                    .append(FetchDataActivity.getCodeModeUsername(true, connectionInfo));
            new StringBuilder().append("setParams: password :")
                    .append(FetchDataActivity.getCodeModePassword(true, connectionInfo));
            // The form fields are username, password, action "get_vod_info" and vod_id, where
            // vod_id is the stream id captured when the request was scheduled.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(true, connectionInfo))
                    .addFormDataPart("action", "get_vod_info")
                    .addFormDataPart("vod_id", selectedStreamId).build();
        }

        @Override
        public void onError(String error, int errorcode) {
            if (retryAttempted) {
                retryAttempted = false;
            } else if ((errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE) && !retryAttempted) {
                // The retry needs the saved URL; if it is null or empty, the error is dropped and
                // the flag stays false.
                String url = requestUrl;
                if (url != null && !url.equalsIgnoreCase("")) {
                    // The flag is static and shared with seriesInfoCallback, so a pending movie
                    // retry also affects how the next series error is handled.
                    retryAttempted = true;
                    // LinkedHashMap keeps insertion order, so buildUrl receives username,
                    // password, action and vod_id in that order.
                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo));
                    params.put("password", FetchDataActivity.getCodeModePassword(true, connectionInfo));
                    params.put("action", "get_vod_info");
                    params.put("vod_id", selectedStreamId);
                    // The retry reuses this same callback, so a successful GET reply goes through
                    // onResponse and onSuccess just like the first attempt.
                    new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(requestUrl, params), null,
                            vodInfoCallback).execute();
                }
            }
        }

        @Override
        public void onStart() {}

        @Override
        public HashMap<String, String> getHeaders() {
            // Null means no extra headers are supplied for this request.
            return null;
        }
    };

    /**
     * Info callback for series: it has the same structure and retry rule as vodInfoCallback, but
     * reads "name" and "cover", sends "get_series_info" with series_id, and uses the false
     * credential flag.
     */
    public final ApiCallback seriesInfoCallback = new ApiCallback() {
        public MediaInfoModel mediaInfo;
        public String errorMessage = null;

        @Override
        public void onSuccess() {
            // Forwards the parsed series info, or null, under the label "series".
            onMediaInfoLoaded("series", mediaInfo);
        }

        @Override
        public void onResponse(String response) {
            try {
                // Reset first, for the same reason as in the movie callback: a reply without
                // "info" must not reuse an older backdrop.
                mediaInfo = null;
                retryAttempted = false;
                JSONObject object = new JSONObject(response);
                if (object.has("info")) {
                    mediaInfo = new MediaInfoModel();
                    JSONObject info = object.getJSONObject("info");
                    // Series replies use "name" for the title and "cover" for the poster, unlike
                    // the movie keys.
                    if (info.has("name")) {
                        mediaInfo.setName(info.getString("name"));
                    }
                    if (info.has("cover")) {
                        mediaInfo.setPoster_image(info.getString("cover"));
                    }
                    // Only the first element of an array-valued "backdrop_path" is used;
                    // String.valueOf turns that element into text even if it is not a JSON string.
                    if (info.has("backdrop_path") && info.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdrops = info.getJSONArray("backdrop_path");
                        if (backdrops.length() > 0) {
                            mediaInfo.setBack_image(String.valueOf(backdrops.get(0)));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mediaInfo = null;
                errorMessage = dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {}

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :")
                    .append(FetchDataActivity.getCodeModeUsername(false, connectionInfo));
            new StringBuilder().append("setParams: password :")
                    .append(FetchDataActivity.getCodeModePassword(false, connectionInfo));
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(false, connectionInfo))
                    .addFormDataPart("action", "get_series_info")
                    .addFormDataPart("series_id", selectedStreamId).build();
        }

        @Override
        public void onError(String error, int errorcode) {
            if (retryAttempted) {
                retryAttempted = false;
            } else if ((errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE) && !retryAttempted) {
                String url = requestUrl;
                if (url != null && !url.equalsIgnoreCase("")) {
                    retryAttempted = true;
                    // Insertion order is kept, so the query string lists username, password,
                    // action and series_id.
                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo));
                    params.put("password", FetchDataActivity.getCodeModePassword(false, connectionInfo));
                    params.put("action", "get_series_info");
                    params.put("series_id", selectedStreamId);
                    new ApiRequestTask(dashboardActivity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(requestUrl, params), null,
                            seriesInfoCallback).execute();
                }
            }
        }

        @Override
        public void onStart() {}

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Starts empty and is replaced by the database result in loadLiveChannels; onPostExecute
     * treats both null and empty as "no radio channels".
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();

    /**
     * Standard fragment factory: both strings travel in the arguments Bundle, so they are still
     * there when the system recreates the fragment.
     */
    public static DashboardFifteenFragment newInstance(String param1, String param2) {
        DashboardFifteenFragment fragment = new DashboardFifteenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is cast to DashBoardActivity; any other host activity would throw a
        // ClassCastException here.
        dashboardActivity = (DashBoardActivity) getActivity();

        // Arguments are null when the fragment was created without newInstance; the two start
        // parameters then stay null.
        if (getArguments() != null) {
            startParam1 = getArguments().getString(ARG_PARAM1);
            startParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: connectionInfo is set before inflation, bindViews binds the views that
        // bindData then fills, and loadLiveChannels needs radioButton to be bound.
        Analytics.trackScreen("Dashboard 15 layout", dashboardActivity);
        Analytics.getInstance().trackLayout("15 layout");
        connectionInfo = DashBoardActivity.connectionInfo;
        // Inflates the layout whose ids bindViews looks up; a missing id would leave a field null
        // and fail at its first use.
        View view = inflater.inflate(R.layout.fragment_fourteen_dashboard, container, false);
        bindViews(view);
        bindData();
        loadLiveChannels();

        // The isRegistered check prevents a double registration, which EventBus rejects;
        // onDestroyView unregisters, so events only arrive while a view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters together with the view, so updateFavorite never runs against views from a
        // destroyed layout.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        // Hands the activity, the connection and the remote config to AppHelper.logoutUser, which
        // does the actual logout.
        AppHelper.logoutUser(dashboardActivity, connectionInfo, remoteConfig);
    }

    @SuppressLint("StaticFieldLeak")
    private void bindViews(View view) {

        // bind layout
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
        searchLayout = view.findViewById(R.id.ll_search);

        // buttons
        appListButton = view.findViewById(R.id.iv_app_list);
        switchAccountButton = view.findViewById(R.id.iv_switch_account);
        logoutButton = view.findViewById(R.id.iv_logout);
        searchButton = view.findViewById(R.id.iv_search);
        settingButton = view.findViewById(R.id.iv_setting);
        refreshButton = view.findViewById(R.id.iv_refresh);
        wifiButton = view.findViewById(R.id.iv_wifi);

        // views
        accountNameText = view.findViewById(R.id.tv_account_name);
        expireDateText = view.findViewById(R.id.tv_expire_date);
        appLogo = view.findViewById(R.id.app_logo);
        backgroundImage = view.findViewById(R.id.iv_backgroundmanager);
        skyRoundCornerView = view.findViewById(R.id.skyRoundCorner);

        loadingProgress = view.findViewById(R.id.progressLoadingVodSeries);

        // ticker layout
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleText = view.findViewById(R.id.txt_tickertitle);
        tickerText = view.findViewById(R.id.txttickertext);

        lockAppListButton = view.findViewById(R.id.iv_lock_app_list);
        reminderListButton = view.findViewById(R.id.iv_reminder_list);
        radioButton = view.findViewById(R.id.iv_radio);

        // find marquee text
        searchLabel = view.findViewById(R.id.txt_lable_search);
        epgLabel = view.findViewById(R.id.txt_lable_epg);
        liveTvLabel = view.findViewById(R.id.txt_lable_livetv);
        vodLabel = view.findViewById(R.id.txt_lable_vod);
        seriesLabel = view.findViewById(R.id.txt_lable_series);
        vpnLabel = view.findViewById(R.id.txt_lable_vpn);
        favouriteLabel = view.findViewById(R.id.txt_lable_fav);
        historyLabel = view.findViewById(R.id.txt_lable_his);
        catchUpLabel = view.findViewById(R.id.txt_lable_catchup);
        settingLabel = view.findViewById(R.id.txt_lable_setting);
        recordingLabel = view.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = view.findViewById(R.id.txt_lable_multiscreen);

        noDataText = view.findViewById(R.id.text_no_data_found);
        connectionsGrid = view.findViewById(R.id.recycler_connections);
        vodSeriesGrid = view.findViewById(R.id.vodserieshg);
        vodLayout = view.findViewById(R.id.llvod);
        mainLayout = view.findViewById(R.id.fl_mainlayout);
        menuLayout = view.findViewById(R.id.fl_menulayout);

        notificationButton = view.findViewById(R.id.ivNotification);
        // The notification button gets its focus and click handlers before its visibility is
        // decided, so it is ready whichever way the preference check goes.
        notificationButton.setOnFocusChangeListener(new FocusScaleListener(notificationButton, 1.7f));
        notificationButton.setOnClickListener(this);

        // Visibility follows a stored preference: the button is visible unless notifications are
        // disabled.
        if (!UtilMethods.isNotificationDisabled(dashboardActivity)) {
            notificationButton.setVisibility(View.VISIBLE);
        } else {
            notificationButton.setVisibility(View.GONE);
        }


        // enable marquee for labels
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favouriteLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel.setSelected(true);
        settingLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);

        // Apply focus scaling to buttons
        appListButton.setOnFocusChangeListener(new FocusScaleListener(appListButton, 1.7f));
        searchButton.setOnFocusChangeListener(new FocusScaleListener(searchButton, 1.7f));
        settingButton.setOnFocusChangeListener(new FocusScaleListener(settingButton, 1.7f));
        wifiButton.setOnFocusChangeListener(new FocusScaleListener(wifiButton, 1.7f));
        refreshButton.setOnFocusChangeListener(new FocusScaleListener(refreshButton, 1.7f));
        logoutButton.setOnFocusChangeListener(new FocusScaleListener(logoutButton, 1.7f));
        switchAccountButton.setOnFocusChangeListener(new FocusScaleListener(switchAccountButton, 1.7f));
        lockAppListButton.setOnFocusChangeListener(new FocusScaleListener(lockAppListButton, 1.7f));
        reminderListButton.setOnFocusChangeListener(new FocusScaleListener(reminderListButton, 1.7f));
        radioButton.setOnFocusChangeListener(new FocusScaleListener(radioButton, 1.7f));

        // click listeners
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
        switchAccountButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        appListButton.setOnClickListener(this);
        lockAppListButton.setOnClickListener(this);
        reminderListButton.setOnClickListener(this);
        radioButton.setOnClickListener(this);

        // request first
        liveTvLayout.requestFocus();
    }

    /**
     * Fills in the logo, account name, expiry date and button visibility, then sets up the ticker
     * and the menu, loads the movie row and posts the placeholder background, in that order.
     */
    private void bindData() {
        AppHelper.loadImage(dashboardActivity, "app_logo", appLogo, R.drawable.logo_wide);

        remoteConfig = MyApplication.getRemoteConfig();
        String appname = MyApplication.getInstance().getPrefManager().getAppName();

        // The stored app name is compared with the fixed string tested here; this first choice
        // between switch-account and logout can be overridden by the rules further down.
        if (appname != null && appname.equalsIgnoreCase("Purple IPTV")) {
            switchAccountButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
        } else {
            switchAccountButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        }

        //Upgrade
        if (appname != null && dashboardActivity.remoteConfig != null
                && dashboardActivity.remoteConfig.getSub_in_app_status() && appname.equalsIgnoreCase("Purple IPTV")
                && !dashboardActivity.remoteConfig.isIs_subscribed()) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }

        // The account label falls back to the localized unknown string when there is no
        // connection.
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(dashboardActivity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        if (remoteConfig != null) {

            // When subscribed, this hides the upgrade entry even if the check above showed it.
            if (remoteConfig.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowWIFI()) {
                wifiButton.setVisibility(View.VISIBLE);
            } else {
                wifiButton.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowSettings()) {
                settingButton.setVisibility(View.VISIBLE);
            } else {
                settingButton.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowAppList()) {
                appListButton.setVisibility(View.VISIBLE);
            } else {
                appListButton.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListButton.setVisibility(View.VISIBLE);
            } else {
                lockAppListButton.setVisibility(View.GONE);
            }

            if (remoteConfig.getRemind_me()) {
                reminderListButton.setVisibility(View.VISIBLE);
            } else {
                reminderListButton.setVisibility(View.GONE);
            }

            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ")
                    .append(UtilMethods.isXstreamMode(remoteConfig));

            // The last applicable rule wins: for example, a matching app name first shows
            // switch-account, xstream mode then swaps to logout, and a multi-profile setting
            // finally shows switch-account again.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountButton.setVisibility(View.GONE);
                logoutButton.setVisibility(View.VISIBLE);
            } else {
                switchAccountButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
            }


            // A multi-profile setting always ends with switch-account shown and logout hidden,
            // whatever the earlier rules chose.
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
            }
        }

        if (connectionInfo != null) {
            // In code mode, the expiry comes from the stored login JSON as epoch seconds, so
            // "1700000000" becomes 1700000000000 ms before formatting as dd MMM yyyy.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(
                            connectionInfo.getCodelogindata(), ModelServerinfo.class);

                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            String exp_date = UtilMethods.formatDate(
                                    Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000L,
                                    "dd MMM yyyy");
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
                // Other logins read the expiry from the database instead, asynchronously.
                loadUserInfo();
            }
        }

        // Set Ticker
        setupTicker();

        // Load Menu
        setupMenuAdapter();

        // Load movies initially
        loadCategory("movie");

        //Load backgroundImage
        postBackgroundImage(null);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadUserInfo() {
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            public String expireText;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Outcomes: no user info or an empty expiry shows the unlimited string, a numeric
                // expiry in seconds is formatted, and a non-numeric value shows "N/A".
                if (userInfo != null) {

                    if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // The stored value is in seconds, so it is multiplied by 1000 to get
                            // the milliseconds that formatDate receives.
                            long date = Long.parseLong(userInfo.getExpiry_date()) * 1000L;
                            expireText = UtilMethods.formatDate(date, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireText = "N/A";
                        }
                    } else {
                        expireText = dashboardActivity.getString(R.string.str_unlimited);
                    }

                    UtilMethods.logDebug("expire123_", String.valueOf(expireText));

                    // Only an empty formatted string falls through to the unlimited text.
                    if (!TextUtils.isEmpty(expireText)) {
                        expireDateText.setText(expireText);
                    } else {
                        expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                    }
                } else {
                    expireDateText.setText(dashboardActivity.getString(R.string.str_unlimited));
                }
            }

            @Override
            public Void doInBackground(Void... voids) {

                // Profiles that use a parent profile look up the parent's user info; all others
                // look up their own uid.
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(dashboardActivity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(dashboardActivity).getXstreamUserInfo(connectionInfo.getUid());
                }

                return null;
            }
        }.execute();
    }

    /**
     * Builds the list right away but creates the adapter inside a post on menuLayout, which queues
     * the work on that view's message queue; menuLayout is also passed to the adapter.
     */
    private void setupMenuAdapter() {
        menuModels = buildMenuList(menuModels);
        menuLayout.post(() -> {
            // An empty or null list leaves the menu grid without an adapter.
            if (menuModels != null && !menuModels.isEmpty()) {

                menuAdapter = new MenuAdapter(dashboardActivity, menuModels,
                        new MenuAdapter.MenuListener() {
                            @Override
                            public void onItemLongClick(MenuAdapter.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemFocus(MenuAdapter.ViewHolder holder, int position, boolean hasFocus) {
                                // Focus events go to onMenuFocusChanged, which debounces loading
                                // the row content for the focused entry.
                                onMenuFocusChanged(holder, position, hasFocus);
                            }

                            @Override
                            public void onItemClick(MenuAdapter.ViewHolder holder, int position) {
                                // Clicks pass the live menuModels list and the adapter position to
                                // handleMenuClick.
                                handleMenuClick(menuModels, position);
                            }
                        },
                        false,
                        menuLayout);


                // TV devices use the grid's own single row and keep focus across layouts; other
                // devices get a one-row horizontal GridLayoutManager instead.
                if (AppHelper.isTvDevice(dashboardActivity)) {
                    connectionsGrid.setNumRows(1);
                    connectionsGrid.setPreserveFocusAfterLayout(true);
                } else {
                    connectionsGrid.setLayoutManager(new GridLayoutManager(dashboardActivity, 1, GridLayoutManager.HORIZONTAL, false));
                }

                connectionsGrid.setAdapter(menuAdapter);

            }
        });
    }

    /**
     * Returns a new list in display order; the argument is replaced at once, so any list passed in
     * is discarded. Each entry's constant is the key that handleMenuClick, onMenuFocusChanged and
     * loadSelectedMenuContent switch on, so renumbering one entry means updating all three.
     */
    private List<MenuModel> buildMenuList(List<MenuModel> menuList) {
        menuList = new ArrayList<>();

        MenuModel search = new MenuModel();
        search.setMenuName(dashboardActivity.getResources().getString(R.string.str_search));
        search.setMenuIcon(R.drawable.ic_search_svg);
        search.setMenuConstant(1);
        menuList.add(search);

        // The 24/7 entry, constant 6, is added only for code-mode connections, which makes 13
        // entries instead of 12.
        if (FetchDataActivity.isCodeMode(connectionInfo)) {
            MenuModel cat247 = new MenuModel();
            cat247.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_247));
            cat247.setMenuIcon(R.drawable.ic_247_video_white_24dp);
            cat247.setMenuConstant(6);
            menuList.add(cat247);
        }

        MenuModel live = new MenuModel();
        live.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_live_tv));
        live.setMenuIcon(R.drawable.new_ic_tv);
        live.setMenuConstant(2);
        menuList.add(live);

        MenuModel epg = new MenuModel();
        epg.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_epg));
        epg.setMenuIcon(R.drawable.new_ic_epg);
        epg.setMenuConstant(3);
        menuList.add(epg);

        MenuModel movies = new MenuModel();
        movies.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_movie));
        movies.setMenuIcon(R.drawable.new_ic_movies);
        movies.setMenuConstant(4);
        menuList.add(movies);

        MenuModel series = new MenuModel();
        series.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_series));
        series.setMenuIcon(R.drawable.new_ic_series);
        series.setMenuConstant(5);
        menuList.add(series);

        // Add more menu items
        MenuModel vpn = new MenuModel();
        vpn.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_vpn));
        vpn.setMenuIcon(R.drawable.ic_settings_vpn_svg);
        vpn.setMenuConstant(7);
        menuList.add(vpn);

        // Favourites (9) comes before recents (8) in the list; the numbers are switch keys, not
        // positions.
        MenuModel fav = new MenuModel();
        fav.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_favourites));
        fav.setMenuIcon(R.drawable.new_ic_favourites);
        fav.setMenuConstant(9);
        menuList.add(fav);

        MenuModel recents = new MenuModel();
        recents.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_recents));
        recents.setMenuIcon(R.drawable.new_ic_history);
        recents.setMenuConstant(8);
        menuList.add(recents);

        MenuModel catchup = new MenuModel();
        catchup.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_catch_up));
        catchup.setMenuIcon(R.drawable.new_ic_catch_up);
        catchup.setMenuConstant(11);
        menuList.add(catchup);

        MenuModel recording = new MenuModel();
        recording.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_recording));
        recording.setMenuIcon(R.drawable.new_ic_recording);
        recording.setMenuConstant(12);
        menuList.add(recording);

        MenuModel multiscreen = new MenuModel();
        multiscreen.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_multi_screen));
        multiscreen.setMenuIcon(R.drawable.new_ic_multi_screen);
        multiscreen.setMenuConstant(13);
        menuList.add(multiscreen);

        MenuModel setting = new MenuModel();
        setting.setMenuName(dashboardActivity.getResources().getString(R.string.str_dashboard_settings));
        setting.setMenuIcon(R.drawable.new_ic_settings);
        setting.setMenuConstant(10);
        menuList.add(setting);


        return menuList;
    }

    /**
     * Maps the clicked entry's constant to an action: 2, 4, 5 and 6 open stream categories, 7 and
     * 11 are gated, and the rest start activities or open settings; an unknown constant does
     * nothing.
     */
    private void handleMenuClick(List<MenuModel> items, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // The position comes from the adapter and must be valid for items, because get would throw
        // otherwise.
        int type = items.get(position).getMenuConstant();

        switch (type) {
            case 2:
                openStreamCategory("live");
                break;
            case 4:
                openStreamCategory("movie");
                break;
            case 5:
                openStreamCategory("series");
                break;
            case 3:
                Intent epgIntent = new Intent(dashboardActivity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case 9:
                Intent favouriteIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            // Constant 6 only exists in code mode, where it opens the "24_7" stream category.
            case 6:
                openStreamCategory("24_7");
                break;
            case 8:
                Intent recentIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case 10:
                UtilMethods.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            // VPN: when not subscribed and a rewarded ad is available with in-app subscriptions
            // on, a reward dialog is shown; otherwise the VPN screen opens only if the config
            // enables VPN, and if not, a no-permission toast appears.
            case 7:
                if (!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null
                        && dashboardActivity.remoteConfig.getSub_in_app_status() &&
                        AppHelper.isRewardAvailable(dashboardActivity.rewardedAd)) {
                    AppHelper.showRewardDialog(
                            dashboardActivity,
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text),
                            dashboardActivity.rewardedAd
                    );
                } else if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent vpnIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case 11:
                // Catch-up opens only when UtilMethods.isCatchUpAllowed approves the remote
                // config; otherwise a toast is shown.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(dashboardActivity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                // checkRecordingPlugin runs before showRecordingList, which either opens the
                // plugin chooser or the plugin settings screen.
                checkRecordingPlugin();
                showRecordingList();
                break;
            case 13:
                Intent multiscreenIntent = new Intent(dashboardActivity, MultiScreenActivity.class);
                multiscreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiscreenIntent);
                break;
            case 1:
                Intent searchIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the saved notification JSON from preferences; Gson returns null for a null or empty
     * string, which hides the ticker, as does the dashboard ticker flag being off.
     */
    private void setupTicker() {
        notificationModel = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notificationModel != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleText.setText(notificationModel.getTitle());
                tickerText.setText(notificationModel.getMsg());
                // The marquee starts only after both title and message are set, so it scrolls the
                // current message.
                tickerText.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    // Channel Events
    @SuppressLint("StaticFieldLeak")
    private void loadLiveChannels() {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannels != null) {
                    if (!liveChannels.isEmpty()) {
                        hasLiveChannels = true;
                        // This task only ever makes the radio button visible; when there are no
                        // channels, the button keeps whatever visibility it already has.
                        radioButton.setVisibility(View.VISIBLE);
                    } else {
                        hasLiveChannels = false;
                    }
                } else {
                    hasLiveChannels = false;
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                liveChannels = AppDatabase.getInstance(dashboardActivity).getRadioChannels();
                return null;
            }
        }.execute();
    }

    private void checkRecordingPlugin() {
        PackageManager pm = dashboardActivity.getPackageManager();
        Intent main = new Intent(Intent.ACTION_SEND);
        main.setType("*/*");
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(main, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfoList) {
            new StringBuilder().append("checkplugin: activities:")
                    .append(info.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:")
                    .append(info.activityInfo.name);
        }
    }

    /**
     * Runs on the main thread for each FavouritesChangedEvent and switches the row back to movies;
     * when the movie cache is non-empty, loadCategory shows the cached list without a new database
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavouritesChangedEvent event) {
        // Skips the reload once the host activity is destroyed, because the views and the Glide
        // loads depend on it.
        if (!dashboardActivity.isDestroyed()) {
            loadCategory("movie");
        }
    }

    // Load Medias with Media adapter
    @SuppressLint("StaticFieldLeak")
    private void loadCategory(String type) {

        mediaType = type;

        if (type.equalsIgnoreCase("movie")) {
            if (movieList != null && !movieList.isEmpty()) {
                displayMediaItems(movieList);
                return;
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (seriesList != null && !seriesList.isEmpty()) {
                displayMediaItems(seriesList);
                return;
            }
        }

        try {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {

                new StringBuilder().append("openCategory: iscodemode:")
                        .append(FetchDataActivity.isCodeMode(connectionInfo));

                // The server info is parsed from the stored login JSON and captured by the task
                // below; a parse failure throws here and is caught at the end of the method.
                ModelServerinfo modelServerinfo = new Gson().fromJson(
                        connectionInfo.getCodelogindata(), ModelServerinfo.class
                );
                ServerInfo serverInfo = modelServerinfo.getServerInfo();

                new BackgroundTask<Void, Void>() {
                    // hasAccess means the database already holds items of the requested type;
                    // isActive starts true, so a type that no branch checks stays active without
                    // access.
                    public boolean hasAccess = false;
                    public boolean isActive = true;

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        loadingProgress.setVisibility(View.GONE);

                        // For example: a movie section with a matching type, status true and a
                        // movie count of 120 goes to loadMediaList; the same section with a count
                        // of 0 goes to the daily cache check; status false shows the
                        // inactive-account toast.
                        if (isActive) {
                            if (hasAccess) {
                                loadMediaList(mediaType);
                            } else {
                                checkMediaCacheDate();
                            }
                        } else {
                            Toast.makeText(dashboardActivity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public Void doInBackground(Void... voids) {

                        // Reads the outer mediaType when the task runs, not when it was created,
                        // so a newer loadCategory call can change which branch is taken.
                        if (mediaType.equalsIgnoreCase("movie")) {
                            if (serverInfo.getMovie() != null) {
                                if (serverInfo.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = serverInfo.getMovie().getStatus();

                                    if (isActive && AppDatabase.getInstance(dashboardActivity)
                                            .getMovieCount(connectionInfo.getUid()) > 0) {
                                        hasAccess = true;
                                    }
                                } else {
                                    // For sections of any other type, "active" only means that an
                                    // m3u URL is present.
                                    isActive = serverInfo.getMovie().getM3url() != null;

                                    if (isActive) {
                                        if (AppDatabase.getInstance(dashboardActivity)
                                                .getMovieCount(connectionInfo.getUid()) > 0) {
                                            hasAccess = true;
                                        }
                                    }
                                }
                            } else {
                                isActive = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("series")) {
                            if (serverInfo.getShow() != null) {
                                if (serverInfo.getShow().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = serverInfo.getShow().getStatus();
                                    if (isActive) {
                                        if (AppDatabase.getInstance(dashboardActivity)
                                                .getSeriesCount(connectionInfo.getUid()) > 0) {
                                            hasAccess = true;
                                        }
                                    }
                                } else {
                                    isActive = serverInfo.getShow().getM3url() != null;
                                    if (isActive) {
                                        if (AppDatabase.getInstance(dashboardActivity)
                                                .getSeriesCount(connectionInfo.getUid()) > 0) {
                                            hasAccess = true;
                                        }
                                    }
                                }
                            } else {
                                isActive = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("live") ||
                                mediaType.equalsIgnoreCase("epg")) {

                            if (serverInfo.getLivetv() != null) {
                                if (serverInfo.getLivetv().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = serverInfo.getLivetv().getStatus();
                                    if (isActive) {
                                        if (AppDatabase.getInstance(dashboardActivity)
                                                .getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                            hasAccess = true;
                                        }
                                    }
                                } else {
                                    isActive = serverInfo.getLivetv().getM3url() != null;
                                    if (isActive) {
                                        if (AppDatabase.getInstance(dashboardActivity)
                                                .getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                            hasAccess = true;
                                        }
                                    }
                                }
                            } else {
                                isActive = false;
                            }
                        }

                        return null;
                    }
                }.execute();
            } else if (connectionInfo != null && connectionInfo.getType().equals("portal")) {
                new BackgroundTask<Void, Void>() {
                    public boolean hasAccess = false;

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        loadingProgress.setVisibility(View.GONE);

                        // With no stored items, the same daily cache check as in code mode decides
                        // whether to fetch.
                        if (hasAccess) {
                            loadMediaList(mediaType);
                        } else {
                            checkMediaCacheDate();
                        }
                    }

                    @Override
                    public Void doInBackground(Void... voids) {
                        if (connectionInfo.getType().equals("portal")) {
                            switch (mediaType) {
                                case "movie":
                                    if (AppDatabase.getInstance(dashboardActivity)
                                            .getMovieCount(connectionInfo.getUid()) > 0) {
                                        hasAccess = true;
                                    }
                                    break;
                                case "series":
                                    if (AppDatabase.getInstance(dashboardActivity)
                                            .getSeriesCount(connectionInfo.getUid()) > 0) {
                                        hasAccess = true;
                                    }
                                    break;
                                case "live":
                                case "epg":
                                    if (AppDatabase.getInstance(dashboardActivity)
                                            .getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                        hasAccess = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        return null;
                    }
                }.execute();
            } else {
                // Every other login goes straight to loadMediaList, which reads the database for
                // movie and series.
                loadMediaList(mediaType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check Media Date
    private void checkMediaCacheDate() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));

        if (mediaType.equalsIgnoreCase("movie")) {
            // An empty stored date never counts as today, so a type that has never been fetched
            // always reaches the refresh decision.
            if (!MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals("")
                    && MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals(date)) {
                loadMediaList(mediaType);
            } else {
                if (dashboardActivity.shouldRefreshData && mediaType.equalsIgnoreCase("movie")) {
                    // The fetch screen receives the connection, the media type and flags telling
                    // it that it was opened from the dashboard.
                    Intent intent = new Intent(dashboardActivity, FetchDataActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    dashboardActivity.startActivity(intent);
                } else {
                    loadMediaList(mediaType);
                }
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (!MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals("")
                    && MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals(date)) {
                loadMediaList(mediaType);
            } else {
                if (dashboardActivity.shouldRefreshData && mediaType.equalsIgnoreCase("series")) {
                    Intent intent = new Intent(dashboardActivity, FetchDataActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    dashboardActivity.startActivity(intent);
                } else {
                    loadMediaList(mediaType);
                }
            }
        } else {
            // Types other than movie and series skip the date check; loadMediaList then just hides
            // the progress indicator.
            loadMediaList(mediaType);
        }
    }

    /**
     * Shows the cache for the type or starts a LoadMediaTask; for any other type, such as live or
     * epg, it only hides the progress indicator and leaves the row as it is.
     */
    private void loadMediaList(String type) {
        if (type.equalsIgnoreCase("movie")) {
            if (movieList != null && !movieList.isEmpty()) {
                displayMediaItems(movieList);
            } else {
                // The task builds its own list in doInBackground, so the list passed here is not
                // what ends up displayed.
                new LoadMediaTask(type, movieList).execute();
            }
        } else if (type.equalsIgnoreCase("series")) {
            if (seriesList != null && !seriesList.isEmpty()) {
                displayMediaItems(seriesList);
            } else {
                new LoadMediaTask(type, seriesList).execute();
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the items into currentList and into the cache for the current type, then builds the
     * adapter in a posted block; an empty or null list instead hides the row and shows the no-data
     * text.
     */
    private void displayMediaItems(final List<BaseModel> mediaItems) {
        loadingProgress.setVisibility(View.GONE);
        if (mediaItems != null && mediaItems.size() > 0) {
            // currentList is always a separate ArrayList, so clearing it never touches mediaItems.
            if (currentList != null && !currentList.isEmpty()) {
                currentList.clear();
                currentList.addAll(mediaItems);
            } else {
                currentList = new ArrayList<>();
                currentList.addAll(mediaItems);
            }

            // keep a cached copy per media type
            if (mediaType.equalsIgnoreCase("movie")) {
                if (movieList != null && !movieList.isEmpty()) {
                    movieList.clear();
                } else {
                    movieList = new ArrayList<>();
                }
                movieList.addAll(currentList);
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (seriesList != null && !seriesList.isEmpty()) {
                    seriesList.clear();
                } else {
                    seriesList = new ArrayList<>();
                }
                seriesList.addAll(currentList);
            }

            // Posting on the grid queues adapter creation on its message queue; the adapter
            // receives mediaItems, which matches currentList in content and order.
            vodSeriesGrid.post(new Runnable() {
                @Override
                public void run() {
                    vodSeriesGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    seriesAdapter = new MediaAdapter(dashboardActivity, mediaItems,
                            new MediaAdapter.ItemListener() {
                                @Override
                                public void onItemFocused(int position) {
                                }

                                @Override
                                public void onItemSelected(int position) {
                                }

                                @Override
                                public void onItemClick(RecyclerView.ViewHolder holder, BaseModel baseModel, int position) {
                                    // The player package depends on the item class: VodModel uses
                                    // the movie player preference, SeriesInfoModel.Episodes uses
                                    // the series player, and anything else uses an empty string.
                                    String packageName = baseModel instanceof VodModel
                                            ? MyApplication.getInstance().getPrefManager().getMoviePlayer()
                                            : baseModel instanceof SeriesInfoModel.Episodes
                                            ? MyApplication.getInstance().getPrefManager().getSeriesPlayer() : "";
                                    openMediaDetail(dashboardActivity, connectionInfo, mediaItems, position, packageName);
                                }
                            }, connectionInfo, null,
                            mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"),
                            null, vodSeriesGrid);

                    // TV devices keep the grid's own single row; other devices get a one-row
                    // horizontal GridLayoutManager.
                    if (AppHelper.isTvDevice(dashboardActivity)) {
                        vodSeriesGrid.setNumRows(1);
                        vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        vodSeriesGrid.setLayoutManager(new GridLayoutManager(dashboardActivity, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    vodSeriesGrid.setHasFixedSize(true);
                    vodSeriesGrid.setAdapter(seriesAdapter);
                    // Every selection change restarts the info debounce, so the backdrop follows
                    // the selected card.
                    vodSeriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            scheduleMediaInfo(position);
                        }
                    });
                }
            });
        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            // INVISIBLE keeps the background image's space in the layout while hiding it.
            backgroundImage.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            // Focus moves to the no-data text, so remote navigation still has a target when the
            // row is empty.
            noDataText.requestFocus();
        }
    }

    /**
     * Debounces info requests: each call stores the position and resets a 500 ms timer. For
     * example, moving over cards 0 to 4 with 200 ms between moves sends only one request, for card
     * 4, 500 ms after the last move.
     */
    private void scheduleMediaInfo(int position) {
        selectedMediaPosition = position;
        mediaInfoHandler.removeCallbacks(mediaInfoRunnable);
        mediaInfoHandler.postDelayed(mediaInfoRunnable, 500L);
    }

    /**
     * Shows the backdrop from the info when there is one; a null model, or a null activity, gives
     * the placeholder.
     */
    private void onMediaInfoLoaded(String media_type, MediaInfoModel mediaInfoModel) {
        postBackgroundImage(mediaInfoModel != null && dashboardActivity != null ? mediaInfoModel.getBack_image() : null);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadMediaTask extends BackgroundTask<Void, Void> {

        public String mediaType;
        public List<BaseModel> mediaList;

        public LoadMediaTask(String mediaType, List<BaseModel> mediaList) {
            this.mediaType = mediaType;
            this.mediaList = mediaList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The progress indicator is hidden even when the result below is dropped.
            loadingProgress.setVisibility(View.GONE);

            // Load media
            if (mediaType.equalsIgnoreCase(DashboardFifteenFragment.this.mediaType)) {
                displayMediaItems(mediaList);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Load Media
            mediaList = new ArrayList<>();

            if (mediaType.equalsIgnoreCase("movie")) {
                // The filter preference chooses between the full query and the filtered query;
                // both are called with the category "All".
                if (!MyApplication.getInstance().getPrefManager().isMovieFilterEnabled()) {
                    List<VodModel> moviesList = AppDatabase.getInstance(dashboardActivity)
                            .getMovies(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(moviesList.size());
                    mediaList.addAll(moviesList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(dashboardActivity)
                            .getMoviesFiltered(connectionInfo.getUid(), "All"));
                }
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (!MyApplication.getInstance().getPrefManager().isSeriesFilterEnabled()) {
                    List<SeriesModel> seriesList = AppDatabase.getInstance(dashboardActivity)
                            .getSeries(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(seriesList.size());
                    mediaList.addAll(seriesList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(dashboardActivity)
                            .getSeriesFiltered(connectionInfo.getUid(), "All"));
                }
            }

            return null;
        }
    }

    /**
     * With credentials on the connection it opens the detail screen, asking for the parental PIN
     * first when the item is flagged; without credentials it plays the item directly with the
     * player stored for its kind.
     */
    public void openMediaDetail(Context ctx, ConnectionInfoModel connectionInfoModel, List<BaseModel> baseModelList, int adapterpos, String packagename) {
        BaseModel baseModel = baseModelList.get(adapterpos);
        if (connectionInfoModel != null && !TextUtils.isEmpty(connectionInfoModel.getUsername())
                && !TextUtils.isEmpty(connectionInfoModel.getPassword())) {
            UtilMethods.logDebug("pac123_", String.valueOf(ctx));
            UtilMethods.logDebug("pac123_connectionInfoModel", String.valueOf(connectionInfoModel));
            boolean isParentalControl = false;

            if (baseModel instanceof VodModel) {
                // Only VodModel and SeriesModel carry the flag; any other item class counts as not
                // restricted.
                isParentalControl = ((VodModel) baseModel).isParental_control();
            } else if (baseModel instanceof SeriesModel) {
                isParentalControl = ((SeriesModel) baseModel).isParental_control();
            }

            if (isParentalControl) {
                // The detail screen opens only after onPinAccepted; dismissing the dialog does
                // nothing.
                DialogUtils.showParentalControlDialog(ctx, new DialogListeners.ParentalControlListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        // Not Used
                    }

                    @Override
                    public void onPinAccepted(Dialog dialog) {

                        Intent detailIntent = new Intent(ctx, MovieSeriesDetailActivity.class);
                        detailIntent.putExtra("connectionInfoModel", connectionInfoModel);
                        detailIntent.putExtra("media_model", baseModelList.get(adapterpos));
                        detailIntent.putExtra("adapterpos", adapterpos);
                        ctx.startActivity(detailIntent);
                    }
                });
            } else {
                Intent detailIntent = new Intent(ctx, MovieSeriesDetailActivity.class);
                detailIntent.putExtra("connectionInfoModel", connectionInfoModel);
                detailIntent.putExtra("media_model", baseModelList.get(adapterpos));
                detailIntent.putExtra("adapterpos", adapterpos);
                ctx.startActivity(detailIntent);
            }
        } else {
            // The default player is used unless the item is a movie or a series, which use their
            // stored player preference.
            String pacakgeName = RequestNames.DEFAULT_PLAYER;

            if (baseModel instanceof VodModel) {
                pacakgeName = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (baseModel instanceof SeriesModel) {
                pacakgeName = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }

            AppHelper.playMedia(ctx, connectionInfoModel, baseModel,  pacakgeName, null, false);
        }
    }

    /**
     * Handles focus gains only; entries 2 to 5 show the progress indicator because their content
     * is loaded after the debounce, other entries hide it, and every gain restarts the 500 ms
     * timer.
     */
    public final void onMenuFocusChanged(MenuAdapter.ViewHolder holder, int position, boolean hasFocus) {

        if (menuModels == null || menuModels.isEmpty()) return;
        if (!hasFocus) return;

        // The position from the adapter indexes menuModels, the same list the adapter was built
        // from.
        int constant = menuModels.get(position).getMenuConstant();
        if (constant == 2 || constant == 3 ||
                constant == 4 || constant == 5) {

            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }

        selectedMenu = menuModels.get(position);

        // Cancelling first means that quick moves across the menu load only the entry that keeps
        // focus for 500 ms.
        mainHandler.removeCallbacks(menuSelectRunnable);
        mainHandler.postDelayed(menuSelectRunnable, 500);
    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamCategory(final String stream_type) {
        // All stream types, including "24_7", are handed to UtilMethods.openStream with this
        // activity and connection.
        UtilMethods.openStream(dashboardActivity, connectionInfo, stream_type);
    }

    /**
     * Runs when the menu debounce fires: live (2) and EPG (3) both load "live", movies and series
     * load their own type, and any other entry only hides the progress indicator.
     */
    private void loadSelectedMenuContent() {
        if (selectedMenu == null) return;

        switch (selectedMenu.getMenuConstant()) {
            case 2:
                loadCategory("live");
                break;

            case 4:
                loadCategory("movie");
                break;

            case 5:
                loadCategory("series");
                break;

            case 3:
                loadCategory("live");
                break;

            default:
                loadingProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posting on mainLayout delays the load until queued work has run, so mainLayout.getHeight
     * used in the sizing is normally measured by then.
     */
    private void postBackgroundImage(String image) {
        mainLayout.post(() -> loadBackgroundImage(image));
    }

    /**
     * Sizes the rounded overlay to half the main layout plus 75 px on TV or 90 px elsewhere, for
     * example 1080 / 2 + 75 = 615 px on TV, then loads the image with 20 px rounded corners.
     */
    private void loadBackgroundImage(String image) {
        backgroundImage.setVisibility(View.VISIBLE);
        skyRoundCornerView.getLayoutParams().height =
                (mainLayout.getHeight() / 2) + (AppHelper.isTvDevice(dashboardActivity) ? 75 : 90);

        backgroundImage.setAlpha(0.8f);
        // Glide rejects loads for a destroyed activity, so the load is skipped in that case.
        if (!dashboardActivity.isDestroyed()) {
            Glide.with(dashboardActivity)
                    .load(image == null ? R.drawable.testimgvod : image)
                    .listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                            skyRoundCornerView.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            skyRoundCornerView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .apply(new RequestOptions())
                    .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(backgroundImage);
        }
    }

    /**
     * Draws a white rounded-rect path, then draws the bitmap with SRC_IN so that only pixels
     * inside the path survive; the radii array holds an x,y pair for each corner, clockwise from
     * top-left.
     */
    private static Bitmap roundCorners(@NonNull Bitmap bitmap, float tl, float tr, float br, float bl) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        Path path = new Path();
        float[] radii = new float[]{
                tl, tl, // top-left
                tr, tr, // top-right
                br, br, // bottom-right
                bl, bl  // bottom-left
        };

        paint.setAntiAlias(true);
        // Starting fully transparent leaves the area outside the rounded path transparent in the
        // ARGB_8888 output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(android.graphics.Color.WHITE);

        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Shrinks the bitmap to 40 %, for example 1000x500 to 400x200, blurs it with a radius of 5
     * through RenderScript, then rounds every corner by 20 px; the result keeps the reduced size.
     */
    public static Bitmap blurBitmap(Bitmap bitmapValue, Context ctx) {
        final float BITMAP_SCALE = 0.4f;

        final int scaleWidth = Math.round(bitmapValue.getWidth() * BITMAP_SCALE);
        final int scaleHeight = Math.round(bitmapValue.getHeight() * BITMAP_SCALE);
        Bitmap sourceBitmap = Bitmap.createScaledBitmap(bitmapValue, scaleWidth, scaleHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap);

        RenderScript renderScript = RenderScript.create(ctx);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));

        Allocation input = Allocation.createFromBitmap(renderScript, sourceBitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; a smaller source makes the same
        // radius blur more relative to the image.
        blurScript.setRadius(5);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(outputBitmap);
        // The blurred pixels are copied out before the allocations, the script and the context are
        // destroyed.
        input.destroy();
        output.destroy();
        blurScript.destroy();
        renderScript.destroy();
        outputBitmap = roundCorners(outputBitmap, 20f, 20f,
                20f, 20f);

        return outputBitmap;
    }

    /**
     * If the recording plugin is installed, it finds ACTION_SEND handlers whose package contains
     * the plugin package and offers them in a chooser carrying theme colors and config as JSON; if
     * not, it opens the settings screen for the recording plugin.
     */
    private void showRecordingList() {

        if (AppHelper.isAppInstalled(dashboardActivity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            Intent share = null;
            ResolveInfo resInfo = null;
            PackageManager pm = dashboardActivity.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            List<ResolveInfo> resInfos = pm.queryIntentActivities(
                    shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < resInfos.size(); i++) {
                resInfo = resInfos.get(i);
                String packgeName = resInfo.activityInfo.packageName;

                // Matching uses contains, so any package name that includes the plugin package
                // string also qualifies.
                if (packgeName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    share = new Intent();
                    share.setComponent(new ComponentName(packgeName,
                            resInfo.activityInfo.name));
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("*/*");

                    // The color resources are resolved to int values and sent as JSON, together
                    // with the serialized remote config, inside the "showrecordinglist" bundle.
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

                    Gson gson = new Gson();
                    String colorModelforrecording = gson.toJson(colorModel);
                    String remoteConfigModelforrecording = gson.toJson(remoteConfig);

                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelforrecording);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelforrecording);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);

                    share.putExtra("showrecordinglist", bundle);
                    share.putExtra("pkgname", dashboardActivity.getPackageName());
                    share.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    share.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    share.setPackage(packgeName);
                    targetShareIntents.add(share);
                }
            }
            // With no matching handler, nothing opens; the only effect is a line written to
            // standard output.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");

            } else {
                // The first match becomes the chooser's target and the remaining matches become
                // EXTRA_INITIAL_INTENTS; with a single match, the chooser lists only that one.
                Intent chooserIntent = Intent.createChooser(
                        targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetShareIntents.toArray(new Parcelable[]{}));
                dashboardActivity.startActivity(chooserIntent);
            }
        } else {
            Intent intent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", RequestNames.RECORDING);
            intent.putExtra("req_tag", 12);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            dashboardActivity.startActivity(intent);
        }
    }


    /**
     * Tracks the click first, then switches on the view id; several cases repeat the menu actions,
     * for example the VPN and catch-up gates match handleMenuClick.
     */
    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackClick(view, this);
        switch (view.getId()) {
            case R.id.ivNotification:
                Intent intentNoti = new Intent(dashboardActivity, AnnouncementActivity.class);
                intentNoti.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intentNoti);
                break;

            case R.id.iv_app_list:
                Intent appList = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                appList.putExtra("connectionInfoModel", connectionInfo);
                appList.putExtra("req_name", RequestNames.APP_LIST);
                appList.putExtra("req_tag", 22);
                startActivity(appList);
                break;
            case R.id.iv_lock_app_list:
                Intent lockApps = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                lockApps.putExtra("connectionInfoModel", connectionInfo);
                lockApps.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                lockApps.putExtra("req_tag", 23);
                startActivity(lockApps);
                break;
            case R.id.iv_logout:
                // Logout asks for confirmation, and only onConfirm clears the logged-in state and
                // logs out.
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

            case R.id.iv_radio:
                Intent radioIntent = new Intent(dashboardActivity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.iv_refresh:
                Intent refreshIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
                break;
            case R.id.iv_reminder_list:
                Intent remainderListIntent = new Intent(dashboardActivity, RemainderListActivity.class);
                remainderListIntent.putExtra("connectionInfoModel", connectionInfo);
                remainderListIntent.putExtra("media_type", "catch_up");
                startActivity(remainderListIntent);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                Intent searchIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                searchIntent.putExtra("media_type", "universal_search");
                startActivity(searchIntent);
                break;
            case R.id.iv_setting:
                DialogUtils.showConfirmDialog(dashboardActivity, dashboardActivity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            // Uses the TV settings main activity when that package is installed,
                            // otherwise the generic system settings; any failure to start either
                            // one is caught and shown as a toast.
                            if (UtilMethods.isPackageInstalled(dashboardActivity, "com.android.tv.settings")) {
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
                            Toast.makeText(dashboardActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_catch_up:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(dashboardActivity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_switch_account:
                // Switching account logs out at once, with the same two steps as a confirmed
                // logout but no dialog.
                SessionState.isLoggedIn = false;
                logout();
                break;
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.ll_livetv:
                openStreamCategory("live");
                break;
            case R.id.ll_movies:
                openStreamCategory("movie");
                break;
            case R.id.ll_series:
                openStreamCategory("series");
                break;
            case R.id.ll_epg:
                Intent epgIntent = new Intent(dashboardActivity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_vpn:
                // Same gate as menu constant 7: the reward dialog takes priority when it applies,
                // then the VPN screen if enabled, and otherwise a no-permission toast.
                if (!remoteConfig.isIs_subscribed() && dashboardActivity.rewardedAd != null
                        && dashboardActivity.remoteConfig.getSub_in_app_status() &&
                        AppHelper.isRewardAvailable(dashboardActivity.rewardedAd)) {
                    AppHelper.showRewardDialog(dashboardActivity,
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_header),
                            dashboardActivity.getString(R.string.str_rewarded_unlock_vpn_text),
                            dashboardActivity.rewardedAd);
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent vpnIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                        vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                        vpnIntent.putExtra("req_name", RequestNames.VPN);
                        vpnIntent.putExtra("req_tag", 19);
                        startActivity(vpnIntent);
                    } else {
                        Toast.makeText(dashboardActivity, dashboardActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.ll_favourite:
                Intent favIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                favIntent.putExtra("connectionInfoModel", connectionInfo);
                favIntent.putExtra("media_type", "universal_favourite");
                startActivity(favIntent);
                break;
            case R.id.ll_recording:
                // Same sequence as menu constant 12: checkRecordingPlugin, then the chooser or the
                // plugin settings screen.
                checkRecordingPlugin();
                showRecordingList();
                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(dashboardActivity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
            case R.id.ll_recent:
                Intent recentIntent = new Intent(dashboardActivity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, dashboardActivity, connectionInfo);
                break;
            case R.id.ll_upgrade_to_premium:
                Intent premiumIntent = new Intent(dashboardActivity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);
                break;
            default:
                break;
        }
    }

}
