/*
 * Runs a TV-style dashboard that binds account, expiry, ticker and icon visibility, builds a fixed
 * menu row, and fills a one-row grid of movies or series read from the local database. Menu focus
 * is debounced for 500 ms before loadContent chooses a media type, and poster focus is debounced
 * for 1000 ms before selectionRunnable sends an info request whose callback blurs the backdrop.
 * movieList and seriesList cache loaded rows. loadedList, selectedPosition, selectedStreamId and
 * playlistUrl carry the focused item from the grid to the request and its retry. Clicks on
 * layouts, icons and menu entries open other screens with the current connection.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiCallback;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppHelper;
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
 * A single onClick switch serves every layout and icon registered in initViews and
 * labelLayoutInit. The host must be a DashBoardActivity, because onCreate casts getActivity() to
 * it and later code reads that activity's fields such as remoteConfig, rewardedAd and
 * shouldRefreshData.
 */
public class DashboardFourteenFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate into firstArg and secondArg.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "DashboardPurpleFragment";
    /**
     * Static flag shared by both info callbacks and by every instance of this fragment. It is true
     * only while a GET retry started from onError is pending. Trace: the POST fails with
     * ERROR_HTTP_STATUS, the flag is false, so a retry starts and the flag turns true; if the
     * retry also fails, onError sees true, resets it and stops there.
     */
    public static boolean isRequestInFlight;
    /**
     * Debounce handler for menu focus, bound to the main looper so the delayed runnable can touch
     * views.
     */
    public final Handler menuHandler = new Handler(Looper.getMainLooper());
    /**
     * The method reference is stored once in a final field because each evaluation of
     * this::onDelayedMenuSelected creates a new object, and removeCallbacks in handleMenuFocus
     * must receive the same instance that was posted.
     */
    public final Runnable menuSelectRunnable = this::onDelayedMenuSelected;
    /**
     * Debounce handler for poster focus in the media grid, used with selectionRunnable by
     * scheduleSelectedItem.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    // Loads the info of the focused movie or series to show its backdrop
    public Runnable selectionRunnable = new Runnable() {
        @Override
        public void run() {
            // selectedPosition stays -1 until the grid reports a selection, and it indexes
            // loadedList, which showMediaList fills with the same items the adapter shows.
            if (loadedList != null && !loadedList.isEmpty() && selectedPosition != -1) {
                // This player_api.php URL is used only outside code mode; in code mode the URL
                // comes from getCodeModeUrl instead.
                String url = connectionInfo.getDomain_url() + "/player_api.php";
                BaseModel model = loadedList.get(selectedPosition);
                if (model instanceof VodModel) {
                    // The id goes into a field rather than a parameter because getRequestBody and
                    // the onError retry of the callback read selectedStreamId when they run.
                    selectedStreamId = ((VodModel) model).getStream_id();
                    UtilMethods.logDebug("DashboardPurpleFragmenturl", String.valueOf(url + "_" + selectedStreamId));
                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        // Code mode keeps its server details as JSON in getCodelogindata, so the
                        // movie section is parsed again on every debounced selection.
                        Movie movie = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class)
                                .getServerInfo().getMovie();
                        // A request is sent only for an Xtream-type movie section with both
                        // username and password present; any other type leaves the current
                        // backdrop unchanged.
                        if (!TextUtils.isEmpty(movie.getUsername()) && !TextUtils.isEmpty(movie.getPassowrd())
                                && movie.getType().equalsIgnoreCase("Xtream")) {
                            // playlistUrl is saved before the request so that onError can rebuild
                            // the same endpoint as a GET query if the POST fails.
                            playlistUrl = FetchDataActivity.getCodeModeUrl(true, connectionInfo);
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, FetchDataActivity.getCodeModeUrl(true, connectionInfo), null,
                                    vodInfoCallback).execute();
                        }
                    } else if (!TextUtils.isEmpty(connectionInfo.getUsername())
                            && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        playlistUrl = url;
                        new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, url, null, vodInfoCallback).execute();
                    }
                } else if (model instanceof SeriesModel) {
                    // Series reuse selectedStreamId, so whichever item was focused last decides
                    // the id that the next request or retry sends.
                    selectedStreamId = ((SeriesModel) model).getSeries_id();
                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        Show show = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class)
                                .getServerInfo().getShow();
                        if (!TextUtils.isEmpty(show.getUsername()) && !TextUtils.isEmpty(show.getPassowrd())
                                && show.getType().equalsIgnoreCase("Xtream")) {
                            // The false flag selects the series (show) section of the code-mode
                            // data, where true in the movie branch selects the movie section.
                            playlistUrl = FetchDataActivity.getCodeModeUrl(false, connectionInfo);
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, FetchDataActivity.getCodeModeUrl(false, connectionInfo), null,
                                    seriesInfoCallback).execute();
                        }
                    } else if (!TextUtils.isEmpty(connectionInfo.getUsername())
                            && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        playlistUrl = url;
                        new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, url, null, seriesInfoCallback).execute();
                    }
                }
            }
        }
    };
    /**
     * Set once in onCreate and used for every resource lookup, database call, Glide request and
     * activity start in this class.
     */
    public DashBoardActivity activity;
    public ImageView appLogo, lockAppListIcon, reminderIcon, notificationIcon, radioIcon;
    public ImageView backgroundImage;
    public View skyRoundCornerView;
    public TextView accountNameText, expireDateText;
    public View mainLayout, menuLayout;
    public TextView noDataText;
    public MarqueeView tickerText;
    public RelativeLayout tickerLayout;
    public TextView tickerTitle;
    public TextView searchLabel, epgLabel, liveTvLabel, vodLabel, seriesLabel, vpnLabel, historyLabel, favLabel, catchUpLabel, settingLabel, recordingLabel, multiScreenLabel;
    public ImageView switchAccountIcon, logoutIcon, appListIcon, searchIcon, refreshIcon, wifiIcon, settingsIcon;
    public String firstArg;
    public String secondArg;
    /**
     * Replaced with a new MediaAdapter each time showMediaList runs for a non-empty list.
     */
    public MediaAdapter vodSeriesAdapter;
    public LinearLayout liveTvLayout, moviesLayout, seriesLayout, epgLayout, vpnLayout, favouriteLayout, recentLayout, upgradeLayout, catchUpLayout, recordingLayout, searchLayout;
    public LinearLayout multiScreenLayout;
    public LinearLayout settingsLayout;
    public HorizontalGridView connectionsGrid;
    public MenuAdapter menuAdapter;
    /**
     * Copied from the static DashBoardActivity.connectionInfo in onCreateView and may be null;
     * bindData, loadContent and openMediaDetail check for null on some of their paths.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Holds a copy of the items currently shown in the media grid; selectionRunnable reads the
     * focused entry from it by selectedPosition.
     */
    public List<BaseModel> loadedList;
    public RemoteConfigModel remoteConfig;
    /**
     * Last type passed to loadContent: movie, series or live. The background tasks,
     * triggerDailyFetch and showMediaList read it to decide what to query and which cache to fill.
     */
    public String mediaType;
    /**
     * Cache of the movie row; once it holds items, loadContent and fetchMediaList show it again
     * without querying the database.
     */
    public List<BaseModel> movieList;
    /**
     * Cache of the series row, kept the same way as movieList.
     */
    public List<BaseModel> seriesList;
    public HorizontalGridView vodSeriesGrid;
    public View vodLayout;
    public List<BaseModel> itemList;
    public View progressView;
    public ModelNotifications notifications;
    public List<MenuModel> menuItems;
    /**
     * The menu entry focused last, read by onDelayedMenuSelected when the 500 ms delay expires.
     */
    public MenuModel selectedMenu = null;
    /**
     * Becomes true in checkRecentItems only when the database returns at least one radio channel.
     */
    public boolean hasRecent = false;
    /**
     * Stays empty until the first info request; while it is null or empty, both onError handlers
     * skip the retry.
     */
    public String playlistUrl = "";
    public String selectedStreamId;
    /**
     * Handles get_vod_info for a focused movie. It parses the info object into movieInfo, and
     * onSuccess hands the result to updateBackgroundFromModel to draw the blurred backdrop.
     */
    public ApiCallback vodInfoCallback = new ApiCallback() {
        // Cleared at the start of each response, so a reply without an info object leaves it null
        // and the placeholder image is shown.
        public MediaInfoModel movieInfo;
        public String errorMsg = null;

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :").append(FetchDataActivity.getCodeModeUsername(true, connectionInfo));
            new StringBuilder().append("setParams: password :").append(FetchDataActivity.getCodeModePassword(true, connectionInfo));
            // Multipart form fields: username and password from the movie section of the code-mode
            // helpers, the get_vod_info action, and the focused vod_id.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(true, connectionInfo))
                    .addFormDataPart("action", "get_vod_info")
                    .addFormDataPart("vod_id", selectedStreamId)
                    .build();
        }

        @Override
        public void onResponse(String response) {
            try {
                // Any response clears the retry flag, so a later failure of a new request is
                // allowed its own retry.
                isRequestInFlight = false;
                movieInfo = null;

                // A body that is not valid JSON throws here and goes to the catch block with
                // movieInfo still null.
                JSONObject jsonObject = new JSONObject(response);
                // Without an "info" object, movieInfo stays null, and onSuccess shows the
                // placeholder.
                if (jsonObject.has("info")) {
                    movieInfo = new MediaInfoModel();
                    JSONObject infoObj = jsonObject.getJSONObject("info");

                    if (infoObj.has("o_name")) movieInfo.setName(infoObj.getString("o_name"));
                    if (infoObj.has("movie_image")) movieInfo.setPoster_image(infoObj.getString("movie_image"));
                    // backdrop_path is read only when it is a JSON array, and only its first entry
                    // is used; for ["a.jpg","b.jpg"] the back image becomes a.jpg, while an empty
                    // array leaves it unset.
                    if (infoObj.has("backdrop_path") && infoObj.get("backdrop_path") instanceof JSONArray) {
                        JSONArray arr = infoObj.getJSONArray("backdrop_path");
                        if (arr.length() > 0) movieInfo.setBack_image((String) arr.get(0));
                        if (infoObj.has("youtube_trailer")) movieInfo.setYoutube_id(infoObj.getString("youtube_trailer"));
                        if (infoObj.has("genre")) movieInfo.setGenre(infoObj.getString("genre"));
                        if (infoObj.has("plot")) movieInfo.setPlot(infoObj.getString("plot"));
                        if (infoObj.has("cast")) movieInfo.setCasts(infoObj.getString("cast"));
                        // getDouble also accepts numeric text, so a rating of "7.5" parses; text
                        // that is not a number throws JSONException and goes to the catch block.
                        if (infoObj.has("rating")) movieInfo.setRating(infoObj.getDouble("rating"));
                        if (infoObj.has("director")) movieInfo.setDirector(infoObj.getString("director"));
                        if (infoObj.has("releasedate")) movieInfo.setRelease_date(infoObj.getString("releasedate"));
                        if (infoObj.has("tmdb_id")) movieInfo.setTmdb_id(infoObj.getString("tmdb_id"));
                        // duration_secs is stored twice, once as its text and once as a long;
                        // getLong fails with JSONException when the value is not numeric.
                        if (infoObj.has("duration_secs")) movieInfo.setDuration(infoObj.getString("duration_secs"));
                        if (infoObj.has("duration_secs")) movieInfo.setDuration_sec(infoObj.getLong("duration_secs"));
                    }
                }
            } catch (JSONException e) {
                // When parsing throws after the info object was found, movieInfo keeps the fields
                // set so far, and onSuccess still uses it.
                e.printStackTrace();
                errorMsg = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        @Override
        public void onError(String error, int errorcode) {
            // A true flag here means this error belongs to the retry itself, so the flag is reset
            // and no further request is sent; each failed POST gets at most one GET retry.
            if (isRequestInFlight) {
                isRequestInFlight = false;
            } else if ((errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE) && !isRequestInFlight) {
                if (playlistUrl != null && !playlistUrl.equalsIgnoreCase("")) {
                    // The flag is raised before the retry is sent, so the error of that retry
                    // does not launch another. That error or any response lowers it again, so
                    // the next failed request gets its own retry.
                    isRequestInFlight = true;

                    // LinkedHashMap keeps insertion order, so the query parameters appear as
                    // username, password, action and vod_id.
                    final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                    parameters.put("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo));
                    parameters.put("password", FetchDataActivity.getCodeModePassword(true, connectionInfo));
                    parameters.put("action", "get_vod_info");
                    parameters.put("vod_id", selectedStreamId);

                    // The retry carries the same fields as the POST form, but as a GET query built
                    // on the saved playlistUrl.
                    final String finalQuery = UtilMethods.buildUrl(playlistUrl, parameters);

                    // The retry uses this same callback, so its success leads to the same
                    // onSuccess and backdrop update.
                    new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, finalQuery, null, vodInfoCallback).execute();
                }
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            // Called with movieInfo as last set by onResponse; a null value produces the bundled
            // placeholder.
            updateBackgroundFromModel("movie", movieInfo);
        }
    };
    /**
     * Same flow as vodInfoCallback but for get_series_info, using the series section of the
     * code-mode credentials.
     */
    public ApiCallback seriesInfoCallback = new ApiCallback() {
        // Reset to null at the start of each response and also nulled on a parse failure.
        public MediaInfoModel mediaInfo;
        public String errorMsg = null;

        @Override
        public RequestBody getRequestBody() {
            new StringBuilder().append("setParams: username :").append(FetchDataActivity.getCodeModeUsername(false, connectionInfo));
            new StringBuilder().append("setParams: password :").append(FetchDataActivity.getCodeModePassword(false, connectionInfo));
            // Form fields: series-section username and password, the get_series_info action, and
            // the focused series_id.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(false, connectionInfo))
                    .addFormDataPart("action", "get_series_info")
                    .addFormDataPart("series_id", selectedStreamId)
                    .build();
        }

        @Override
        public void onResponse(String response) {
            try {
                isRequestInFlight = false;
                mediaInfo = null;
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("info")) {
                    mediaInfo = new MediaInfoModel();
                    JSONObject infoObj = jsonObject.getJSONObject("info");

                    // Series replies use name and cover, where movie replies use o_name and
                    // movie_image.
                    if (infoObj.has("name")) mediaInfo.setName(infoObj.getString("name"));
                    if (infoObj.has("cover")) mediaInfo.setPoster_image(infoObj.getString("cover"));
                    if (infoObj.has("backdrop_path") && infoObj.get("backdrop_path") instanceof JSONArray) {
                        JSONArray arr = infoObj.getJSONArray("backdrop_path");
                        // String.valueOf turns any first array element into text, so a non-string
                        // entry still becomes the back image.
                        if (arr.length() > 0) mediaInfo.setBack_image(String.valueOf(arr.get(0)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the movie callback, a parse failure discards any partly filled info, so
                // the placeholder is shown.
                mediaInfo = null;
                errorMsg = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }
        }

        @Override
        public void onError(String error, int errorcode) {
            if (isRequestInFlight) {
                isRequestInFlight = false;
            } else if (errorcode == ApiCallback.ERROR_HTTP_STATUS && !isRequestInFlight) {
                if (playlistUrl != null && !playlistUrl.equalsIgnoreCase("")) {
                    // Raised before sending so that an error from this retry clears the flag in
                    // the branch above instead of starting another retry.
                    isRequestInFlight = true;

                    // Parameter order in the query string is username, password, action,
                    // series_id.
                    final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                    parameters.put("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo));
                    parameters.put("password", FetchDataActivity.getCodeModePassword(false, connectionInfo));
                    parameters.put("action", "get_series_info");
                    parameters.put("series_id", selectedStreamId);

                    final String finalQuery = UtilMethods.buildUrl(playlistUrl, parameters);

                    new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, finalQuery, null, seriesInfoCallback)
                            .execute();
                }
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {
            // Not used here
        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            // Like the movie callback, a null mediaInfo ends in the bundled placeholder image.
            updateBackgroundFromModel("series", mediaInfo);
        }
    };
    /**
     * -1 means no grid item has been selected yet; selectionRunnable does nothing while it holds
     * that value.
     */
    public int selectedPosition = -1;
    /**
     * Replaced with the result of the database query in checkRecentItems.
     */
    public List<LiveChannelModel> recentChannels = new ArrayList<>();

    public DashboardFourteenFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments Bundle rather than fields, so they are still there
     * when the framework re-creates the fragment and calls onCreate.
     */
    public static DashboardFourteenFragment newInstance(String param1, String param2) {
        DashboardFourteenFragment fragment = new DashboardFourteenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read again on each view creation, so a recreated view picks up the connection that
        // DashBoardActivity holds at that time.
        connectionInfo = DashBoardActivity.connectionInfo;
        View root = inflater.inflate(R.layout.fragment_fourteen_dashboard, container, false);
        Analytics.trackScreen("Dashboard 14 layout", activity);
        Analytics.getInstance().trackLayout("14 layout");
        // initViews has to run first, because bindData and checkRecentItems write to the view
        // fields it looks up.
        initViews(root);
        bindData();
        checkRecentItems();
        // EventBus throws when the same subscriber is registered twice, so registration is skipped
        // if a previous view's registration is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view keeps favourite events from reaching a fragment
        // whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so loadContent can change views. When movieList is already
     * filled, this only shows the cached movies again and switches mediaType to movie.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavouritesChangedEvent updateFavourites) {
        if (!activity.isDestroyed()) {
            loadContent("movie");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkRecentItems() {
        // The channel query runs in doInBackground and the icon change in onPostExecute. The radio
        // icon is only ever made visible here; an empty or null result just leaves hasRecent
        // false.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                recentChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (recentChannels != null) {
                    if (!recentChannels.isEmpty()) {
                        hasRecent = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasRecent = false;
                    }
                } else {
                    hasRecent = false;
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void initViews(View view) {
        labelLayoutInit(view);

        // The notification icon follows the stored notification preference; every other icon's
        // visibility is set later in bindData.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        // setSelected(true) lets a TextView with marquee ellipsizing scroll without holding focus.
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel.setSelected(true);
        settingLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);

        // Each icon scales by 1.7 on focus through FocusScaleListener.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));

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
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);
        // Initial D-pad focus lands on the Live TV tile.
        liveTvLayout.requestFocus();
    }

    /**
     * Looks up every view field; all other methods assume these are non-null. The notification
     * icon gets its focus and click listeners here instead of in initViews.
     */
    private void labelLayoutInit(View root) {
        liveTvLayout = root.findViewById(R.id.ll_livetv);
        moviesLayout = root.findViewById(R.id.ll_movies);
        seriesLayout = root.findViewById(R.id.ll_series);
        epgLayout = root.findViewById(R.id.ll_epg);
        vpnLayout = root.findViewById(R.id.ll_vpn);
        recentLayout = root.findViewById(R.id.ll_recent);
        favouriteLayout = root.findViewById(R.id.ll_favourite);
        settingsLayout = root.findViewById(R.id.ll_settings);
        catchUpLayout = root.findViewById(R.id.ll_catch_up);
        recordingLayout = root.findViewById(R.id.ll_recording);
        upgradeLayout = root.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = root.findViewById(R.id.ll_multi_screen);
        searchLayout = root.findViewById(R.id.ll_search);

        appListIcon = root.findViewById(R.id.iv_app_list);
        switchAccountIcon = root.findViewById(R.id.iv_switch_account);
        logoutIcon = root.findViewById(R.id.iv_logout);
        searchIcon = root.findViewById(R.id.iv_search);
        settingsIcon = root.findViewById(R.id.iv_setting);
        refreshIcon = root.findViewById(R.id.iv_refresh);
        wifiIcon = root.findViewById(R.id.iv_wifi);
        accountNameText = root.findViewById(R.id.tv_account_name);
        expireDateText = root.findViewById(R.id.tv_expire_date);
        appLogo = root.findViewById(R.id.app_logo);
        backgroundImage = root.findViewById(R.id.iv_backgroundmanager);
        skyRoundCornerView = root.findViewById(R.id.skyRoundCorner);
        progressView = root.findViewById(R.id.progressLoadingVodSeries);
        tickerLayout = root.findViewById(R.id.rl_tickerinfo);
        tickerTitle = root.findViewById(R.id.txt_tickertitle);
        tickerText = root.findViewById(R.id.txttickertext);
        lockAppListIcon = root.findViewById(R.id.iv_lock_app_list);
        reminderIcon = root.findViewById(R.id.iv_reminder_list);
        radioIcon = root.findViewById(R.id.iv_radio);

        searchLabel = root.findViewById(R.id.txt_lable_search);
        epgLabel = root.findViewById(R.id.txt_lable_epg);
        liveTvLabel = root.findViewById(R.id.txt_lable_livetv);
        vodLabel = root.findViewById(R.id.txt_lable_vod);
        seriesLabel = root.findViewById(R.id.txt_lable_series);
        vpnLabel = root.findViewById(R.id.txt_lable_vpn);
        favLabel = root.findViewById(R.id.txt_lable_fav);
        historyLabel = root.findViewById(R.id.txt_lable_his);
        catchUpLabel = root.findViewById(R.id.txt_lable_catchup);
        settingLabel = root.findViewById(R.id.txt_lable_setting);
        recordingLabel = root.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = root.findViewById(R.id.txt_lable_multiscreen);

        connectionsGrid = root.findViewById(R.id.recycler_connections);
        vodSeriesGrid = root.findViewById(R.id.vodserieshg);
        vodLayout = root.findViewById(R.id.llvod);
        mainLayout = root.findViewById(R.id.fl_mainlayout);
        menuLayout = root.findViewById(R.id.fl_menulayout);
        noDataText = root.findViewById(R.id.text_no_data_found);
        notificationIcon = root.findViewById(R.id.ivNotification);

        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);
    }

    private void bindData() {
        // The logo is loaded under the app_logo key, with the bundled wide logo as the fallback
        // image.
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        // The stored app name decides the first choice between the switch-account and logout
        // icons; the remoteConfig block below overrides that choice whenever a config is present.
        String urlExpired = MyApplication.getInstance().getPrefManager().getAppName();

        if (urlExpired == null || !urlExpired.equalsIgnoreCase("Example Player")) {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        } else {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        }

        // The upgrade tile is shown only when the app name matches, activity.remoteConfig has
        // in-app subscription on, and the user is not subscribed; this reads the activity's
        // config, not the remoteConfig field.
        if (urlExpired != null && activity.remoteConfig != null && activity.remoteConfig.getSub_in_app_status()
                && urlExpired.equalsIgnoreCase("Example Player") && !activity.remoteConfig.isIs_subscribed()) {
            upgradeLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }

        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }
        if (remoteConfig != null) {
            // A subscribed config hides the upgrade tile even if the block above showed it.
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
            // Xstream mode shows logout and any other mode shows switch account. The multi-profile
            // check that follows runs last, so a multi-profile config always ends with switch
            // account visible.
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
            // In code mode the expiry comes from the stored login JSON; it is in seconds, so 86400
            // becomes 86400000 ms before formatting as dd MMM yyyy.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    Gson gson = new Gson();
                    ModelServerinfo serverInfoModel = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (serverInfoModel != null) {
                        if (serverInfoModel.getUserInfo() != null && serverInfoModel.getUserInfo().getExpDate() != null) {
                            long expireDate = Long.parseLong(serverInfoModel.getUserInfo().getExpDate());
                            String expdate = UtilMethods.formatDate(expireDate * 1000L, "dd MMM yyyy");
                            expireDateText.setText(expdate);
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
                // Other modes read the expiry from the database without blocking the UI thread.
                loadExpiryDate();
            }
        }
        // The ticker and menu are set up before the movie row, and the null background shows the
        // placeholder until a focused item loads its own backdrop.
        updateTicker();
        refreshMenuItems();

        loadContent("movie");
        setBackgroundImage(null);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExpiryDate() {
        new BackgroundTask<Void, Void>() {

            public XstreamUserInfoModel userInfo;
            public String expiryText;

            @Override
            public Void doInBackground(Void... voids) {
                // Profiles that use a parent profile look up user info under the parent profile
                // id; all others use the connection's own uid.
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
                if (userInfo != null) {
                    // A missing or empty expiry shows the unlimited text, a number in seconds is
                    // formatted as a date, and text that does not parse shows N/A.
                    if (userInfo.getExpiry_date() != null && !userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        try {
                            long expireDate = Long.parseLong(userInfo.getExpiry_date());
                            expiryText = UtilMethods.formatDate(expireDate * 1000L, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expiryText = "N/A";
                        }
                    } else {
                        expiryText = activity.getString(R.string.str_unlimited);
                    }
                    UtilMethods.logDebug("expire123_", String.valueOf(expiryText));
                    if (!TextUtils.isEmpty(expiryText)) {
                        expireDateText.setText(expiryText);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }
                } else {
                    expireDateText.setText(activity.getString(R.string.str_unlimited));
                }
            }
        }.execute();
    }

    private void updateTicker() {
        Gson gson = new Gson();
        // Gson returns null for a null stored string, which hides the ticker just like a missing
        // dashboard_ticker flag does.
        notifications = gson.fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);
        if (notifications != null) {
            // The ticker appears only when both a notification and the dashboard_ticker config
            // flag are present; startMarquee starts the scrolling after the text is set.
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
     * When the recording plugin is installed, it lists ACTION_SEND handlers for any type and keeps
     * those whose package name contains the plugin package. Each match gets an explicit component
     * and a bundle with colours, config and recording path. Without the plugin, it opens the
     * settings screen for the recording plugin.
     */
    private void openRecordingPlugin() {
        if(AppHelper.isAppInstalled(activity,AppConstants.RECORDING_PLUGIN_PACKAGE))
        {
            List<Intent> targetShareIntents = new ArrayList<>();
            PackageManager pm = activity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    // Theme colours are resolved from resources into a ColorModel and sent as a
                    // JSON string under colorModelforrecording, next to the remote config, which
                    // is also JSON.
                    ColorModel model=new ColorModel();
                    model.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    model.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    model.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    model.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    model.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    model.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    model.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    model.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    model.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson gson = new Gson();
                    String url = gson.toJson(model);
                    String remoteconfig = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", url);
                    bundle.putString("remoteConfigModelforrecording", remoteconfig);
                    bundle.putString("reqtype","showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    shareIntent.putExtra("showrecordinglist",bundle);
                    shareIntent.putExtra("pkgname", activity.getPackageName());
                    shareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    shareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    shareIntent.setPackage(packageName);
                    targetShareIntents.add(shareIntent);
                }
            }
            // With no matching handler nothing opens; the only result is a line on standard
            // output.
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // remove(0) makes the first match the chooser's own target and passes the rest as
                // initial intents, so no entry appears twice; with two matches, one is the target
                // and one is listed as an extra.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        }
        else {
            // Without the plugin, the settings screen opens with the recording request, tag 12 and
            // the Recording Plugin label.
            Intent recordingIntent=new Intent(activity, SettingsFragmentActivity.class);
            recordingIntent.putExtra("req_name", RequestNames.RECORDING);
            recordingIntent.putExtra("req_tag", 12);
            recordingIntent.putExtra("reqfor","Recording Plugin");
            recordingIntent.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(recordingIntent);
        }
    }

    private void checkRecordingPlugin() {
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfo) {
            new StringBuilder().append("checkplugin: activities:").append(resolveInfo.activityInfo.packageName);
            new StringBuilder().append("checkplugin: activityInfo:").append(resolveInfo.activityInfo.name);
        }
    }

    /**
     * Posting to mainLayout delays the load until a layout pass, so mainLayout.getHeight() in
     * loadBackgroundImage is no longer zero on the first call from bindData.
     */
    private void setBackgroundImage(String imageUrl) {
        mainLayout.post(() -> loadBackgroundImage(imageUrl));
    }

    private void loadBackgroundImage(String imageUrl) {
        backgroundImage.setVisibility(View.VISIBLE);
        // The rounded overlay is half the main layout height plus 75 px on TV devices or 90 px
        // otherwise; a 1080 px layout on TV gives 540 + 75 = 615.
        skyRoundCornerView.getLayoutParams().height = mainLayout.getHeight() / 2 + (AppHelper.isTvDevice(activity) ? 75 : 90);
        backgroundImage.setAlpha(0.8f);

        // Glide.with throws for a destroyed activity, so no load is started once the activity is
        // gone.
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(imageUrl == null ? R.drawable.testimgvod : imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the placeholder is set by hand, and returning true tells
                            // Glide the failure is handled so it does not change the target
                            // itself.
                            backgroundImage.setImageResource(R.drawable.testimgvod);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the image
                            // view as usual.
                            return false;
                        }
                    })
                    .apply(new RequestOptions())
                    .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                    .transform(new BlurTransformation(7, 3))
                    .into(backgroundImage);
        }
    }

    /**
     * Shows a cached list right away when one exists. Otherwise, code-mode accounts check the
     * matching server section's status and the database count, portal accounts check only the
     * count, and all other accounts go straight to fetchMediaList. A database count of zero sends
     * the call through triggerDailyFetch.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadContent(final String type) {
        this.mediaType = type;
        if (type.equalsIgnoreCase("movie") && movieList != null && !movieList.isEmpty()) {
            showMediaList(movieList);
            return;
        } else if (this.mediaType.equalsIgnoreCase("series") && seriesList != null && !seriesList.isEmpty()) {
            showMediaList(seriesList);
            return;
        }
        try {
            // Exceptions thrown while parsing the stored server info are caught by the outer
            // catch, and the row is left unchanged.
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                Gson gson = new Gson();
                ModelServerinfo serverInfoModel = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                final ServerInfo serverInfo = serverInfoModel.getServerInfo();
                new BackgroundTask<Void, Void>() {
                    // active starts true and becomes false when the section for the type is
                    // missing, an Xtream section reports an inactive status, or a non-Xtream
                    // section has no m3url; found means the database already has rows for this
                    // uid.
                    public boolean found = false;
                    public boolean active = true;

                    @Override
                    public Void doInBackground(Void... voids) {
                        if (mediaType.equalsIgnoreCase("movie")) {
                            if (serverInfo.getMovie() != null) {
                                if (serverInfo.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getMovie().getStatus();
                                    if (active) {

                                        if (AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                } else {
                                    active = serverInfo.getMovie().getM3url() != null;

                                    if (active) {
                                        if (AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                }
                            } else {
                                active = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("series")) {
                            if (serverInfo.getShow() != null) {
                                if (serverInfo.getShow().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getShow().getStatus();
                                    if (active) {
                                        if (AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                } else {
                                    active = serverInfo.getShow().getM3url() != null;
                                    if (active) {
                                        if (AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                }
                            } else {
                                active = false;
                            }
                        } else if (mediaType.equalsIgnoreCase("live") || mediaType.equalsIgnoreCase("epg")) {
                            if (serverInfo.getLivetv() != null) {
                                if (serverInfo.getLivetv().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getLivetv().getStatus();
                                    if (active) {
                                        if (AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                } else {
                                    active = serverInfo.getLivetv().getM3url() != null;
                                    if (active) {
                                        if (AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                            found = true;
                                        }
                                    }
                                }
                            } else {
                                active = false;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        progressView.setVisibility(View.GONE);
                        // Active with stored rows loads them, active without rows goes to the
                        // daily-fetch check, and an inactive section only shows a toast.
                        if (active) {
                            if (found) {
                                fetchMediaList(mediaType);
                            } else {
                                triggerDailyFetch();
                            }
                        } else {
                            Toast.makeText(activity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            } else if (connectionInfo!=null && connectionInfo.getType().equals("portal")) {
                // check DB for available items based on media type
                new BackgroundTask<Void, Void>() {

                    public boolean found = false;

                    @Override
                    public Void doInBackground(Void... voids) {
                        if (connectionInfo.getType().equals("portal")) {
                            switch (mediaType) {
                                case "movie":
                                    if (AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0) {
                                        found = true;

                                    }
                                    break;
                                case "epg":
                                case "live":
                                    if (AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0) {
                                        found = true;

                                    }
                                    break;
                                case "series":
                                    if (AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0) {
                                        found = true;

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        progressView.setVisibility(View.GONE);
                        if (found) {
                            fetchMediaList(mediaType);
                        } else {
                           triggerDailyFetch();
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        progressView.setVisibility(View.VISIBLE);
                    }

                }.execute();

            } else {
                // Neither code mode nor portal: the list is read from the database with no count
                // check.
                fetchMediaList(mediaType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares today's date, formatted dd-MMM-yyyy, with the stored fetch date for movies or
     * series. If they match, it reads the database. Otherwise, when activity.shouldRefreshData is
     * set, it starts FetchDataActivity to download the data; if not, it reads the database anyway.
     * An empty stored date never matches, so a first run follows the refresh path.
     */
    private void triggerDailyFetch() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(android.text.format.DateFormat.format("dd-MMM-yyyy", cal));

        if (mediaType.equalsIgnoreCase("movie")) {
            if (!MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals(date)) {
                fetchMediaList(mediaType);
            } else {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("movie")) {
                    Intent intent = new Intent(activity, FetchDataActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    activity.startActivity(intent);
                } else {
                    fetchMediaList(mediaType);
                }
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (!MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals(date)) {
                fetchMediaList(mediaType);

            } else {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("series")) {
                    Intent intent = new Intent(activity, FetchDataActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("isjumptodashboard", true);
                    intent.putExtra("media_type", mediaType);
                    activity.startActivity(intent);
                } else {
                    fetchMediaList(mediaType);
                }

            }
        } else {
            fetchMediaList(mediaType);
        }
    }

    /**
     * The cache is checked here as well, because the background tasks in loadContent can call this
     * after another path has already filled it.
     */
    private void fetchMediaList(String mediaType) {
        // Live and EPG have no preview list here, so only movie and series load anything.
        if (mediaType.equalsIgnoreCase("movie")) {
            if (movieList != null && !movieList.isEmpty()) {
                showMediaList(movieList);
            } else {
                new MediaLoadTask(mediaType, movieList).execute();
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (seriesList != null && !seriesList.isEmpty()) {
                showMediaList(seriesList);
            } else {
                new MediaLoadTask(mediaType, seriesList).execute();
            }
        } else if (mediaType.equalsIgnoreCase("live")) {
            // live and epg have no preview list here
            progressView.setVisibility(View.GONE);
        } else if (mediaType.equalsIgnoreCase("epg")) {
        }
    }

    /**
     * Delegates to UtilMethods.openStream with the current connection and the given type.
     */
    @SuppressLint("StaticFieldLeak")
    private void openStreamList(final String mediaType) {
        UtilMethods.openStream(activity, connectionInfo, mediaType);
    }

    /**
     * A null info model or a missing activity leaves backImage null, which loadBackgroundImage
     * turns into the placeholder.
     */
    private void updateBackgroundFromModel(String mediaType, MediaInfoModel mediaInfoModel) {
        String backImage = null;
        if (mediaInfoModel != null && activity != null) {
            backImage = mediaInfoModel.getBack_image();
        }
        setBackgroundImage(backImage);
    }

    /**
     * Copies items into loadedList before touching the caches, because items may be movieList
     * itself. With items == movieList, clearing movieList first would have emptied both, but the
     * copy in loadedList refills it. An empty or null list hides the grid and shows the no-data
     * text.
     */
    private void showMediaList(final List<BaseModel> items) {
        progressView.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            if (loadedList != null && !loadedList.isEmpty()) {
                loadedList.clear();
                loadedList.addAll(items);
            } else {
                loadedList = new ArrayList<>();
                loadedList.addAll(items);
            }
            if (mediaType.equalsIgnoreCase("movie")) {
                if (movieList != null && !movieList.isEmpty()) {
                    movieList.clear();
                } else {
                    movieList = new ArrayList<>();
                }
                movieList.addAll(loadedList);
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (seriesList != null && !seriesList.isEmpty()) {
                    seriesList.clear();
                } else {
                    seriesList = new ArrayList<>();
                }
                seriesList.addAll(loadedList);
            }
            // Adapter and layout setup are posted so they run on the grid's next message-queue
            // pass.
            vodSeriesGrid.post(new Runnable() {
                @Override
                public void run() {
                    vodSeriesGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // Clicking a VodModel uses the movie player preference and a
                    // SeriesInfoModel.Episodes uses the series player preference; any other item
                    // passes an empty string. The flag after connectionInfo is true only for
                    // episodes or seasons, while loadContent here sets only movie, series or live.
                    vodSeriesAdapter = new MediaAdapter(activity, items, new MediaAdapter.ItemListener() {

                        @Override
                        public void onItemFocused(int pos) {
                        }

                        @Override
                        public void onItemSelected(int pos) {
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                            String media_type = "";
                            if (item instanceof VodModel) {
                                media_type = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                            } else if (item instanceof SeriesInfoModel.Episodes) {
                                media_type = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                            }
                            openMediaDetail(activity, connectionInfo, items, position, media_type);
                        }
                    }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, vodSeriesGrid);
                    // On TV the leanback grid is limited to one row; on other devices a horizontal
                    // GridLayoutManager with a span of 1 is set.
                    if (AppHelper.isTvDevice(activity)) {
                        vodSeriesGrid.setNumRows(1);
                        vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        vodSeriesGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    vodSeriesGrid.setHasFixedSize(true);
                    vodSeriesGrid.setAdapter(vodSeriesAdapter);
                    // Each selection only records the position and restarts the 1000 ms timer, so
                    // scrolling past several posters sends one info request, for the last one.
                    vodSeriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            scheduleSelectedItem(position);
                        }
                    });
                }
            });
        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            // Focus moves to the no-data text so the D-pad still has a target while the grid is
            // hidden.
            noDataText.requestFocus();
        }
    }

    /**
     * Downscales the image to 40 percent, for example 1000×500 to 400×200, blurs it with the
     * RenderScript intrinsic at radius 5, and rounds all four corners by 20 px. Allocations,
     * script and context are destroyed before returning.
     */
    public static Bitmap blurBitmap(Bitmap image, Context context) {
        int scaledWidth = Math.round(image.getWidth() * 0.4f);
        int scaledHeight = Math.round(image.getHeight() * 0.4f);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(5f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return roundCorners(outputBitmap, 20.0f, 20.0f, 20.0f, 20.0f);
    }

    /**
     * Draws a white rounded rectangle, then draws the bitmap with SRC_IN, which keeps bitmap
     * pixels only where the shape was painted. The radii array holds an x and y radius for each
     * corner, clockwise from top-left.
     */
    private static Bitmap roundCorners(@NonNull Bitmap bitmap, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.WHITE;
        final Paint paint = new android.graphics.Paint();

        final Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        final Path path = new Path();
        final float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};

        paint.setAntiAlias(true);

        //Canvas
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        //Bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to analytics before the switch picks the action by view id.
        Analytics.getInstance().trackClick(view, this);
        switch (view.getId()) {
            case R.id.iv_search:
            case R.id.ll_search:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            case R.id.ll_livetv:
                openStreamList("live");
                break;
            case R.id.ll_movies:
                openStreamList("movie");
                break;
            case R.id.ll_series:
                // Open series category list screen
                openStreamList("series");
                break;
            case R.id.ll_epg:
                // Open category list with EPG view
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case R.id.ll_vpn:
                // Unsubscribed users with a loaded rewarded ad and in-app subscriptions enabled
                // see the reward dialog first; otherwise VPN opens only when the config turns VPN
                // on, and a no-permission toast shows in every other case.
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status() && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                    AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                } else {
                    if (remoteConfig!=null && remoteConfig.isIs_vpn_on()) {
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
            case R.id.ll_recent:
                Intent recintent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                recintent.putExtra("connectionInfoModel", connectionInfo);
                recintent.putExtra("media_type", "universal_history");
                startActivity(recintent);
                break;
            case R.id.ll_favourite:
                Intent favintent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                favintent.putExtra("connectionInfoModel", connectionInfo);
                favintent.putExtra("media_type", "universal_favourite");
                startActivity(favintent);
                break;
            case R.id.iv_radio:
                Intent radioIntent = new Intent(activity, LiveTVActivity.class);
                radioIntent.putExtra("connectionInfoModel", connectionInfo);
                radioIntent.putExtra("media_type", "radio_streams");
                requireActivity().startActivity(radioIntent);
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case R.id.ll_upgrade_to_premium:
                Intent premiumIntent = new Intent(activity, SettingsFragmentActivity.class);
                premiumIntent.putExtra("connectionInfoModel", connectionInfo);
                premiumIntent.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                premiumIntent.putExtra("req_tag", 20);
                startActivity(premiumIntent);
                break;

            case R.id.ll_catch_up:
                // Catch-up opens only when UtilMethods.isCatchUpAllowed accepts the config;
                // otherwise the same no-permission toast as VPN appears.
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent catchUpIntent = new Intent(activity, CategoryListActivity.class);
                    catchUpIntent.putExtra("connectionInfoModel", connectionInfo);
                    catchUpIntent.putExtra("media_type", "catch_up");
                    startActivity(catchUpIntent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_multi_screen:
                Intent multiIntent = new Intent(activity, MultiScreenActivity.class);
                multiIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(multiIntent);

                break;
            case R.id.ll_recording:

                // The handler list is checked first, and openRecordingPlugin then chooses between
                // the plugin chooser and the plugin settings screen.
                checkRecordingPlugin();
                openRecordingPlugin();
                break;
            case R.id.iv_wifi:
                Intent intentwifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intentwifi);
                break;
            case R.id.iv_setting:
                // After confirmation, the TV settings app opens when it is installed and the
                // generic system settings open otherwise; any exception from starting either one
                // becomes a toast.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
                                intent.setComponent(componentName);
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
            case R.id.iv_refresh:
                Intent refreshIntent = new Intent(activity, SettingsFragmentActivity.class);
                refreshIntent.putExtra("connectionInfoModel", connectionInfo);
                refreshIntent.putExtra("req_name", RequestNames.REFRESH);
                refreshIntent.putExtra("req_tag", 17);
                startActivity(refreshIntent);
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
            case R.id.iv_logout:
                // Logout asks for confirmation, while switch account below does not. Both clear
                // SessionState.isLoggedIn before AppHelper.logoutUser runs.
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        initializeControllerForSwitchAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                initializeControllerForSwitchAccount();
                break;

            case R.id.iv_reminder_list:
                Intent reminderintent = new Intent(activity, RemainderListActivity.class);
                reminderintent.putExtra("connectionInfoModel", connectionInfo);
                reminderintent.putExtra("media_type", "catch_up");
                startActivity(reminderintent);
                break;
            case R.id.ivNotification:
                Intent intentnotification = new Intent(activity, AnnouncementActivity.class);
                intentnotification.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intentnotification);
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void initializeControllerForSwitchAccount() {
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }

    /**
     * With no connection or no username or password, the item plays at once through
     * AppHelper.playMedia with the movie or series player preference, or the default player for
     * other models. Otherwise it opens the detail screen, behind a parental PIN dialog when the
     * movie or series is flagged.
     */
    public void openMediaDetail(final Context mContext, ConnectionInfoModel connectionInfoModel, final List<BaseModel> items, final int adapterPosition, String package_name) {
        final BaseModel item = items.get(adapterPosition);
        boolean isParentalPin = false;
        if (connectionInfoModel == null || TextUtils.isEmpty(connectionInfoModel.getUsername()) || TextUtils.isEmpty(connectionInfoModel.getPassword())) {
            String finalMediaType = RequestNames.DEFAULT_PLAYER;
            if (item instanceof VodModel) {
                finalMediaType = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (item instanceof SeriesModel) {
                finalMediaType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            AppHelper.playMedia(mContext, connectionInfoModel, item, finalMediaType, null, false);
        } else {
            UtilMethods.logDebug("pac123_", String.valueOf(mContext));
            UtilMethods.logDebug("pac123_connectionInfoModel", String.valueOf(connectionInfoModel));
            if (item instanceof VodModel) {
                isParentalPin = ((VodModel) item).isParental_control();
            } else if (item instanceof SeriesModel) {
                isParentalPin = ((SeriesModel) item).isParental_control();
            }
            if (isParentalPin) {
                // Dismissing the PIN dialog does nothing, so the user stays on the dashboard; only
                // an accepted PIN opens the detail screen.
                DialogUtils.showParentalControlDialog(mContext, new DialogListeners.ParentalControlListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {

                    }

                    @Override
                    public void onPinAccepted(Dialog dialog) {
                        Intent intent = new Intent(mContext, MovieSeriesDetailActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfoModel);
                        intent.putExtra("media_model", items.get(adapterPosition));
                        intent.putExtra("adapterpos", adapterPosition);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                Intent intent = new Intent(mContext, MovieSeriesDetailActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_model", items.get(adapterPosition));
                intent.putExtra("adapterpos", adapterPosition);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Builds the menu row in display order. The constant on each entry, not its position, is what
     * handleMenuClick and handleMenuFocus switch on. The 24/7 entry (constant 6) exists only in
     * code mode and shifts later positions by one; Live TV sits at index 1 outside code mode and
     * at index 2 in it.
     */
    private List<MenuModel> createMenuItems(List<MenuModel> menuItems) {
        List<MenuModel> tempmenuItems = new ArrayList<>();

        MenuModel menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_search));
        menuModel.setMenuIcon(R.drawable.ic_search_svg);
        menuModel.setMenuConstant(1);
        tempmenuItems.add(menuModel);

        if (FetchDataActivity.isCodeMode(connectionInfo)) {
            MenuModel menuModel247 = new MenuModel();
            menuModel247.setMenuName(activity.getResources().getString(R.string.str_dashboard_247));
            menuModel247.setMenuIcon(R.drawable.ic_247_video_white_24dp);
            menuModel247.setMenuConstant(6);
            tempmenuItems.add(menuModel247);
        }

        MenuModel livetv = new MenuModel();
        livetv.setMenuName(activity.getResources().getString(R.string.str_dashboard_live_tv));
        livetv.setMenuIcon(R.drawable.new_ic_tv);
        livetv.setMenuConstant(2);
        tempmenuItems.add(livetv);

        MenuModel epg = new MenuModel();
        epg.setMenuName(activity.getResources().getString(R.string.str_dashboard_epg));
        epg.setMenuIcon(R.drawable.new_ic_epg);
        epg.setMenuConstant(3);
        tempmenuItems.add(epg);

        MenuModel vod = new MenuModel();
        vod.setMenuName(activity.getResources().getString(R.string.str_dashboard_movie));
        vod.setMenuIcon(R.drawable.new_ic_movies);
        vod.setMenuConstant(4);
        tempmenuItems.add(vod);

        MenuModel series = new MenuModel();
        series.setMenuName(activity.getResources().getString(R.string.str_dashboard_series));
        series.setMenuIcon(R.drawable.new_ic_series);
        series.setMenuConstant(5);
        tempmenuItems.add(series);

        MenuModel vpn = new MenuModel();
        vpn.setMenuName(activity.getResources().getString(R.string.str_dashboard_vpn));
        vpn.setMenuIcon(R.drawable.ic_settings_vpn_svg);
        vpn.setMenuConstant(7);
        tempmenuItems.add(vpn);

        MenuModel favourite = new MenuModel();
        favourite.setMenuName(activity.getResources().getString(R.string.str_dashboard_favourites));
        favourite.setMenuIcon(R.drawable.new_ic_favourites);
        favourite.setMenuConstant(9);
        tempmenuItems.add(favourite);

        MenuModel recents = new MenuModel();
        recents.setMenuName(activity.getResources().getString(R.string.str_dashboard_recents));
        recents.setMenuIcon(R.drawable.new_ic_history);
        recents.setMenuConstant(8);
        tempmenuItems.add(recents);

        MenuModel catchi = new MenuModel();
        catchi.setMenuName(activity.getResources().getString(R.string.str_dashboard_catch_up));
        catchi.setMenuIcon(R.drawable.new_ic_catch_up);
        catchi.setMenuConstant(11);
        tempmenuItems.add(catchi);

        MenuModel recordings = new MenuModel();
        recordings.setMenuName(activity.getResources().getString(R.string.str_dashboard_recording));
        recordings.setMenuIcon(R.drawable.new_ic_recording);
        recordings.setMenuConstant(12);
        tempmenuItems.add(recordings);

        MenuModel multiScreen = new MenuModel();
        multiScreen.setMenuName(activity.getResources().getString(R.string.str_dashboard_multi_screen));
        multiScreen.setMenuIcon(R.drawable.new_ic_multi_screen);
        multiScreen.setMenuConstant(13);
        tempmenuItems.add(multiScreen);

        MenuModel settings = new MenuModel();
        settings.setMenuName(activity.getResources().getString(R.string.str_dashboard_settings));
        settings.setMenuIcon(R.drawable.new_ic_settings);
        settings.setMenuConstant(10);
        tempmenuItems.add(settings);
        return tempmenuItems;
    }

    /**
     * Does nothing until menuItems has entries. Clicks and focus changes are routed by position
     * into the same menuItems list.
     */
    public final void setupMenuAdapter() {
        if (menuItems != null && !menuItems.isEmpty()) {
            menuAdapter = new MenuAdapter(activity, menuItems, new MenuAdapter.MenuListener() {
                @Override
                public void onItemClick(MenuAdapter.ViewHolder holder, int position) {
                    handleMenuClick(menuItems, position);
                }

                @Override
                public void onItemFocus(MenuAdapter.ViewHolder holder, int position, boolean hasFocus) {
                    handleMenuFocus(holder, position, hasFocus);
                }
            }, true, menuLayout);
            if (AppHelper.isTvDevice(activity)) {
                connectionsGrid.setNumRows(1);
                connectionsGrid.setPreserveFocusAfterLayout(true);
            } else {
                connectionsGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
            }
            connectionsGrid.setAdapter(menuAdapter);
        }
    }

    /**
     * Translates the clicked entry's constant into the same actions as onClick, plus constant 6,
     * which opens the 24_7 stream list.
     */
    private void handleMenuClick(List<MenuModel> items, int position) {
        if (items != null && !items.isEmpty()) {
            MenuModel menuModel = items.get(position);
            switch (menuModel.getMenuConstant()) {
                case 1:
                    Intent in_search = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    in_search.putExtra("connectionInfoModel", connectionInfo);
                    in_search.putExtra("media_type", "universal_search");
                    startActivity(in_search);
                    break;
                case 2:
                    openStreamList("live");
                    break;
                case 3:
                    Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                    epgIntent.putExtra("connectionInfoModel", connectionInfo);
                    epgIntent.putExtra("media_type", "epg");
                    startActivity(epgIntent);
                    break;
                case 4:
                    openStreamList("movie");
                    break;
                case 5:
                    openStreamList("series");
                    break;
                case 6:
                    openStreamList("24_7");
                    break;
                case 7:
                    if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null
                            && activity.remoteConfig.getSub_in_app_status()
                            && AppHelper.isRewardAvailable(activity.rewardedAd)) {
                        AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header),
                                activity.getString(R.string.str_rewarded_unlock_vpn_text),
                                activity.rewardedAd);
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
                case 8:
                    Intent recentIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    recentIntent.putExtra("connectionInfoModel", connectionInfo);
                    recentIntent.putExtra("media_type", "universal_history");
                    startActivity(recentIntent);
                    break;
                case 9:
                    Intent favIntent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                    favIntent.putExtra("connectionInfoModel", connectionInfo);
                    favIntent.putExtra("media_type", "universal_favourite");
                    startActivity(favIntent);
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
                    checkRecordingPlugin();
                    openRecordingPlugin();
                    break;
                case 13:
                    Intent multiintent = new Intent(activity, MultiScreenActivity.class);
                    multiintent.putExtra("connectionInfoModel", connectionInfo);
                    startActivity(multiintent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Menu items are built at once, but the adapter is attached on a post to menuLayout, after the
     * current layout pass.
     */
    private void refreshMenuItems() {
        menuItems = createMenuItems(menuItems);
        menuLayout.post(this::setupMenuAdapter);
    }

    /**
     * Live TV, EPG, Movies and Series (constants 2 to 5) show the progress view because the
     * delayed action loads content; other entries hide it. If focus crosses three entries within
     * 500 ms, each removeCallbacks cancels the previous post, so only the last entry is acted on.
     */
    private void handleMenuFocus(MenuAdapter.ViewHolder holder, int position, boolean hasFocus) {
        if (menuItems != null && !menuItems.isEmpty() && hasFocus) {
            int menuConstant = menuItems.get(position).getMenuConstant();
            if (menuConstant == 2 || menuConstant == 3 || menuConstant == 4 || menuConstant == 5) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }

            selectedMenu = menuItems.get(position);
            menuHandler.removeCallbacks(menuSelectRunnable);
            menuHandler.postDelayed(menuSelectRunnable, 500);
        }
    }

    /**
     * Live TV and EPG both load live, which for code-mode and portal accounts checks the live
     * section and count; fetchMediaList for live only hides the progress view, so the grid keeps
     * its previous items.
     */
    private void onDelayedMenuSelected() {
        if (selectedMenu != null) {
            switch (selectedMenu.getMenuConstant()) {
                case 2: // Live TV
                case 3: // EPG
                    loadContent("live");
                    break;
                case 4: // Movies
                    loadContent("movie");
                    break;
                case 5: // Series
                    loadContent("series");
                    break;
                default:
                    progressView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The position is stored at once, and the info request follows 1000 ms after the last
     * selection.
     */
    private void scheduleSelectedItem(int selectedItem) {
        selectedPosition = selectedItem;
        delayHandler.removeCallbacks(selectionRunnable);
        delayHandler.postDelayed(selectionRunnable, 1000);
    }

    /**
     * Reads the full movie or series list for the connection's uid under the All category, using
     * the filtered query when the matching filter preference is on. onPostExecute passes the
     * result to showMediaList, which fills the cache; an empty result shows the no-data view.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaLoadTask extends BackgroundTask<Void, Void> {
        public String mediaType;
        public List<BaseModel> mediaList;

        public MediaLoadTask(String mediaType, List<BaseModel> mediaList) {
            this.mediaType = mediaType;
            this.mediaList = mediaList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // A fresh list is made on every run, so the constructor argument is never filled or
            // passed to showMediaList.
            mediaList = new ArrayList<>();

            if (mediaType.equalsIgnoreCase("movie")) {
                if (!MyApplication.getInstance().getPrefManager().isMovieFilterEnabled()) {
                    List<VodModel> allVodList = AppDatabase.getInstance(activity).getMovies(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(allVodList.size());
                    mediaList.addAll(allVodList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(activity).getMoviesFiltered(connectionInfo.getUid(), "All"));
                }
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (!MyApplication.getInstance().getPrefManager().isSeriesFilterEnabled()) {
                    List<SeriesModel> allseriesList = AppDatabase.getInstance(activity).getSeries(connectionInfo.getUid(), "All");
                    new StringBuilder().append("doInBackground: total movies:").append(allseriesList.size());
                    mediaList.addAll(allseriesList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(activity).getSeriesFiltered(connectionInfo.getUid(), "All"));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressView.setVisibility(View.GONE);
            showMediaList(mediaList);
        }
    }
}
