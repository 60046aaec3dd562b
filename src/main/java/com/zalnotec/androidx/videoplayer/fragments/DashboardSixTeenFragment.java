/*
 * Builds a dashboard screen with a menu row, a movie row and a series row, and sends clicks on
 * tiles, icons and menu items to other activities. bindViews wires the views, then bindData sets
 * visibility from the remote config and account data. bindData ends with openCategory("movie"),
 * which checks that the account is active and has data, then runs MediaLoadTask to fill the movie
 * row; one second later the series row loads the same way. Moving through a row goes through
 * scheduleFocusUpdate into focusRunnable, which asks PlaybackLauncher for details. The results
 * come back through onMovieInfoLoaded or onSeriesInfoLoaded into applyMediaInfo, which updates the
 * trailer button, the backdrop and the rating. These steps share state through fields:
 * selectedPosition, the focusOnVod and focusOnSeries flags, streamId, apiUrl and the two lists.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.MediaAdapter;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FavouritesChangedEvent;
import unnamed.FocusScaleListener;
import unnamed.MenuAdapter;
import unnamed.PlaybackLauncher;
import unnamed.RequestNames;
import unnamed.ResponseListener;
import unnamed.SessionState;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashboardSixTeenFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardSixTeenFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = "DashboardSixTeenFrag";
    /**
     * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Static, so one flag covers every instance of this fragment. The info callbacks set it while
     * their single GET retry is in flight, and clear it when a response or a further error
     * arrives.
     */
    public static boolean isRequestingInfo;
    /**
     * Set by loadLiveChannels to true only when the database returned at least one radio channel.
     */
    public boolean hasRadio = false;
    /**
     * The type last passed to openCategory, "movie" or "series" in this file. The async tasks,
     * dailyCheck and the adapters read this shared field, so a newer call changes what an older
     * pending task sees.
     */
    public String mediaType;
    /**
     * param1 and param2 are copied from the fragment arguments in onCreate.
     */
    public String param1;
    public String param2;
    /**
     * Copied from DashBoardActivity's static field in onCreateView. Most methods read it without a
     * null check, so it has to be set before bindData runs.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Taken from MyApplication in bindData. Visibility rules, the ticker, the VPN item and
     * catch-up all read it.
     */
    public RemoteConfigModel remoteConfig;
    public DashBoardActivity activity;
    /**
     * Parsed with Gson from the notification JSON in preferences by loadTicker. It stays null when
     * there is nothing stored.
     */
    public ModelNotifications notificationModel;
    /**
     * Trailer id set by applyMediaInfo. The trailer button accepts it only when it is neither
     * empty nor the literal text "null".
     */
    public String youtubeId = "";
    //view
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, vpnLayout, recentLayout, favouriteLayout, settingsLayout, catchUpLayout, recordingLayout, upgradeLayout, multiScreenLayout, searchLayout;
    public ImageView appListIcon, searchIcon, settingsIcon, wifiIcon, refreshIcon, appLogo, backgroundImage, trailerButton, playButton, favButton, notificationIcon;
    public ImageView reminderIcon, lockAppListIcon, logOutIcon, switchAccountIcon, radioIcon;
    public View roundCornerView, vodProgress, seriesProgress, menuLayout;
    public RelativeLayout tickerLayout;
    public TextView titleView, accountNameView, expireDateView, ratingView, tickerTitleView;
    public HorizontalGridView connectionsGrid, vodGrid, seriesGrid;
    public MarqueeView tickerView;
    //focus state
    public boolean focusOnVod = false, focusOnSeries = false, skipSelection = true;
    /**
     * vodList and seriesList are rebuilt by setVodAdapter and setSeriesAdapter and are indexed by
     * selectedPosition. Their adapters hold the same list objects, so updateFavourite's set() is
     * seen by the adapter.
     */
    public List<BaseModel> vodList, seriesList, searchResults;
    public List<MenuModel> menuModels;
    public MenuAdapter menuAdapter;
    public View vodContainer;
    /**
     * Position in whichever row last reported a selection. It stays -1 until the first
     * scheduleFocusUpdate, and focusRunnable does nothing while it is -1.
     */
    public int selectedPosition = -1;
    /**
     * focusRunnable writes both fields. The info callbacks send streamId as vod_id or series_id,
     * and they skip their GET retry when apiUrl is null or empty.
     */
    public String streamId, apiUrl = "";
    public View mainLayout;
    public View imdbView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextView searchLabel;
    public TextView epgLabel;
    public TextView liveTvLabel;
    public TextView vodLabel;
    public TextView seriesLabel;
    public TextView vpnLabel;
    public TextView favLabel;
    public TextView historyLabel;
    public TextView catchUpLabel;
    public TextView settingsLabel;
    public TextView recordingLabel;
    public TextView multiScreenLabel;
    public TextView noVodDataView;
    public TextView noSeriesDataView;
    public MediaAdapter vodAdapter;
    public MediaAdapter seriesAdapter;
    /**
     * Set by handleMenuFocus to the menu entry that most recently gained focus.
     */
    public MenuModel selectedMenu = null;
    /**
     * Main-looper handler used only to debounce focusRunnable.
     */
    public Handler focusHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs 500 ms after the last selection change. Using the row chosen by the focus flags, it
     * updates the title and favourite icon and starts a details request for the selected item.
     */
    public Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (focusOnVod) {
                // Returns quietly when the list is empty or nothing is selected yet.
                if (vodList != null && !vodList.isEmpty() && selectedPosition != -1) {
                    // Endpoint used outside code mode: the account domain followed by
                    // /player_api.php.
                    String url = connectionInfo.getDomain_url() + "/player_api.php";
                    BaseModel baseModel = vodList.get(selectedPosition);
                    // The cast is guarded because the row holds BaseModel items. Items of another
                    // subtype are ignored.
                    if (baseModel instanceof VodModel) {
                        VodModel vodModel = (VodModel) baseModel;
                        // A favourite shows the "unfav" drawable, so the button always offers the
                        // opposite of the current state.
                        if (vodModel.isFavourite()) {
                            favButton.setImageResource(R.drawable.dashboard_menu_16_dashunfav);
                        } else {
                            favButton.setImageResource(R.drawable.dashboard_menu_16_dashfav);
                        }
                        titleView.setText(vodModel.getName());
                        streamId = vodModel.getStream_id();
                        UtilMethods.logDebug("DashboardSixTeenFragurl", String.valueOf(url + "_" + streamId));
                        // In code mode the credentials come from the JSON in codelogindata, parsed
                        // into ModelServerinfo. The movie section needs a username, a password and
                        // a type equal to "Xtream" (case-insensitive), or no request is made.
                        if (FetchDataActivity.isCodeMode(connectionInfo)) {
                            ModelServerinfo model = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                            Movie movie = model.getServerInfo().getMovie();
                            if (!TextUtils.isEmpty(movie.getUsername()) && !TextUtils.isEmpty(movie.getPassowrd()) && movie.getType().equalsIgnoreCase("Xtream")) {
                                // getCodeModeUrl is called with true for movies; the series branch
                                // passes false.
                                apiUrl = FetchDataActivity.getCodeModeUrl(true, connectionInfo);
                                // Passes this fragment as the ResponseListener. Its
                                // onMovieInfoLoaded and onSeriesInfoLoaded forward results to
                                // applyMediaInfo.
                                new PlaybackLauncher().launchMovie(activity, connectionInfo,
                                        DashboardSixTeenFragment.this, null, streamId, new SeriesInfoModel(), baseModel, apiUrl);
                            }
                        } else {
                            // Outside code mode, the request goes out only when the account has
                            // both a username and a password.
                            if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                                apiUrl = url;
                                new PlaybackLauncher().launchMovie(activity, connectionInfo, DashboardSixTeenFragment.this, null,
                                        streamId, new SeriesInfoModel(), baseModel, apiUrl);
                            }
                        }
                    }
                }
            } else if (focusOnSeries) {
                // Series branch, mirroring the movie branch but using the show section and
                // launchSeries.
                if (seriesList != null && !seriesList.isEmpty() && selectedPosition != -1) {
                    String url = connectionInfo.getDomain_url() + "/player_api.php";
                    BaseModel baseModel = seriesList.get(selectedPosition);
                    if (baseModel instanceof SeriesModel) {
                        SeriesModel seriesModel = (SeriesModel) baseModel;
                        titleView.setText(seriesModel.getName());
                        if (seriesModel.isFavourite()) {
                            favButton.setImageResource(R.drawable.dashboard_menu_16_dashunfav);
                        } else {
                            favButton.setImageResource(R.drawable.dashboard_menu_16_dashfav);
                        }
                        // streamId now holds a series id, which seriesInfoCallback sends as
                        // series_id.
                        streamId = seriesModel.getSeries_id();
                        if (FetchDataActivity.isCodeMode(connectionInfo)) {
                            ModelServerinfo model = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                            Show show = model.getServerInfo().getShow();
                            if (!TextUtils.isEmpty(show.getUsername()) && !TextUtils.isEmpty(show.getPassowrd()) && show.getType().equalsIgnoreCase("Xtream")) {
                                apiUrl = FetchDataActivity.getCodeModeUrl(false, connectionInfo);
                                new PlaybackLauncher().launchSeries(activity, connectionInfo,
                                        DashboardSixTeenFragment.this, null, streamId, new SeriesInfoModel(), baseModel, apiUrl);
                            }
                        } else {
                            if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                                apiUrl = url;
                                new PlaybackLauncher().launchSeries(activity, connectionInfo, DashboardSixTeenFragment.this, null,
                                        streamId, new SeriesInfoModel(), baseModel, apiUrl);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * updateFavourite sets vodFavMode to true for a movie change and false for a series change.
     * favAdding records whether the last movie change was an add.
     */
    public boolean vodFavMode = false;
    public boolean favAdding = false;
    /**
     * Callback for get_vod_info. onResponse stores the parsed result in its own mediaInfo field,
     * onSuccess passes that field to applyMediaInfo, and onError may reissue the request once as a
     * GET.
     */
    public final ApiCallback vodInfoCallback = new ApiCallback() {

        public MediaInfoModel mediaInfo;
        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :").append(FetchDataActivity.getCodeModeUsername(true, connectionInfo));
            new StringBuilder().append("setParams: password :").append(FetchDataActivity.getCodeModePassword(true, connectionInfo));
            // Multipart form body. The credentials come from the code-mode helpers with true for
            // the movie section, and vod_id is the streamId current when the body is built.
            RequestBody request = new MultipartBody.
                    Builder().
                    setType(MultipartBody.FORM).
                    addFormDataPart("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo)).
                    addFormDataPart("password", FetchDataActivity.getCodeModePassword(true, connectionInfo)).
                    addFormDataPart("action", "get_vod_info").
                    addFormDataPart("vod_id", streamId).
                    build();
            return request;
        }


        @Override
        public void onResponseStream(@Nullable InputStream stream) {

        }

        // Clears the retry flag and any earlier result first. A reply without an "info" object
        // therefore leaves mediaInfo null, and onSuccess then passes null on.
        @Override
        public void onResponse(String response) {
            try {
                isRequestingInfo = false;
                mediaInfo = null;
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("info")) {
                    mediaInfo = new MediaInfoModel();
                    JSONObject infoObj = jsonObject.getJSONObject("info");
                    // The title comes from o_name and the poster from movie_image, each only when
                    // present.
                    if (infoObj.has("o_name")) {
                        mediaInfo.setName(infoObj.getString("o_name"));
                    }
                    if (infoObj.has("movie_image")) {
                        mediaInfo.setPoster_image(infoObj.getString("movie_image"));
                    }
                    // The backdrop is used only when backdrop_path is a JSON array, and only its
                    // first element is taken. For ["a.jpg","b.jpg"] the result is "a.jpg"; an
                    // empty array leaves it unset.
                    if (infoObj.has("backdrop_path") && infoObj.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdropJsonArray = infoObj.getJSONArray("backdrop_path");
                        if (backdropJsonArray.length() > 0) {
                            mediaInfo.setBack_image((String) backdropJsonArray.get(0));
                        }
                    }
                    // A Double is used as is, and a non-empty string is parsed, so "7.4" becomes
                    // 7.4. Any other value, such as an integer or an empty string, becomes 0.0.
                    if (infoObj.has("rating")) {
                        if (infoObj.get("rating") instanceof Double) {
                            mediaInfo.setRating(infoObj.getDouble("rating"));
                        } else if (infoObj.get("rating") instanceof String && infoObj.get("rating") != null
                                && !((String) infoObj.get("rating")).equalsIgnoreCase("")) {
                            mediaInfo.setRating(Double.valueOf(infoObj.getString("rating")));
                        } else {
                            mediaInfo.setRating(0.0);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON drops the result, so onSuccess passes null to applyMediaInfo.
                e.printStackTrace();
                mediaInfo = null;
                errorMessage = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        // A failure that arrives while the GET retry is flagged only clears the flag, so the chain
        // stops after one retry. Otherwise, an HTTP-status or no-response error with a non-empty
        // apiUrl reissues the same parameters as a GET query through this same callback.
        @Override
        public void onError(String msg, int error_type) {
            if (isRequestingInfo) {
                isRequestingInfo = false;
            } else if (error_type == ApiCallback.ERROR_HTTP_STATUS || error_type == ApiCallback.ERROR_NO_RESPONSE) {
                if (!isRequestingInfo) {
                    if (apiUrl != null && !apiUrl.equalsIgnoreCase("")) {
                        isRequestingInfo = true;
                        // LinkedHashMap keeps insertion order, so buildUrl receives username,
                        // password, action and vod_id in that order.
                        HashMap<String, String> params = new LinkedHashMap<>();
                        params.put("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo));
                        params.put("password", FetchDataActivity.getCodeModePassword(true, connectionInfo));
                        params.put("action", "get_vod_info");
                        params.put("vod_id", streamId);
                        new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(apiUrl, params), null, vodInfoCallback).execute();
                    }
                }
            }
        }

        // Passes whatever onResponse left, which may be null. applyMediaInfo then clears the
        // backdrop and leaves the rating unchanged.
        @Override
        public void onSuccess() {
            applyMediaInfo("movie", mediaInfo);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };
    /**
     * Same flow as vodInfoCallback, but for get_series_info with series_id, using false to pick
     * the show credentials. It reads name and cover and parses no rating.
     */
    public final ApiCallback seriesInfoCallback = new ApiCallback() {

        public MediaInfoModel mediaInfo;
        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :").append(FetchDataActivity.getCodeModeUsername(false, connectionInfo));
            new StringBuilder().append("setParams: password :").append(FetchDataActivity.getCodeModePassword(false, connectionInfo));
            // Form body with the show-section credentials and the current streamId, which
            // focusRunnable filled with a series id.
            RequestBody request = new MultipartBody.
                    Builder().
                    setType(MultipartBody.FORM).
                    addFormDataPart("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo)).
                    addFormDataPart("password", FetchDataActivity.getCodeModePassword(false, connectionInfo)).
                    addFormDataPart("action", "get_series_info").
                    addFormDataPart("series_id", streamId).
                    build();
            return request;
        }


        @Override
        public void onResponseStream(@Nullable InputStream stream) {

        }

        @Override
        public void onResponse(String response) {
            try {
                isRequestingInfo = false;
                // Resets the result first, so a reply without "info" gives onSuccess a null.
                mediaInfo = null;
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("info")) {
                    mediaInfo = new MediaInfoModel();
                    JSONObject infoObj = jsonObject.getJSONObject("info");
                    if (infoObj.has("name")) {
                        mediaInfo.setName(infoObj.getString("name"));
                    }
                    if (infoObj.has("cover")) {
                        mediaInfo.setPoster_image(infoObj.getString("cover"));
                    }
                    // Takes the first backdrop entry only when backdrop_path is an array.
                    // String.valueOf turns a non-string element into text instead of failing.
                    if (infoObj.has("backdrop_path") && infoObj.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdropJsonArray = infoObj.getJSONArray("backdrop_path");
                        if (backdropJsonArray.length() > 0) {
                            mediaInfo.setBack_image(String.valueOf(backdropJsonArray.get(0)));
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON drops the result, so onSuccess passes null to applyMediaInfo.
                mediaInfo = null;
                errorMessage = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        @Override
        public void onError(String msg, int error_type) {
            // Same single-retry rule as the movie callback. The GET query carries series_id
            // instead of vod_id.
            if (isRequestingInfo) {
                isRequestingInfo = false;
            } else if (error_type == ApiCallback.ERROR_HTTP_STATUS || error_type == ApiCallback.ERROR_NO_RESPONSE) {
                if (!isRequestingInfo) {
                    if (apiUrl != null && !apiUrl.equalsIgnoreCase("")) {
                        isRequestingInfo = true;
                        HashMap<String, String> params = new LinkedHashMap<>();
                        params.put("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo));
                        params.put("password", FetchDataActivity.getCodeModePassword(false, connectionInfo));
                        params.put("action", "get_series_info");
                        params.put("series_id", streamId);
                        new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(apiUrl, params), null, seriesInfoCallback).execute();
                    }
                }
            }
        }

        @Override
        public void onSuccess() {
            // Passes the possibly null result on. A null clears the backdrop and returns early in
            // applyMediaInfo.
            applyMediaInfo("series", mediaInfo);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };
    /**
     * Filled with radio channels from the database by loadLiveChannels.
     */
    public List<LiveChannelModel> liveChannels = new ArrayList<>();
    /**
     * Set by updateFavourite to whether the last series change was an add.
     */
    public boolean seriesFavourite = false;

    /**
     * Stores both strings in the argument bundle, which the framework keeps across re-creation;
     * onCreate reads them back.
     */
    public static DashboardSixTeenFragment newInstance(String param1, String param2) {
        DashboardSixTeenFragment fragment = new DashboardSixTeenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before bindData, which writes into these views. It looks up the views, gives the
     * icons a 1.7 focus-scale listener, routes most clicks to onClick, and attaches dedicated
     * listeners to the trailer, play and favourite buttons.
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
        upgradeLayout = view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = view.findViewById(R.id.ll_multi_screen);
        searchLayout = view.findViewById(R.id.ll_search);
        appListIcon = view.findViewById(R.id.iv_app_list);
        switchAccountIcon = view.findViewById(R.id.iv_switch_account);
        logOutIcon = view.findViewById(R.id.iv_logout);
        searchIcon = view.findViewById(R.id.iv_search);
        settingsIcon = view.findViewById(R.id.iv_setting);
        wifiIcon = view.findViewById(R.id.iv_wifi);
        refreshIcon = view.findViewById(R.id.iv_refresh);
        accountNameView = view.findViewById(R.id.tv_account_name);
        expireDateView = view.findViewById(R.id.tv_expire_date);
        titleView = view.findViewById(R.id.txtName);
        appLogo = view.findViewById(R.id.app_logo);
        backgroundImage = view.findViewById(R.id.iv_backgroundmanager);
        trailerButton = view.findViewById(R.id.txtTrailer);
        playButton = view.findViewById(R.id.txtPlay);
        favButton = view.findViewById(R.id.txtFav);
        ratingView = view.findViewById(R.id.txtRating);
        roundCornerView = view.findViewById(R.id.skyRoundCorner);
        vodProgress = view.findViewById(R.id.progressLoadingVodSeries);
        seriesProgress = view.findViewById(R.id.progressLoadingSeries);
        tickerLayout = view.findViewById(R.id.rl_tickerinfo);
        tickerTitleView = view.findViewById(R.id.txt_tickertitle);
        tickerView = view.findViewById(R.id.txttickertext);
        lockAppListIcon = view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = view.findViewById(R.id.iv_reminder_list);
        radioIcon = view.findViewById(R.id.iv_radio);
        searchLabel = view.findViewById(R.id.txt_lable_search);
        epgLabel = view.findViewById(R.id.txt_lable_epg);
        liveTvLabel = view.findViewById(R.id.txt_lable_livetv);
        vodLabel = view.findViewById(R.id.txt_lable_vod);
        seriesLabel = view.findViewById(R.id.txt_lable_series);
        vpnLabel = view.findViewById(R.id.txt_lable_vpn);
        favLabel = view.findViewById(R.id.txt_lable_fav);
        historyLabel = view.findViewById(R.id.txt_lable_his);
        catchUpLabel = view.findViewById(R.id.txt_lable_catchup);
        settingsLabel = view.findViewById(R.id.txt_lable_setting);
        recordingLabel = view.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = view.findViewById(R.id.txt_lable_multiscreen);
        noVodDataView = view.findViewById(R.id.txtVodNoData);
        noSeriesDataView = view.findViewById(R.id.txtSeriesNoData);
        connectionsGrid = view.findViewById(R.id.recycler_connections);
        vodGrid = view.findViewById(R.id.vodserieshg);
        seriesGrid = view.findViewById(R.id.seriesHG);
        vodContainer = view.findViewById(R.id.clVod);
        mainLayout = view.findViewById(R.id.fl_mainlayout);
        menuLayout = view.findViewById(R.id.fl_menulayout);
        imdbView = view.findViewById(R.id.txtImdb);
        notificationIcon = view.findViewById(R.id.ivNotification);
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7F));
        notificationIcon.setOnClickListener(this);
        // The notification icon is shown unless notifications are disabled for the activity.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        // A TextView with marquee ellipsizing scrolls only while selected or focused, so these
        // labels are marked selected up front.
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel.setSelected(true);
        settingsLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7F));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7F));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7F));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7F));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7F));
        logOutIcon.setOnFocusChangeListener(new FocusScaleListener(logOutIcon, 1.7F));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7F));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7F));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7F));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7F));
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
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logOutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Opens the trailer in the first installed package from AppConstants.YOUTUBE_PACKAGES,
        // tried in list order. It shows a toast when no package is found, when the start fails, or
        // when there is no usable trailer id.
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtubeId != null && !youtubeId.equalsIgnoreCase("") && !youtubeId.equalsIgnoreCase("null")) {
                    //check youtube packages
                    String packageName = null;
                    for (String youtubePackage : AppConstants.YOUTUBE_PACKAGES) {
                        if (UtilMethods.isPackageInstalled(requireContext(), youtubePackage)) {
                            packageName = youtubePackage;
                            break;
                        }
                    }
                    if (packageName != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // setPackage makes the intent explicit to the package found above, so no
                        // app chooser appears.
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + youtubeId));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "Please install youtube from Store", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Please install youtube from Store", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.str_trailer_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A movie plays at once with the movie player from preferences. A series opens
        // CategoryListActivity in "seasons" mode after seriesInfo is stored in MyApplication;
        // seriesInfo stays null until onSeriesInfoLoaded has run.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focusOnVod) {
                    // Relies on selectedPosition pointing into vodList, which holds once the movie
                    // row has reported a selection.
                    BaseModel baseModel = vodList.get(selectedPosition);
                    VodModel vodModel = (VodModel) baseModel;
                    new StringBuilder().append("isFocusOnVod onClick: ").append(vodModel.toString());
                    AppHelper.playMedia(activity, connectionInfo, baseModel, MyApplication.getInstance().getPrefManager().getMoviePlayer(), null, false);
                } else if (focusOnSeries) {

                    Intent intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "seasons");
                    MyApplication.getInstance().setSeriesInfoModel(seriesInfo);
                    activity.startActivity(intent);
                }
            }
        });
        // Adds or removes the selected item depending on its current isFavourite flag.
        // updateFavourite then swaps the icon.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focusOnVod) {
                    BaseModel baseModel = vodList.get(selectedPosition);
                    VodModel vodModel = (VodModel) baseModel;
                    if (!vodModel.isFavourite()) {
                        updateFavourite("add", baseModel);
                    } else {
                        updateFavourite("remove", baseModel);
                    }
                } else if (focusOnSeries) {
                    BaseModel baseModel = seriesList.get(selectedPosition);
                    SeriesModel model = (SeriesModel) baseModel;
                    if (!model.isFavourite()) {
                        updateFavourite("add", baseModel);
                    } else {
                        updateFavourite("remove", baseModel);
                    }
                }
            }
        });
        // Initial focus goes to the live TV tile.
        liveTvLayout.requestFocus();
    }

    /**
     * Order matters. Icons and the account name are set first, then the remote config overrides
     * them, then the expiry date, ticker and menu load. Last, openCategory("movie") starts the
     * movie-then-series row loading and loadBackground(null) clears the backdrop.
     */
    private void bindData() {
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String appName = MyApplication.getInstance().getPrefManager().getAppName();
        // When the app name equals this fixed name, switch-account replaces logout. The
        // remote-config rules further down can override this when a config is present.
        if (appName != null && appName.equalsIgnoreCase("Example Player")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logOutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logOutIcon.setVisibility(View.VISIBLE);
        }

        //app should require upgrade
        if (appName != null && activity.remoteConfig != null && activity.remoteConfig.getSub_in_app_status()
                && appName.equalsIgnoreCase("Example Player") && !activity.remoteConfig.isIs_subscribed()) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        if (connectionInfo != null) {
            accountNameView.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameView.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        if (remoteConfig != null) {
            //user has verified subscription--hide upgrade view
            if (remoteConfig.isIs_subscribed()) {
                upgradeLayout.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }

            if (remoteConfig.isShowSettings()) {
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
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
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }


            new StringBuilder().append("bindData: getmodexstreamorm3u(remoteConfigModel) ").append(UtilMethods.isXstreamMode(remoteConfig));
            // Overrides the app-name rule. Xtream mode shows logout, any other mode shows
            // switch-account. The multi-profile check then forces switch-account, so it has the
            // last word.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logOutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logOutIcon.setVisibility(View.GONE);
            }
            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logOutIcon.setVisibility(View.GONE);
            }
        }


        if (connectionInfo != null) {
            // Code mode reads the expiry from the stored login JSON as epoch seconds times 1000,
            // so 86400 becomes 86,400,000 ms before formatting as "dd MMM yyyy". A missing model
            // or date, or any parse error, shows N/A.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo model = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (model != null) {
                        if (model.getUserInfo() != null && model.getUserInfo().getExpDate() != null) {
                            String expiredate = UtilMethods.formatDate(Long.parseLong(model.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateView.setText(expiredate);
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
                // Other accounts read the expiry from the database on a background thread.
                loadUserExpiry();
            }
        }

        loadTicker();
        loadMenu();
        // Loading movies also loads series, because MediaLoadTask calls openCategory("series") one
        // second after the movie row is set.
        openCategory("movie");
        loadBackground(null);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadUserExpiry() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel model;
            public String date;

            @Override
            public Void doInBackground(Void... params) {
                if (AppHelper.usesParentProfile(DashboardSixTeenFragment.this.remoteConfig)) {

                    model = AppDatabase.getInstance(DashboardSixTeenFragment.this.activity).getXstreamUserInfo(DashboardSixTeenFragment.this.connectionInfo.getParent_profile_id());
                } else {
                    model = AppDatabase.getInstance(DashboardSixTeenFragment.this.activity).getXstreamUserInfo(DashboardSixTeenFragment.this.connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (model != null) {
                    if (model.getExpiry_date() != null && !model.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            // Epoch seconds times 1000 give milliseconds; for example 3600 becomes
                            // 3,600,000.
                            date = UtilMethods.formatDate(Long.parseLong(model.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            date = "N/A";
                        }
                    } else {
                        date = DashboardSixTeenFragment.this.activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(date));

                    if (!TextUtils.isEmpty(date)) {
                        DashboardSixTeenFragment.this.expireDateView.setText(date);
                    } else {
                        DashboardSixTeenFragment.this.expireDateView.setText(DashboardSixTeenFragment.this.activity.getString(R.string.str_unlimited));
                    }
                } else {
                    DashboardSixTeenFragment.this.expireDateView.setText(DashboardSixTeenFragment.this.activity.getString(R.string.str_unlimited));
                }
            }
        }.execute();
    }

    /**
     * The ticker shows only when stored notification JSON parses to a model and the remote config
     * enables the dashboard ticker. Otherwise the ticker layout is hidden.
     */
    private void loadTicker() {
        notificationModel = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notificationModel != null) {
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitleView.setText(notificationModel.getTitle());
                tickerView.setText(notificationModel.getMsg());
                tickerView.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadLiveChannels() {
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
                        hasRadio = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRadio = false;
                    }
                } else hasRadio = false;

            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the host is not a DashBoardActivity.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before bindViews and bindData, which read it.
        connectionInfo = DashBoardActivity.connectionInfo;

        Analytics.trackScreen("Dashboard 16 layout", activity);

        Analytics.getInstance().trackLayout("16 layout");
        View view = inflater.inflate(R.layout.fragment_sixteen_dashboard, container, false);
        // Views are bound before data, then radio channels load. The isRegistered guard stops a
        // second EventBus registration when the view is created again, and onDestroyView undoes
        // it.
        bindViews(view);
        bindData();
        loadLiveChannels();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavouritesChangedEvent favouriteChangedEvent) {
        if (!activity.isDestroyed()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCategory("movie");
                }
            }, 1000);

        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void openCategory(final String selectedMediatype) {
        mediaType = selectedMediatype;
        try {

            ModelServerinfo model;
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                new StringBuilder().append("openCategory: iscodemode:").append(FetchDataActivity.isCodeMode(connectionInfo));


                // The login JSON is parsed on the calling thread. A failure here, or a missing
                // server section, ends in the outer catch.
                model = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                ServerInfo server = model.getServerInfo();

                // Off the main thread, decides isActive and hasData for the current mediaType. An
                // Xtream section uses its status flag, any other type counts as active when it has
                // an m3u URL, and a missing section is inactive. hasData needs at least one stored
                // row for the account uid.
                new BackgroundTask<Void, Void>() {
                    public boolean hasData = false;
                    public boolean isActive = true;

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        vodProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public Void doInBackground(Void... params) {

                        // Types other than movie, series, live and epg leave isActive true and
                        // hasData false, so they end in dailyCheck.
                        if (mediaType.equalsIgnoreCase("movie")) {
                            if (server.getMovie() != null) {
                                if (server.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = server.getMovie().getStatus();
                                    if (isActive && AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                } else {
                                    isActive = server.getMovie().getM3url() != null;
                                    if (isActive && AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                }
                            } else {
                                isActive = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("series")) {
                            if (server.getShow() != null)
                                if (server.getShow().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = server.getShow().getStatus();
                                    if (isActive && AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                } else {
                                    isActive = server.getShow().getM3url() != null;
                                    if (isActive && AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                }
                            else {
                                isActive = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("live") || mediaType.equalsIgnoreCase("epg")) {
                            if (server.getLivetv() != null)
                                if (server.getLivetv().getType().equalsIgnoreCase("Xtream")) {
                                    isActive = server.getLivetv().getStatus();
                                    if (isActive && AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                } else {
                                    isActive = server.getLivetv().getM3url() != null;
                                    if (isActive && AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                        hasData = true;
                                    }
                                }
                            else {
                                isActive = false;
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        vodProgress.setVisibility(View.GONE);
                        // Active with rows loads the row, active without rows goes through
                        // dailyCheck, and inactive only shows a toast.
                        if (isActive) {
                            if (hasData) {
                                loadMedia(mediaType);
                            } else
                                dailyCheck();
                        } else
                            Toast.makeText(activity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            } else {
                if (connectionInfo != null && connectionInfo.getType().equals("portal")) {
                    // Portal accounts skip the status check and only ask whether the database
                    // holds rows of the requested kind.
                    new BackgroundTask<Void, Void>() {
                        public boolean hasData = false;

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            // The movie row and the series row have their own progress views;
                            // every type other than "movie" uses the series one.
                            if (mediaType.equalsIgnoreCase("movie")) {
                                vodProgress.setVisibility(View.VISIBLE);
                            } else {
                                seriesProgress.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public Void doInBackground(Void... params) {


                            if (connectionInfo.getType().equals("portal")) {
                                switch (mediaType) {
                                    case "movie":
                                        if (AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                            hasData = true;
                                        }
                                        break;
                                    case "series":
                                        if (AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                            hasData = true;
                                        }
                                        break;
                                    case "live":
                                    case "epg":
                                        if (AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                            hasData = true;
                                        }
                                        break;
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (mediaType.equalsIgnoreCase("movie")) {
                                vodProgress.setVisibility(View.GONE);
                            } else {
                                seriesProgress.setVisibility(View.GONE);
                            }
                            if (hasData) {
                                loadMedia(mediaType);
                            } else
                                dailyCheck();
                        }
                    }.execute();
                } else {
                    // Neither code mode nor portal: loads straight from the database without a
                    // row-count check.
                    loadMedia(mediaType);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // loads from the local database unless today's data has not been fetched yet
    public final void dailyCheck() {
        // Today's date as "dd-MMM-yyyy" is compared with the stored fetch date for the type. A
        // mismatch, including an empty stored value, starts FetchDataActivity only when the
        // activity's shouldRefreshData is set; otherwise the row loads from the database.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(DateFormat.format("dd-MMM-yyyy", cal));
        String todaysDate = date;

        if (mediaType.equalsIgnoreCase("movie")) {
            if (MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals("") || !MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals(todaysDate)) {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("movie")) {
                    Intent intent = new Intent(activity, FetchDataActivity.class);
                    // FetchDataActivity gets the account, the media type and the fromMain and
                    // isjumptodashboard flags.
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    activity.startActivity(intent);
                } else {
                    loadMedia(mediaType);
                }
            } else
                loadMedia(mediaType);
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals("") || !MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals(todaysDate)) {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("series")) {
                    Intent intent = new Intent(activity, FetchDataActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    activity.startActivity(intent);
                } else {
                    loadMedia(mediaType);
                }
            } else
                loadMedia(mediaType);
        } else {
            // Other types go to loadMedia, which handles only movie and series, so live and epg
            // end here with no further work.
            loadMedia(mediaType);
        }
    }

    /**
     * Only "movie" and "series" start a MediaLoadTask. The list passed in is not changed, because
     * the task replaces its reference with a new list before filling it.
     */
    public final void loadMedia(String mMediatype) {
        if (mMediatype.equalsIgnoreCase("movie")) {
            new MediaLoadTask(mMediatype, vodList).execute();
        } else if (mMediatype.equalsIgnoreCase("series")) {
            new MediaLoadTask(mMediatype, seriesList).execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void openStreamType(final String stream_type) {
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }

    /**
     * Takes a fresh list from MediaLoadTask. It reuses the vodList object when that has items,
     * otherwise makes a new one, copies the items and builds a new adapter. A null or empty input
     * shows the no-data label instead and moves focus to it.
     */
    public final void setVodAdapter(final List<BaseModel> baseModels) {
        vodProgress.setVisibility(View.GONE);
        if (baseModels != null && baseModels.size() > 0) {
            if (vodList != null && !vodList.isEmpty()) {
                vodList.clear();
            } else {
                vodList = new ArrayList<>();
            }
            vodList.addAll(baseModels);
            vodGrid.setVisibility(View.VISIBLE);
            noVodDataView.setVisibility(View.GONE);
            vodAdapter = new MediaAdapter(activity, vodList, new MediaAdapter.ItemListener() {
                @Override
                public void onItemFocused(int pos) {
                }

                @Override
                public void onItemSelected(int pos) {
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {

                    // Clicking an item opens its detail screen. The player package chosen here is
                    // handed to openDetailsScreen.
                    String package_name = "";
                    if (model instanceof VodModel) {
                        package_name = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                    } else if (model instanceof SeriesInfoModel.Episodes) {
                        package_name = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                    }
                    openDetailsScreen(activity, connectionInfo, vodList, position, package_name);
                }
            }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, vodGrid);
            // TV devices use the leanback grid with one row. Other devices get a one-row
            // horizontal GridLayoutManager, and position 0 is scheduled at once so the first
            // movie's details load.
            if (AppHelper.isTvDevice(activity)) {
                vodGrid.setNumRows(1);
                vodGrid.setPreserveFocusAfterLayout(true);
            } else {
                vodGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                focusOnVod = true;
                focusOnSeries = false;
                scheduleFocusUpdate(0);

            }
            vodGrid.setPreserveFocusAfterLayout(true);
            vodGrid.setHasFixedSize(true);
            vodGrid.setAdapter(vodAdapter);
            // Every selection in the movie row switches the focus flags to movies and restarts the
            // 500 ms debounce.
            vodGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    focusOnVod = true;
                    focusOnSeries = false;
                    scheduleFocusUpdate(position);
                }


            });

        } else {
            vodGrid.setVisibility(View.GONE);
            // With no movies the backdrop is hidden as well.
            backgroundImage.setVisibility(View.INVISIBLE);
            noVodDataView.setVisibility(View.VISIBLE);
            noVodDataView.requestFocus();
        }

    }

    @Override
    public void onClick(View v) {
        Analytics.getInstance().trackClick(v, this);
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
            case R.id.ll_epg:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_upgrade_to_premium:

                Intent premiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);
                break;

            case R.id.ll_vpn:
                // A user who is not subscribed, with a rewarded ad loaded, in-app subscriptions on
                // and a reward available, sees the reward dialog instead of the VPN screen.
                // Otherwise the VPN screen opens only when the remote config enables VPN.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null) {
                    if (activity.remoteConfig.getSub_in_app_status()) {
                        if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                            AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                            break;
                        }
                    }
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("req_name", RequestNames.VPN);
                    intent.putExtra("req_tag", 19);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ll_favourite:
                Intent favouriteIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            case R.id.ll_recent:
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case R.id.ll_catch_up:
                // Catch-up opens only when UtilMethods.isCatchUpAllowed accepts the remote config;
                // otherwise a no-permission toast appears.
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
                checkRecordingPlugins();
                openRecordingList();
                break;
            case R.id.ll_multi_screen:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                startActivity(radioIntent);
                break;
            case R.id.iv_search:
            case R.id.ll_search:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.iv_app_list:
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
            case R.id.iv_switch_account:
                // Switch account logs out at once. The logout icon below asks for confirmation
                // first.
                SessionState.isLoggedIn = false;
                logout();
                break;

            case R.id.iv_logout:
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
            case R.id.iv_reminder_list:
                Intent reminderIntent = new Intent(activity, RemainderListActivity.class);
                reminderIntent.putExtra("connectionInfoModel", connectionInfo);
                reminderIntent.putExtra("media_type", "catch_up");
                startActivity(reminderIntent);
                break;
            case R.id.iv_setting:
                Intent i = null;
                // Prefers the Android TV settings screen when that package is installed, otherwise
                // the generic system settings action.
                if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                    i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                } else {
                    i = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(i);
                break;

            case R.id.ivNotification:
                Intent announcementIntent = new Intent(activity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);

                break;
        }
    }

    /**
     * Lists the activities that can handle ACTION_SEND for any MIME type; the same query is
     * repeated in openRecordingList.
     */
    public final void checkRecordingPlugins() {
        PackageManager emailAppInfo = activity.getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("*/*");
        List<ResolveInfo> lst = emailAppInfo.queryIntentActivities(emailIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : lst) {
            new StringBuilder().append("checkplugin: activities:").append(info.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(info.activityInfo.name);
        }
    }

    /**
     * With the recording plugin installed, builds an explicit ACTION_SEND intent for each handler
     * whose package name contains the plugin package, and offers them in a chooser. Without the
     * plugin, it opens the recording page of SettingsFragmentActivity.
     */
    public final void openRecordingList() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<android.content.Intent> targetShareIntents = new ArrayList();

            PackageManager emailAppInfo = activity.getPackageManager();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("*/*");
            List<ResolveInfo> lst = emailAppInfo.queryIntentActivities(emailIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < lst.size(); i++) {

                ResolveInfo r = lst.get(i);
                String appName = r.activityInfo.packageName;

                if (appName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(appName, r.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    // Theme colours from resources are put in a ColorModel and, together with the
                    // remote config, serialised with Gson into the bundle.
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
                    String remoteConfigModelString = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelString);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelString);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    shareIntent.putExtra("showrecordinglist", bundle);
                    shareIntent.putExtra("pkgname", activity.getPackageName());
                    // Also passes whether an OTG path is selected and the recording path from
                    // preferences.
                    shareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    shareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    shareIntent.setPackage(appName);
                    targetShareIntents.add(shareIntent);
                }


            }
            // No matching handler means nothing opens; a line is only printed.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser target and the rest become initial intents.
                // With three matches, one is the target and two are extras.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }

        } else {
            Intent recordingIntent = new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("reqfor", "Recording Plugin");
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    /**
     * Same steps as setVodAdapter for the series row, except that baseModels must not be null,
     * since its size is read first. An empty list hides the grid and backdrop and shows the
     * no-data label without moving focus.
     */
    public final void setSeriesAdapter(final List<BaseModel> baseModels) {
        new StringBuilder().append("setSeriesAdapter: called:").append(baseModels.size());
        seriesProgress.setVisibility(View.GONE);
        if (baseModels.size() > 0) {
            if (seriesList != null && !seriesList.isEmpty()) {
                seriesList.clear();
            } else {
                seriesList = new ArrayList<>();
            }
            seriesList.addAll(baseModels);
            seriesGrid.setVisibility(View.VISIBLE);
            noSeriesDataView.setVisibility(View.GONE);

            seriesAdapter = new MediaAdapter(activity, seriesList, new MediaAdapter.ItemListener() {
                @Override
                public void onItemFocused(int pos) {
                }

                @Override
                public void onItemSelected(int pos) {
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                    String package_name = "";
                    if (model instanceof VodModel) {
                        package_name = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                    } else if (model instanceof SeriesInfoModel.Episodes) {
                        package_name = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                    }
                    openDetailsScreen(activity, connectionInfo, seriesList, position, package_name);
                }
            }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, seriesGrid);
            if (AppHelper.isTvDevice(activity)) {
                seriesGrid.setNumRows(1);
                seriesGrid.setPreserveFocusAfterLayout(true);
            } else {

                seriesGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
            }
            seriesGrid.setPreserveFocusAfterLayout(true);
            seriesGrid.setHasFixedSize(true);
            seriesGrid.setAdapter(seriesAdapter);
            seriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    // Any series selection clears the movie flag, even the one that is skipped.
                    focusOnVod = false;
                    // the first selection after the adapter is set is ignored
                    if (!skipSelection) {
                        focusOnSeries = true;
                        scheduleFocusUpdate(position);
                    } else {
                        skipSelection = false;
                    }
                }
            });
        } else {
            seriesGrid.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
            noSeriesDataView.setVisibility(View.VISIBLE);
        }
    }

    // debounces the selection so details are only requested once focus settles
    public final void scheduleFocusUpdate(int position) {
        // Each call cancels the pending run and schedules a new one 500 ms later. Selections at 0,
        // 100 and 300 ms give a single run at 800 ms, using the last position.
        selectedPosition = position;
        focusHandler.removeCallbacks(focusRunnable);
        focusHandler.postDelayed(focusRunnable, 500);
    }


    /**
     * Set by onSeriesInfoLoaded and handed to MyApplication when play is pressed on a series.
     */
    public SeriesInfoModel seriesInfo;

    /**
     * With a result and a live activity, stores the trailer id, shows the trailer button when that
     * id is non-null, and loads the backdrop. A null result clears the backdrop and leaves the
     * rating as it was. The rating is halved and formatted with one optional decimal.
     */
    private void applyMediaInfo(String type, final MediaInfoModel info) {
        String image_url = null;
        if (info != null && activity != null) {
            youtubeId = info.getYoutube_id();
            image_url = info.getBack_image();
            if (youtubeId != null) {
                trailerButton.setVisibility(View.VISIBLE);
            } else {
                trailerButton.setVisibility(View.GONE);
            }
        }
        // Called in every case, so a missing backdrop clears the previous image.
        loadBackground(image_url);
        if (info == null) {
            return;
        }

        String rating = String.valueOf(info.getRating());
        try {
            if (!rating.equalsIgnoreCase("")) {
                // Halves the rating: "7.4" shows as "3.7" and "8.0" as "4". If parsing throws, the
                // catch shows 4.7.
                double ratings = Float.parseFloat(rating) / 2;
                DecimalFormat precision = new DecimalFormat("##.#");
                String rating_f = String.format("%s", precision.format(ratings));
                ratingView.setText(rating_f);
            } else {
                DecimalFormat precision = new DecimalFormat("##.#");
                String rating_f = String.format("%s", precision.format(4.7));
                ratingView.setText(rating_f);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DecimalFormat precision = new DecimalFormat("##.#");
            String rating_f = String.format("%s", precision.format(4.7));
            ratingView.setText(rating_f);
        }
    }

    /**
     * Always shows the background at 0.8 alpha and returns early once the activity is destroyed. A
     * non-null path loads through Glide; null clears the image.
     */
    public final void loadBackground(String path) {
        backgroundImage.setVisibility(View.VISIBLE);
        backgroundImage.setAlpha(0.8f);
        if (activity.isDestroyed())
            return;
        if (path != null) {
            Glide.with(activity).
                    load(path).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            backgroundImage.setImageDrawable(drawable);
                            // Returning false lets Glide carry on and set the image into the
                            // target as usual; the listener only sets it early.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@NotNull GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).
                    apply(new RequestOptions()).
                    into(backgroundImage);
        } else {
            backgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Builds the menu list, then posts adapter setup to menuLayout's queue on the main thread.
     * Clicks go to selectMenu and focus changes to handleMenuFocus.
     */
    public final void loadMenu() {
        menuModels = buildMenuItems(menuModels);
        menuLayout.post(new Runnable() {
            @Override
            public void run() {
                if (menuModels == null || menuModels.isEmpty())
                    return;
                menuAdapter = new MenuAdapter(activity, menuModels, new MenuAdapter.MenuListener() {
                    @Override
                    public void onItemClick(MenuAdapter.ViewHolder holder, int position) {
                        selectMenu(menuModels, position);
                    }

                    @Override
                    public void onItemLongClick(MenuAdapter.ViewHolder holder, int position) {
                    }

                    @Override
                    public void onItemFocus(MenuAdapter.ViewHolder holder, int position, boolean hasFocus) {
                        handleMenuFocus(holder, position, hasFocus);
                    }
                }, false, menuLayout);

                // TV devices use the leanback grid with one row; other devices get a one-row
                // horizontal GridLayoutManager.
                if (AppHelper.isTvDevice(activity)) {
                    connectionsGrid.setNumRows(1);
                    connectionsGrid.setPreserveFocusAfterLayout(true);
                } else {

                    connectionsGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                }
                connectionsGrid.setAdapter(menuAdapter);
            }
        });

    }

    /**
     * Reacts only when an item gains focus, and records it as selectedMenu.
     */
    public final void handleMenuFocus(MenuAdapter.ViewHolder holder, int position, boolean isFocused) {
        if (menuModels != null && !menuModels.isEmpty()) {
            if (!isFocused) {
                return;
            }
            int menuConstant = menuModels.get(position).getMenuConstant();
            // only live TV, guide, movies and series keep the loading indicator
            if (menuConstant != 2 && menuConstant != 3 && menuConstant != 4 && menuConstant != 5) {
                vodProgress.setVisibility(View.GONE);
            }
            selectedMenu = menuModels.get(position);
        }
    }

    /**
     * Ignores its argument and returns a new list in fixed display order. The 24/7 item, constant
     * 6, appears only in code mode, giving 12 items there and 11 otherwise. Home, constant 14, has
     * no case in selectMenu, so clicking it does nothing.
     */
    public final List<MenuModel> buildMenuItems(List<MenuModel> menuModels) {
        List<MenuModel> models = new ArrayList<>();
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_search));
            model.setMenuIcon(R.drawable.dashboard_menu_16_search);
            model.setMenuConstant(1);
            models.add(model);
        }
        if(FetchDataActivity.isCodeMode(connectionInfo)){
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_247));
            model.setMenuIcon(R.drawable.ic_247_video_white_24dp);
            model.setMenuConstant(6);
            models.add(model);

        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_home));
            model.setMenuIcon(R.drawable.dashboard_menu_16_home);
            model.setMenuConstant(14);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_live_tv));
            model.setMenuIcon(R.drawable.dashboard_menu_16_livetv);
            model.setMenuConstant(2);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_epg));
            model.setMenuIcon(R.drawable.dashboard_menu_16_tvguide);
            model.setMenuConstant(3);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_movie));
            model.setMenuIcon(R.drawable.dashboard_menu_16_movies);
            model.setMenuConstant(4);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_series));
            model.setMenuIcon(R.drawable.dashboard_menu_16_series);
            model.setMenuConstant(5);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_favourites));
            model.setMenuIcon(R.drawable.dashboard_menu_16_favorites);
            model.setMenuConstant(9);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_catch_up));
            model.setMenuIcon(R.drawable.dashboard_menu_16_catchup);
            model.setMenuConstant(11);
            models.add(model);
        }
       {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_vpn));
            model.setMenuIcon(R.drawable.dashboard_menu_16_vpn);
            model.setMenuConstant(7);
            models.add(model);
       }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_recents));
            model.setMenuIcon(R.drawable.dashboard_menu_16_recents);
            model.setMenuConstant(8);
            models.add(model);
        }
       {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_multi_screen));
            model.setMenuIcon(R.drawable.dashboard_menu_16_muti);
            model.setMenuConstant(13);
            models.add(model);
        }
        {
            MenuModel model = new MenuModel();
            model.setMenuName(activity.getResources().getString(R.string.str_dashboard_settings));
            model.setMenuIcon(R.drawable.dashboard_menu_16_settings);
            model.setMenuConstant(10);
            models.add(model);
        }
        return models;
    }

    /**
     * Dispatches on the item's menu constant. Position must be a valid index, and constants
     * without a case, such as 14, are ignored.
     */
    public final void selectMenu(final List<MenuModel> models, final int position) {
        if (models == null || models.isEmpty())
            return;
        switch (models.get(position).getMenuConstant()) {
            case 2:
                openStreamType("live");
                break;
            case 1:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case 3:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case 4:
                openStreamType("movie");
                break;
            case 5:
                openStreamType("series");
                break;
            case 6:
                openStreamType("24_7");
                break;
            case 7:
                // Same rewarded-ad check as the VPN tile in onClick: a reward dialog stops here,
                // otherwise the VPN screen needs the remote config to enable VPN.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null) {
                    if (activity.remoteConfig.getSub_in_app_status()) {
                        if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                            AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                            break;
                        }
                    }
                }
                if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                    Intent vpnIntent = new Intent(activity, SettingsFragmentActivity.class);
                    vpnIntent.putExtra("connectionInfoModel", connectionInfo);
                    vpnIntent.putExtra("req_name", RequestNames.VPN);
                    vpnIntent.putExtra("req_tag", 19);
                    startActivity(vpnIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recentIntent.putExtra("connectionInfoModel", connectionInfo);
                recentIntent.putExtra("media_type", "universal_history");
                startActivity(recentIntent);
                break;
            case 9:
                Intent favouriteIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favouriteIntent.putExtra("connectionInfoModel", connectionInfo);
                favouriteIntent.putExtra("media_type", "universal_favourite");
                startActivity(favouriteIntent);
                break;
            case 10:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case 11:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(activity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }

                break;
            case 12:
                checkRecordingPlugins();
                openRecordingList();
                break;
            case 13:
                Intent multiScreenIntent = new Intent(activity, MultiScreenActivity.class);
                multiScreenIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiScreenIntent);
                break;
        }
    }

    /**
     * Fragments receive no key events of their own; the caller passes them in. This returns true
     * only when up or down moved focus between the rows, and false lets the caller handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return onUp();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return onDown();
            }

        }
        return false;
    }

    /**
     * From the series row, shows the movie container again and moves focus back to the movie row.
     */
    public final boolean onUp() {
        new StringBuilder().append("onUp: called seriesHG.hasFocus():").append(seriesGrid.hasFocus());
        if (seriesGrid.hasFocus()) {
            vodContainer.setVisibility(View.VISIBLE);
            return vodGrid.requestFocus();
        }
        return false;
    }

    /**
     * From the movie row, hides the movie container and moves focus to the series row.
     */
    public final boolean onDown() {

        new StringBuilder().append("onDown: called vodHG.hasFocus():").append(vodGrid.hasFocus());

        if (vodGrid.hasFocus()) {
            vodContainer.setVisibility(View.GONE);
            return seriesGrid.requestFocus();
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model) {
        final int position = selectedPosition;
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {

                if (model instanceof VodModel) {
                    vodFavMode = true;
                    VodModel vodModel = (VodModel) model;
                    if (action.equalsIgnoreCase("add")) {
                        favAdding = true;
                        AppDatabase.getInstance(activity).setMovieFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        favAdding = false;
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(activity).setMovieFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }

                } else if (model instanceof SeriesModel) {
                    vodFavMode = false;
                    SeriesModel seriesModel = (SeriesModel) model;
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(activity).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getInstance(activity).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }

                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (model instanceof VodModel) {
                    vodList.set(position, (VodModel) model);
                } else if (model instanceof SeriesModel) {
                    seriesList.set(position, (SeriesModel) model);
                }
                if (action.equalsIgnoreCase("add")) {
                    favButton.setImageResource(R.drawable.dashboard_menu_16_dashunfav);
                } else {
                    favButton.setImageResource(R.drawable.dashboard_menu_16_dashfav);
                }

            }
        }.execute();
    }

    /**
     * With an account that has a username and password, opens the detail screen, first asking for
     * the parental PIN when the item requires it. Without credentials, plays the item directly
     * with the movie or series player from preferences, or the default player for other item
     * types.
     */
    public void openDetailsScreen(Context context, final ConnectionInfoModel connectionInfoModel, List<BaseModel> media_models, int position, String package_name) {
        final BaseModel model = media_models.get(position);


        boolean flag = false;
        if (connectionInfoModel != null && (!TextUtils.isEmpty(connectionInfoModel.getUsername()) && !TextUtils.isEmpty(connectionInfoModel.getPassword()))) {

            UtilMethods.logDebug("pac123_", String.valueOf(context));
            UtilMethods.logDebug("pac123_connectionInfoModel", String.valueOf(connectionInfoModel));
            if (model instanceof VodModel) {
                flag = ((VodModel) model).isParental_control();
            } else if (model instanceof SeriesModel) {
                flag = ((SeriesModel) model).isParental_control();
            }
            if (flag) {
                // The detail screen opens only after the PIN is accepted; dismissing the dialog
                // does nothing.
                DialogUtils.showParentalControlDialog(context, new DialogListeners.ParentalControlListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {

                    }

                    @Override
                    public void onPinAccepted(Dialog dialog) {
                        Intent detailIntent = new Intent(context, MovieSeriesDetailActivity.class);
                        detailIntent.putExtra("connectionInfoModel", connectionInfoModel);
                        detailIntent.putExtra("media_model", media_models.get(position));
                        detailIntent.putExtra("adapterpos", position);
                        context.startActivity(detailIntent);

                    }
                });
            } else {
                Intent detailIntent = new Intent(context, MovieSeriesDetailActivity.class);
                detailIntent.putExtra("connectionInfoModel", connectionInfoModel);
                detailIntent.putExtra("media_model", media_models.get(position));
                detailIntent.putExtra("adapterpos", position);
                context.startActivity(detailIntent);
            }
        } else {
            String image_key = RequestNames.DEFAULT_PLAYER;
            if (model instanceof VodModel) {
                image_key = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (model instanceof SeriesModel) {
                image_key = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }

            AppHelper.playMedia(context, connectionInfoModel, model, image_key, null, false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void logout() {
        // Logging out is left entirely to AppHelper.logoutUser with the account and remote config.
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    @Override
    public void onSeriesInfoLoaded(@NonNull Object model, @NonNull Object extra) {
        if (model instanceof MediaInfoModel) {
            seriesInfo = (SeriesInfoModel) extra;
            applyMediaInfo("series", (MediaInfoModel) model);
        }
    }

    @Override
    public void onMovieInfoLoaded(@NonNull Object model) {
        if (model instanceof MediaInfoModel) {
            applyMediaInfo("movie", (MediaInfoModel) model);
        }
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onResponse(@NotNull String response) {
    }

    @Override
    public void onStreamResponse(@NotNull InputStream stream) {
    }

    @Override
    public void onRequestFailed(@NotNull String error, int errorcode, boolean istrywithgetmethod) {
    }

    @SuppressLint("StaticFieldLeak")
    public class MediaLoadTask extends BackgroundTask<Void, Void> {

        public String mediaType;
        public List<BaseModel> baseModelList;

        public MediaLoadTask(String mediaType, List<BaseModel> baseModelList) {
            this.mediaType = mediaType;
            this.baseModelList = baseModelList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mediaType.equalsIgnoreCase("movie")) {
                vodProgress.setVisibility(View.VISIBLE);
            } else {
                seriesProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Starts from a new list, so the list given to the constructor is never changed.
            baseModelList = new ArrayList<>();
            if (mediaType.equalsIgnoreCase("movie")) {
                // The filter preference decides whether the filtered query or the full "All" query
                // is used.
                if (!MyApplication.getInstance().getPrefManager().isMovieFilterEnabled()) {
                    List<VodModel> models = AppDatabase.getInstance(activity).getMovies(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(models.size());
                    baseModelList.addAll(models);
                } else {
                    baseModelList.addAll(AppDatabase.getInstance(activity).getMoviesFiltered(connectionInfo.getUid(), "All"));
                }
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (!MyApplication.getInstance().getPrefManager().isSeriesFilterEnabled()) {
                    List<SeriesModel> models = AppDatabase.getInstance(activity).getSeries(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(models.size());
                    baseModelList.addAll(models);
                } else {
                    baseModelList.addAll(AppDatabase.getInstance(activity).getSeriesFiltered(connectionInfo.getUid(), "All"));
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The movie row is filled first. The delayed openCategory("series") then sets
            // mediaType to series and loads the second row.
            if (mediaType.equalsIgnoreCase("movie")) {
                vodProgress.setVisibility(View.GONE);
                setVodAdapter(baseModelList);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openCategory("series");
                    }
                }, 1000);

            } else {
                seriesProgress.setVisibility(View.GONE);
                setSeriesAdapter(baseModelList);
            }


        }
    }
}
