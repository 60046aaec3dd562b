/*
 * Runs one download per start. onCreate reads the extras, sets the shared connectionKey and calls
 * download, which runs fetch on a BackgroundTask and turns its exceptions into a result code;
 * onPostExecute then either opens the next screen or shows an error. fetch asks source where each
 * kind of data lives: the connection's own panel, or for a code login the per-kind Xtream entries
 * in its stored server info. It reads JSON lists from player_api.php and the guide from xmltv.php,
 * all through one OkHttpClient. Everything is held in memory and written to the database, with
 * refresh dates in PrefManager, only after the required requests succeed; a failed guide only
 * leaves the stored guide unchanged. Static helpers at the end answer other screens' questions
 * about a connection.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.JsonMember247;
import com.zalnotec.androidx.videoplayer.models.mode_code.Livetv;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Movie;
import com.zalnotec.androidx.videoplayer.models.mode_code.ServerInfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Show;
import com.zalnotec.androidx.videoplayer.utils.PrefManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.BackgroundTask;

/**
 * Downloads a connection's data from its Xtream panel into the database: the account (user and
 * server info), live TV and its 24/7 channels, movies, series and the TV guide, then opens the
 * dashboard.
 * <p>
 * Extras: "connectionInfoModel"; "media_type" (live, 24_7, movie, series, epg) refreshes only that
 * kind of data (live also reloads the 24/7 channels and the guide), none or "isrefreshall" (or the
 * refresh page's "All") reloads everything; "fromMain" (started from inside the app: back to the
 * open dashboard), "isjumptodashboard" (the same, from a dashboard), "isfromsetting" (return to the
 * settings page), "isrefresh" (a refresh, not the first download).
 * <p>
 * A refused login, an inactive account or an unreachable server stores nothing and shows a message;
 * a first download then returns to the login screen.
 */
public class FetchDataActivity extends BaseActivity {

    /** The key of the connection opened last (getConnectionKey). */
    public static String connectionKey;

    /**
     * These are the values of the "media_type" extra, the members of the set requestedTypes
     * returns, and the kinds source switches on.
     */
    static final String LIVE = "live";
    static final String CHANNELS_247 = "24_7";
    static final String MOVIE = "movie";
    static final String SERIES = "series";
    static final String EPG = "epg";
    /** Live categories whose name starts with this are the 24/7 channels of an Xtream panel. */
    static final String PREFIX_247 = "24/7";

    /**
     * Result codes passed from doInBackground to onPostExecute; each non-OK code selects its own
     * error message.
     */
    private static final int OK = 0;
    private static final int INVALID_LOGIN = 1;
    private static final int INACTIVE = 2;
    private static final int UNREACHABLE = 3;

    private ConnectionInfoModel connectionInfo;
    private String mediaType;
    private boolean fromMain;
    private boolean isRefresh;
    private boolean isRefreshAll;
    private boolean isFromSetting;
    private boolean isJumpToDashboard;
    private TextView statusText;

    /**
     * One client serves every request of this download, so OkHttp can reuse its pooled connections
     * to the panel.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_data);
        statusText = findViewById(R.id.txt_fetch_status);
        Intent intent = getIntent();
        connectionInfo = intent.getParcelableExtra("connectionInfoModel");
        mediaType = intent.getStringExtra("media_type");
        fromMain = intent.getBooleanExtra("fromMain", false);
        isRefresh = intent.getBooleanExtra("isrefresh", false);
        isRefreshAll = intent.getBooleanExtra("isrefreshall", false);
        isFromSetting = intent.getBooleanExtra("isfromsetting", false);
        isJumpToDashboard = intent.getBooleanExtra("isjumptodashboard", false);
        // Without a connection there is nothing to fetch. The method returns before connectionKey
        // is touched.
        if (connectionInfo == null) {
            finish();
            return;
        }
        // Set before the download starts, so other screens can read which connection is being
        // loaded.
        connectionKey = getConnectionKey(connectionInfo);
        download();
    }

    /**
     * The kinds of data this start downloads.
     */
    private Set<String> requestedTypes() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // The full set applies when there is no media_type, the "isrefreshall" extra is set, or
        // the stored refresh-all preference is set. For example, "movie" with neither flag set
        // gives just {movie}.
        if (TextUtils.isEmpty(mediaType) || isRefreshAll || prefs.isRefreshAll()) {
            return new HashSet<>(Arrays.asList(LIVE, CHANNELS_247, MOVIE, SERIES, EPG));
        }
        if (mediaType.equals(LIVE)) {
            // Live also brings the 24/7 channels and the guide, because panel 24/7 channels are
            // cut from the live list and the guide is kept only for channel ids in these lists.
            return new HashSet<>(Arrays.asList(LIVE, CHANNELS_247, EPG));
        }
        // Any other value is taken as is. A name fetch does not know matches none of its branches,
        // so only the account check and the saving step run.
        return new HashSet<>(Arrays.asList(mediaType));
    }

    private void showStatus(int text) {
        // fetch runs on a worker thread, and views may only change on the UI thread.
        runOnUiThread(() -> statusText.setText(text));
    }

    private void download() {
        final Set<String> types = requestedTypes();
        new BackgroundTask<Void, Integer>() {
            @Override
            public Integer doInBackground(Void... voids) {
                try {
                    // RuntimeException also covers JSON of the wrong shape (for example
                    // getAsJsonObject on an array), so a bad answer reads as an unreachable server
                    // rather than a crash.
                    return fetch(types);
                } catch (InvalidLoginException e) {
                    return INVALID_LOGIN;
                } catch (InactiveAccountException e) {
                    return INACTIVE;
                } catch (IOException | RuntimeException e) {
                    return UNREACHABLE;
                }
            }

            @Override
            public void onPostExecute(Integer result) {
                // If the activity is already finishing, the result is dropped and no screen is
                // opened.
                if (isFinishing()) return;
                if (result == OK) {
                    openNext();
                } else {
                    // INVALID_LOGIN and INACTIVE get their own messages; UNREACHABLE, and any
                    // other code, falls to the last one.
                    int message = result == INVALID_LOGIN ? R.string.str_error_invalid_login
                            : result == INACTIVE ? R.string.str_error_account_no_longer_active
                            : R.string.str_error_server_unreachable;
                    Toast.makeText(FetchDataActivity.this, message, Toast.LENGTH_LONG).show();
                    // A first download goes back to the login screen. CLEAR_TOP with SINGLE_TOP
                    // reuses an existing login activity in the task instead of stacking a new one.
                    if (!fromMain) {
                        Intent intent = new Intent(FetchDataActivity.this, CustomLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        }.execute();
    }

    /**
     * After the download: back to the settings page, or on to the dashboard (the open one when
     * started from inside the app).
     */
    private void openNext() {
        // Started from settings, the activity only finishes, which returns to the settings page.
        if (!isFromSetting) {
            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            if (fromMain || isJumpToDashboard) {
                // When started from inside the app, CLEAR_TOP with SINGLE_TOP brings back the
                // dashboard already in the task and drops what is above it, instead of opening a
                // second dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Downloads everything first and stores it only once all of it arrived, so a failure leaves the
     * stored data as it was. Runs on a worker thread.
     */
    private int fetch(Set<String> types) throws IOException, InvalidLoginException, InactiveAccountException {
        AppDatabase db = AppDatabase.getInstance(this);
        // Every stored row is keyed by this connection id.
        long uid = connectionInfo.getUid();

        XstreamUserInfoModel userInfo = null;
        // Only panel logins are checked. For a code login userInfo stays null, so the account step
        // below and its connection update are skipped.
        if (!isCodeMode(connectionInfo)) {
            showStatus(R.string.str_fetch_account);
            userInfo = fetchAccount(source(connectionInfo, LIVE));
        }

        List<LiveChannelModel> live = null;
        List<LiveChannelModel247> channels247 = null;
        if (types.contains(LIVE) || types.contains(CHANNELS_247)) {
            showStatus(types.contains(LIVE) ? R.string.str_fetch_live : R.string.str_fetch_247);
            Source liveSource = source(connectionInfo, LIVE);
            // A missing source gives an empty list rather than an error, and that empty list is
            // still stored as the live list.
            List<LiveChannelModel> all = liveSource == null ? new ArrayList<>() : fetchLive(liveSource);
            // For a panel, the live list is downloaded even when only 24/7 was asked for, because
            // the 24/7 channels are filtered out of it.
            if (types.contains(LIVE)) {
                live = all;
            }
            if (types.contains(CHANNELS_247)) {
                // A code login has its own 24/7 source, and all of its channels count (null
                // prefix). A panel keeps only the categories whose names start with "24/7".
                if (isCodeMode(connectionInfo)) {
                    Source source247 = source(connectionInfo, CHANNELS_247);
                    channels247 = to247(source247 == null ? new ArrayList<>() : fetchLive(source247), null);
                } else {
                    channels247 = to247(all, PREFIX_247);
                }
            }
        }

        List<VodModel> movies = null;
        if (types.contains(MOVIE)) {
            showStatus(R.string.str_fetch_movies);
            Source source = source(connectionInfo, MOVIE);
            movies = source == null ? new ArrayList<>() : fetchMovies(source);
        }

        List<SeriesModel> series = null;
        if (types.contains(SERIES)) {
            showStatus(R.string.str_fetch_series);
            Source source = source(connectionInfo, SERIES);
            series = source == null ? new ArrayList<>() : fetchSeries(source);
        }

        List<EPGModel> guide = null;
        if (types.contains(EPG)) {
            showStatus(R.string.str_fetch_epg);
            Set<String> guideChannels = new HashSet<>();
            // Guide channel ids come from the freshly fetched lists when there are any, otherwise
            // from the stored ones. A guide-only refresh therefore still matches the channels
            // already saved.
            if (live != null) {
                for (LiveChannelModel channel : live) guideChannels.add(channel.epg_channel_id);
            } else {
                for (LiveChannelModel channel : db.dao().getAllLiveChannels(uid)) guideChannels.add(channel.epg_channel_id);
            }
            if (channels247 != null) {
                for (LiveChannelModel247 channel : channels247) guideChannels.add(channel.epg_channel_id);
            } else {
                for (LiveChannelModel247 channel : db.dao().getAll247Channels(uid)) guideChannels.add(channel.epg_channel_id);
            }
            // The guide always comes from the live source, whatever kind is being refreshed.
            Source source = source(connectionInfo, LIVE);
            try {
                // A null guide leaves the stored guide, its refresh date and the loaded flag
                // untouched.
                guide = source == null ? null : fetchGuide(source, guideChannels);
            } catch (IOException | RuntimeException e) {
                // A panel without a guide (or a broken one) still gives channels, movies and series.
                guide = null;
            }
        }

        showStatus(R.string.str_fetch_saving);
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        String today = today();
        // Non-null only for panel logins (see the account check above).
        if (userInfo != null) {
            userInfo.setConnection_id(uid);
            db.insertUserInfo(userInfo);
            // A blank expiry keeps the expire date already stored on the connection.
            if (!TextUtils.isEmpty(userInfo.getExpiry_date())) {
                connectionInfo.setExpire_date(userInfo.getExpiry_date());
            }
            connectionInfo.setXstreamTimeZone(userInfo.timezone);
            db.updateConnectionInfo(connectionInfo);
        }
        // Each kind is replaced only when it was fetched. Null means it was not requested, so its
        // stored rows and refresh date stay as they were.
        if (live != null) {
            db.replaceLiveChannels(uid, live);
            prefs.setLiveLastRefreshDate(today);
        }
        if (channels247 != null) {
            db.replace247Channels(uid, channels247);
            prefs.setChannels247LastRefreshDate(today);
        }
        if (movies != null) {
            db.replaceMovies(uid, movies);
            prefs.setMovieFetchDate(today);
            prefs.setMovieFullRefreshPending(false);
        }
        if (series != null) {
            db.replaceSeries(uid, series);
            prefs.setSeriesFetchDate(today);
            prefs.setSeriesFullRefreshPending(false);
        }
        if (guide != null) {
            db.replaceEpg(uid, guide);
            prefs.setEpgLastRefreshDate(today);
            prefs.setEpgLoaded(true);
        }
        // Only the full set from requestedTypes has five members, so the pending-refresh flags
        // clear only after everything has been reloaded.
        if (types.size() == 5) {
            prefs.setRefreshAll(false);
            prefs.setRefreshLive(false);
        }
        // Only the first download from the login screen sets these flags. Each flag is true only
        // for the kinds this download actually stored.
        if (!isRefresh && !fromMain) {
            // After a connection's first download the category list offers to archive categories.
            prefs.setLiveArchivePending(live != null);
            prefs.setMovieArchivePending(movies != null);
            prefs.setSeriesArchivePending(series != null);
        }
        return OK;
    }

    // ---- panel requests

    /** Where one kind of data comes from: the panel's player_api.php and its login. */
    static final class Source {
        /**
         * Base address of the panel, without "/player_api.php"; url() appends the path.
         */
        final String baseUrl;
        final String username;
        final String password;

        Source(String baseUrl, String username, String password) {
            this.baseUrl = baseUrl;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * The source of a kind of data: the connection's panel, or for a code login the Xtream source
     * its server info gives for that kind (null when it has none).
     */
    static Source source(ConnectionInfoModel model, String type) {
        // A panel login uses its own address and login for every kind of data.
        if (!isCodeMode(model)) {
            return new Source(model.getDomain_url(), model.getUsername(), model.getPassword());
        }
        // An absent or unreadable codelogindata gives null, which callers treat as "no source" (an
        // empty list in fetch).
        ServerInfo info = serverInfo(model);
        if (info == null) return null;
        // MOVIE, SERIES and CHANNELS_247 have their own entries. Every other type, including LIVE
        // and EPG, uses the live TV entry.
        switch (type) {
            case MOVIE:
                Movie movie = info.getMovie();
                return movie == null || !isXtream(movie.getType(), movie.getStatus()) ? null
                        : new Source(movie.getUrl(), movie.getUsername(), movie.getPassowrd());
            case SERIES:
                Show show = info.getShow();
                return show == null || !isXtream(show.getType(), show.getStatus()) ? null
                        : new Source(show.getUrl(), show.getUsername(), show.getPassowrd());
            case CHANNELS_247:
                JsonMember247 channels = info.getJsonMember247();
                return channels == null || !isXtream(channels.getType(), channels.getStatus()) ? null
                        : new Source(channels.getUrl(), channels.getUsername(), channels.getPassowrd());
            default:
                Livetv livetv = info.getLivetv();
                return livetv == null || !isXtream(livetv.getType(), livetv.getStatus()) ? null
                        : new Source(livetv.getUrl(), livetv.getUsername(), livetv.getPassowrd());
        }
    }

    private static boolean isXtream(String type, boolean status) {
        // The entry must be enabled and of type Xtream in any case; entries of other types give no
        // source here.
        return "Xtream".equalsIgnoreCase(type) && status;
    }

    private static ServerInfo serverInfo(ConnectionInfoModel model) {
        try {
            // Gson returns null for null or empty input, which the next line turns into a null
            // ServerInfo.
            ModelServerinfo info = new Gson().fromJson(model.getCodelogindata(), ModelServerinfo.class);
            return info == null ? null : info.getServerInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String trimSlash(String url) {
        // Trailing slashes are removed so that appending "/player_api.php" gives exactly one
        // slash; null becomes an empty string.
        String base = url == null ? "" : url.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    private HttpUrl.Builder url(Source source, String path) throws IOException {
        // HttpUrl.parse returns null for text that is not an http or https address, so a bad base
        // address reaches download as an IOException, which it reports as UNREACHABLE.
        HttpUrl url = HttpUrl.parse(trimSlash(source.baseUrl) + path);
        if (url == null) throw new IOException("Not a URL: " + source.baseUrl);
        // addQueryParameter percent-encodes its values, so special characters in the login are
        // sent intact.
        return url.newBuilder()
                .addQueryParameter("username", source.username)
                .addQueryParameter("password", source.password);
    }

    private String get(HttpUrl url) throws IOException {
        // try-with-resources closes the response once the body has been read as a string.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status becomes an IOException, so download reports the server as
            // unreachable.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private JsonElement playerApi(Source source, String action) throws IOException {
        HttpUrl.Builder url = url(source, "/player_api.php");
        if (action != null) url.addQueryParameter("action", action);
        // A body that is not JSON makes parseString throw JsonSyntaxException, a RuntimeException.
        return JsonParser.parseString(get(url.build()));
    }

    /**
     * The account check: player_api.php without an action gives user_info and server_info. auth 0
     * is a refused login; a status other than Active is an account that may not be used.
     */
    private XstreamUserInfoModel fetchAccount(Source source) throws IOException, InvalidLoginException, InactiveAccountException {
        // An answer that is not a JSON object throws IllegalStateException here, which download
        // reports as UNREACHABLE.
        JsonObject answer = playerApi(source, null).getAsJsonObject();
        JsonObject user = answer.has("user_info") && answer.get("user_info").isJsonObject() ? answer.getAsJsonObject("user_info") : null;
        // auth is compared as text, so both the number 1 and the string "1" pass, while 0, a
        // missing value, or a missing user_info are refused.
        if (user == null || !"1".equals(text(user, "auth"))) {
            throw new InvalidLoginException();
        }
        String status = text(user, "status");
        // A missing status passes, and "active" in any case passes; every other value stops the
        // download before anything is stored.
        if (status != null && !status.equalsIgnoreCase("Active")) {
            throw new InactiveAccountException();
        }
        XstreamUserInfoModel model = new XstreamUserInfoModel();
        model.setUser_name(text(user, "username"));
        model.setAccount_status(status);
        model.setExpiry_date(text(user, "exp_date"));
        // Only "0" reads "No"; any other value, including a missing one, reads "Yes".
        model.setIs_trial("0".equals(text(user, "is_trial")) ? "No" : "Yes");
        model.setActive_connection(text(user, "active_cons"));
        model.setCreated_at(text(user, "created_at"));
        model.setMax_connection(text(user, "max_connections"));
        // server_info is optional; without it those fields stay unset.
        if (answer.has("server_info") && answer.get("server_info").isJsonObject()) {
            JsonObject server = answer.getAsJsonObject("server_info");
            model.setUrl(text(server, "url"));
            model.setPort(text(server, "port"));
            model.setHttps_port(text(server, "https_port"));
            model.setServer_protocol(text(server, "server_protocol"));
            model.setRtmp_port(text(server, "rtmp_port"));
            model.setTimezone(text(server, "timezone"));
            model.setTimestamp_now(text(server, "timestamp_now"));
            model.setTime_now(text(server, "time_now"));
        }
        return model;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // Missing values, JSON null, objects and arrays give null; numbers and booleans come back
        // as their text.
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /**
     * A panel's categories of one kind: id to name, in the panel's order.
     */
    private Map<String, String> fetchCategories(Source source, String action) throws IOException {
        // LinkedHashMap keeps the panel's order, which sortByCategory uses. If an id repeats, the
        // later name wins but the id keeps its first place.
        Map<String, String> names = new java.util.LinkedHashMap<>();
        JsonElement answer = playerApi(source, action);
        // An answer that is not an array, such as an error object, gives no categories.
        if (answer.isJsonArray()) {
            for (JsonElement element : answer.getAsJsonArray()) {
                // An element that is not an object throws IllegalStateException, which ends the
                // download as UNREACHABLE.
                JsonObject category = element.getAsJsonObject();
                names.put(text(category, "category_id"), text(category, "category_name"));
            }
        }
        return names;
    }

    private <T> List<T> fetchList(Source source, String action, Class<T[]> type) throws IOException {
        JsonElement answer = playerApi(source, action);
        // An answer that is not an array gives an empty list, which is still stored in place of
        // the old data.
        if (!answer.isJsonArray()) return new ArrayList<>();
        // Copied into an ArrayList because Arrays.asList is fixed-size, and sortByCategory sorts
        // the list in place.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(answer, type)));
    }

    private List<LiveChannelModel> fetchLive(Source source) throws IOException {
        Map<String, String> categories = fetchCategories(source, "get_live_categories");
        List<LiveChannelModel> channels = fetchList(source, "get_live_streams", LiveChannelModel[].class);
        // Channels whose category_id the panel did not list get a null category_name; for a panel
        // login this keeps them out of the 24/7 list.
        for (LiveChannelModel channel : channels) channel.category_name = categories.get(channel.category_id);
        // Named first, then sorted; the same two steps follow in fetchMovies and fetchSeries.
        sortByCategory(channels, categories);
        return channels;
    }

    private List<VodModel> fetchMovies(Source source) throws IOException {
        Map<String, String> categories = fetchCategories(source, "get_vod_categories");
        List<VodModel> movies = fetchList(source, "get_vod_streams", VodModel[].class);
        for (VodModel movie : movies) movie.category_name = categories.get(movie.category_id);
        sortByCategory(movies, categories);
        return movies;
    }

    private List<SeriesModel> fetchSeries(Source source) throws IOException {
        Map<String, String> categories = fetchCategories(source, "get_series_categories");
        List<SeriesModel> series = fetchList(source, "get_series", SeriesModel[].class);
        for (SeriesModel show : series) show.category_name = categories.get(show.category_id);
        sortByCategory(series, categories);
        return series;
    }

    /**
     * Orders items by their category's place in the panel's category list (items of a category the
     * panel did not list come last). The sort is stable, so the items' order within a category
     * stays, and the database keeps both orders.
     */
    private static <T> void sortByCategory(List<T> items, Map<String, String> categories) {
        Map<String, Integer> position = new java.util.HashMap<>();
        // Positions follow the map's order. For example, categories "5" then "2" give 5→0 and 2→1.
        for (String id : categories.keySet()) position.put(id, position.size());
        // Collections.sort is a stable merge sort. With the example above, an item of category "9"
        // gets place 2 (the map's size) and sorts after everything listed.
        Collections.sort(items, (a, b) -> Integer.compare(place(position, a), place(position, b)));
    }

    private static int place(Map<String, Integer> position, Object item) {
        Integer place = position.get(categoryId(item));
        // An item with no id, or an id the panel did not list, gets the map's size, one past the
        // last listed position.
        return place == null ? position.size() : place;
    }

    private static String categoryId(Object item) {
        if (item instanceof LiveChannelModel) return ((LiveChannelModel) item).category_id;
        if (item instanceof VodModel) return ((VodModel) item).category_id;
        // Anything that is not a live channel or movie is cast to SeriesModel; only these three
        // types are passed in.
        return ((SeriesModel) item).category_id;
    }

    /**
     * The 24/7 channels among live channels: those of the categories whose name starts with the
     * prefix (all of them when the prefix is null).
     */
    static List<LiveChannelModel247> to247(List<LiveChannelModel> channels, String prefix) {
        List<LiveChannelModel247> list = new ArrayList<>();
        for (LiveChannelModel channel : channels) {
            // The match is case-sensitive and must be at the very start: "24/7 News" is kept,
            // "News 24/7" is not. A null category name is skipped whenever a prefix is given.
            if (prefix != null && (channel.category_name == null || !channel.category_name.startsWith(prefix))) {
                continue;
            }
            // A new object copied field by field; only the fields listed here carry over.
            LiveChannelModel247 model = new LiveChannelModel247();
            model.num = channel.num;
            model.name = channel.name;
            model.stream_type = channel.stream_type;
            model.stream_id = channel.stream_id;
            model.stream_icon = channel.stream_icon;
            model.epg_channel_id = channel.epg_channel_id;
            model.added = channel.added;
            model.category_id = channel.category_id;
            model.category_name = channel.category_name;
            model.tv_archive = channel.tv_archive;
            model.linkTS = channel.linkTS;
            model.linkM3u8 = channel.linkM3u8;
            list.add(model);
        }
        return list;
    }

    /**
     * The panel's XMLTV guide (xmltv.php), kept for the given guide channel ids.
     */
    private List<EPGModel> fetchGuide(Source source, Set<String> channels) throws IOException {
        HttpUrl url = url(source, "/xmltv.php").build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is parsed as a stream rather than read into one string first.
            return parseXmltv(response.body().byteStream(), channels);
        }
    }

    /**
     * Reads the programme elements of an XMLTV document whose channel is one of the given ids.
     */
    static List<EPGModel> parseXmltv(InputStream in, Collection<String> channels) throws IOException {
        List<EPGModel> programmes = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the document itself.
            parser.setInput(in, null);
            EPGModel programme = null;
            String text = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // text is reset at every start tag, so an element with no text does not pick
                    // up the text of an earlier element.
                    text = null;
                    if ("programme".equals(parser.getName())) {
                        String channel = parser.getAttributeValue(null, "channel");
                        // A programme for a channel not in the set leaves programme null, so its
                        // title and description are skipped by the END_TAG branch.
                        programme = channels.contains(channel) ? new EPGModel() : null;
                        if (programme != null) {
                            programme.epg_channel_id = channel;
                            programme.start_time = parseXmltvTime(parser.getAttributeValue(null, "start"));
                            programme.end_time = parseXmltvTime(parser.getAttributeValue(null, "stop"));
                        }
                    }
                } else if (event == XmlPullParser.TEXT) {
                    // Keeps the most recent text event, which the matching end tag stores.
                    text = parser.getText();
                } else if (event == XmlPullParser.END_TAG && programme != null) {
                    if ("title".equals(parser.getName())) {
                        programme.programme_title = text == null ? "" : text.trim();
                    } else if ("desc".equals(parser.getName())) {
                        programme.programme_desc = text == null ? "" : text.trim();
                    } else if ("programme".equals(parser.getName())) {
                        // A programme is added only when its end tag arrives; one cut short by the
                        // end of the document is dropped.
                        programmes.add(programme);
                        programme = null;
                    }
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | ParseException e) {
            // Parse errors are wrapped in IOException, which fetch catches for the guide only,
            // leaving the stored guide as it was.
            throw new IOException(e);
        }
        return programmes;
    }

    /**
     * An XMLTV time ("20240101120000 +0100"; without an offset it is UTC) in milliseconds.
     */
    static long parseXmltvTime(String value) throws ParseException {
        String time = value.trim();
        SimpleDateFormat format;
        // Anything after the first 14 digits is taken as the zone offset. The digits and offset
        // are rejoined with exactly one space, so an offset with or without a space before it
        // parses the same way.
        if (time.length() > 14) {
            format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            time = time.substring(0, 14) + " " + time.substring(14).trim();
        } else {
            format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // Without an offset the time is read as UTC rather than in the device's zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.parse(time).getTime();
    }

    private static String today() {
        // Today's date on the device's calendar, stored as the refresh date of each kind that was
        // saved.
        return String.valueOf(android.text.format.DateFormat.format("dd-MMM-yyyy", Calendar.getInstance()));
    }

    /**
     * Checked exceptions that download turns into the INVALID_LOGIN and INACTIVE results.
     */
    static final class InvalidLoginException extends Exception {
    }

    static final class InactiveAccountException extends Exception {
    }

    // ---- what other screens ask about a connection

    /**
     * Whether the connection is a code login: its sources come from the server info kept in
     * codelogindata (a ModelServerinfo JSON) rather than from its own URL and login.
     */
    public static boolean isCodeMode(ConnectionInfoModel model) {
        // A null model, or one with empty codelogindata, is a panel login.
        return model != null && !TextUtils.isEmpty(model.getCodelogindata());
    }

    /**
     * The player_api.php address movie (true) or series (false) requests go to.
     */
    public static String getCodeModeUrl(boolean isMovie, ConnectionInfoModel model) {
        // A panel login gives its own address plus "/player_api.php"; a code login without an
        // enabled Xtream entry for the kind gives null.
        Source source = source(model, isMovie ? MOVIE : SERIES);
        return source == null ? null : trimSlash(source.baseUrl) + "/player_api.php";
    }

    /** The username for movie (true) or series (false) requests. */
    public static String getCodeModeUsername(boolean isMovie, ConnectionInfoModel model) {
        Source source = source(model, isMovie ? MOVIE : SERIES);
        return source == null ? null : source.username;
    }

    /** The password for movie (true) or series (false) requests. */
    public static String getCodeModePassword(boolean isMovie, ConnectionInfoModel model) {
        Source source = source(model, isMovie ? MOVIE : SERIES);
        return source == null ? null : source.password;
    }

    /**
     * Whether the connection's data has been downloaded.
     */
    public static boolean hasFetchedData(ConnectionInfoModel model) {
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        long uid = model.getUid();
        // True when any of the four stored counts is above zero; the guide is not counted.
        return db.getLiveChannelCount(uid) + db.get247ChannelCount(uid) + db.getMovieCount(uid) + db.getSeriesCount(uid) > 0;
    }

    /**
     * A key naming the connection.
     */
    public static String getConnectionKey(ConnectionInfoModel model) {
        // The uid as text, so connections with the same uid get the same key.
        return String.valueOf(model.getUid());
    }

    /**
     * Whether the connection has 24/7 channels: a code login with a 24/7 source, or a panel with
     * "24/7" categories.
     */
    public static boolean isLive247(ConnectionInfoModel model) {
        if (isCodeMode(model)) {
            ServerInfo info = serverInfo(model);
            JsonMember247 channels = info == null ? null : info.getJsonMember247();
            // For a code login, a 24/7 entry also counts when it only has an M3U address, even if
            // it is not an enabled Xtream source.
            return channels != null && (isXtream(channels.getType(), channels.getStatus()) || channels.getM3url() != null);
        }
        // A panel login counts as 24/7 only once channels from "24/7" categories are stored, so it
        // reads false before the first download.
        return AppDatabase.getInstance(MyApplication.getContext()).get247ChannelCount(model.getUid()) > 0;
    }
}
