/*
 * Fetches a movie's or series' details from a server endpoint and hands them, parsed into the
 * app's models, to a ResponseListener. launchMovie and launchSeries both go through send, which
 * picks the action and id field, builds an ApiRequestTask and keeps the parse result in its
 * callback until onSuccess reports it. A POST failure of one of the two retryable kinds starts
 * send again in GET mode, and the GET attempt never retries. movieInfo and seriesInfo turn the
 * JSON into models and share firstBackdrop.
 */
package unnamed;

import android.app.Activity;

import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.MediaInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Loads what the player and detail screens need about a movie (get_vod_info) or a series
 * (get_series_info, with its seasons and episodes) from the panel's player_api.php. The request
 * is a multipart form POST; when it fails with no answer (0) or an HTTP error (5) it is sent once
 * more as a GET with the fields in the query.
 */
public class PlaybackLauncher {

    /**
     * Request kinds handed to ApiRequestTask; send uses REQUEST_GET only for the retry that
     * carries the fields in the query.
     */
    public static final int REQUEST_POST = 11111;
    public static final int REQUEST_GET = 11011;

    /**
     * Loads the movie streamId; the listener gets a MediaInfoModel in onMovieInfoLoaded.
     *
     * @param headers extra request headers, or null
     * @param url     the panel's player_api.php
     */
    public void launchMovie(Activity activity, ConnectionInfoModel connectionInfo, ResponseListener listener, HashMap<String, String> headers,
                            String streamId, SeriesInfoModel seriesInfo, BaseModel model, String url) {
        send(activity, connectionInfo, listener, headers, true, streamId, seriesInfo, model, url, false);
    }

    /**
     * Loads the series streamId; the listener gets a MediaInfoModel and seriesInfo, filled with
     * the series' details, seasons and episodes, in onSeriesInfoLoaded.
     */
    public void launchSeries(Activity activity, ConnectionInfoModel connectionInfo, ResponseListener listener, HashMap<String, String> headers,
                             String streamId, SeriesInfoModel seriesInfo, BaseModel model, String url) {
        send(activity, connectionInfo, listener, headers, false, streamId, seriesInfo, model, url, false);
    }

    private void send(Activity activity, ConnectionInfoModel connectionInfo, ResponseListener listener, HashMap<String, String> headers,
                      boolean isMovie, String streamId, SeriesInfoModel seriesInfo, BaseModel model, String url, boolean withGet) {
        // The credentials come from FetchDataActivity and depend on whether a movie or a series is
        // requested.
        String username = FetchDataActivity.getCodeModeUsername(isMovie, connectionInfo);
        String password = FetchDataActivity.getCodeModePassword(isMovie, connectionInfo);
        String action = isMovie ? "get_vod_info" : "get_series_info";
        String idField = isMovie ? "vod_id" : "series_id";
        String requestUrl = url;
        if (withGet) {
            // A LinkedHashMap keeps the fields in the order they are put: username, password,
            // action, id.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("username", username);
            params.put("password", password);
            params.put("action", action);
            params.put(idField, streamId);
            requestUrl = UtilMethods.buildUrl(url, params);
        }
        new ApiRequestTask(activity, withGet ? REQUEST_GET : REQUEST_POST, requestUrl, null, new ApiCallback() {
            // Each send builds a new callback, so these fields start empty on every attempt;
            // onResponse fills one of them and onSuccess reads them, which relies on onResponse
            // running first.
            MediaInfoModel mediaInfo;
            String parseError;

            @Override
            public void onStart() {
                listener.onRequestStarted();
            }

            @Override
            public RequestBody getRequestBody() {
                // In GET mode the fields already sit in requestUrl, so no body is sent.
                if (withGet) {
                    return null;
                }
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("username", String.valueOf(username))
                        .addFormDataPart("password", String.valueOf(password))
                        .addFormDataPart("action", action)
                        .addFormDataPart(idField, String.valueOf(streamId))
                        .build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return headers;
            }

            @Override
            public void onResponseStream(InputStream inputStream) {
                listener.onStreamResponse(inputStream);
            }

            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
                try {
                    // A response without an "info" object, or text that is not JSON, throws here
                    // and lands in parseError, leaving mediaInfo null.
                    JSONObject info = new JSONObject(response).getJSONObject("info");
                    // The series parser needs the whole response, since seasons and episodes sit
                    // beside "info", so the text is parsed again for it; for a series the line
                    // above only checks that "info" exists.
                    mediaInfo = isMovie ? movieInfo(info) : seriesInfo(new JSONObject(response), seriesInfo, model);
                } catch (JSONException e) {
                    parseError = String.valueOf(e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                // A null mediaInfo means parsing failed or onResponse never ran; it is reported as
                // ERROR_NO_RESPONSE with the parse message, which is the text "null" when there
                // was none, and no retry follows on this path.
                if (mediaInfo == null) {
                    listener.onRequestFailed(String.valueOf(parseError), ApiCallback.ERROR_NO_RESPONSE, withGet);
                } else if (isMovie) {
                    listener.onMovieInfoLoaded(mediaInfo);
                } else {
                    listener.onSeriesInfoLoaded(mediaInfo, seriesInfo);
                }
            }

            @Override
            public void onError(String msg, int errorCode) {
                // The listener hears of every failure, POST ones included, along with the withGet
                // flag; for the two retryable codes a GET attempt follows, so one launch can bring
                // the listener two outcomes.
                listener.onRequestFailed(String.valueOf(msg), errorCode, withGet);
                if (!withGet && (errorCode == ApiCallback.ERROR_HTTP_STATUS || errorCode == ApiCallback.ERROR_NO_RESPONSE)) {
                    // Same arguments with withGet true, so at most one extra request is made.
                    send(activity, connectionInfo, listener, headers, isMovie, streamId, seriesInfo, model, url, true);
                }
            }
        }).execute();
    }

    /** The movie fields of get_vod_info's "info". */
    static MediaInfoModel movieInfo(JSONObject info) {
        MediaInfoModel model = new MediaInfoModel();
        // optString gives an empty string for a missing key, so "o_name" wins when present and
        // "name" (or "") is the fallback.
        model.setName(info.optString("o_name", info.optString("name")));
        model.setPoster_image(info.optString("movie_image"));
        model.setBack_image(firstBackdrop(info));
        model.setYoutube_id(info.optString("youtube_trailer"));
        model.setGenre(info.optString("genre"));
        model.setPlot(info.optString("plot"));
        model.setCasts(info.optString("cast"));
        // A missing or non-numeric rating gives 0, and a missing duration_secs gives 0 from
        // optLong.
        model.setRating(info.optDouble("rating", 0));
        model.setDirector(info.optString("director"));
        model.setRelease_date(info.optString("releasedate"));
        model.setTmdb_id(info.optString("tmdb_id"));
        model.setDuration(info.optString("duration"));
        model.setDuration_sec(info.optLong("duration_secs"));
        return model;
    }

    /**
     * The series fields of get_series_info's "info" as a MediaInfoModel; fills series with the
     * details, the seasons and every episode (of model, a SeriesModel, when given).
     */
    static MediaInfoModel seriesInfo(JSONObject response, SeriesInfoModel series, BaseModel model) throws JSONException {
        JSONObject info = response.getJSONObject("info");
        MediaInfoModel media = new MediaInfoModel();
        media.setName(info.optString("name"));
        media.setPoster_image(info.optString("cover"));
        media.setBack_image(firstBackdrop(info));
        media.setYoutube_id(info.optString("youtube_trailer"));
        media.setGenre(info.optString("genre"));
        media.setPlot(info.optString("plot"));
        media.setCasts(info.optString("cast"));
        media.setRating(info.optDouble("rating", 0));
        media.setDirector(info.optString("director"));
        // The series key is "releaseDate", while movies read "releasedate".
        media.setRelease_date(info.optString("releaseDate"));

        // Without a SeriesModel both ids stay null, and so do every episode's series and category
        // ids.
        String seriesId = model instanceof SeriesModel ? ((SeriesModel) model).getSeries_id() : null;
        String categoryId = model instanceof SeriesModel ? ((SeriesModel) model).getCategory_id() : null;
        series.setName(info.optString("name"));
        series.setCover(info.optString("cover"));
        series.setPlot(info.optString("plot"));
        series.setCast(info.optString("cast"));
        series.setDirector(info.optString("director"));
        series.setGenre(info.optString("genre"));
        series.setReleaseDate(info.optString("releaseDate"));
        // The series keeps rating as text, while the MediaInfoModel above holds it as a number.
        series.setRating(info.optString("rating"));
        series.setBackdrop_path(firstBackdrop(info));
        series.setYoutube_trailer(info.optString("youtube_trailer"));
        series.setEpisode_run_time(info.optString("episode_run_time"));
        series.setCategory_id(categoryId);

        ArrayList<SeriesInfoModel.Seasons> seasons = new ArrayList<>();
        JSONArray seasonArray = response.optJSONArray("seasons");
        // A missing "seasons" array gives an empty list; an entry that is not an object throws
        // JSONException, leaving series partly filled with the fields already set.
        for (int i = 0; seasonArray != null && i < seasonArray.length(); i++) {
            JSONObject s = seasonArray.getJSONObject(i);
            SeriesInfoModel.Seasons season = new SeriesInfoModel.Seasons();
            season.setId(s.optString("id"));
            season.setName(s.optString("name"));
            season.setSeason_number(s.optString("season_number"));
            season.setEpisode_count(s.optString("episode_count"));
            season.setOverview(s.optString("overview"));
            season.setAir_date(s.optString("air_date"));
            season.setCover(s.optString("cover"));
            season.setCover_big(s.optString("cover_big"));
            seasons.add(season);
        }
        series.setSeasonList(seasons);

        ArrayList<SeriesInfoModel.Episodes> episodes = new ArrayList<>();
        JSONObject episodeMap = response.optJSONObject("episodes");
        if (episodeMap != null) {
            // "episodes" is an object holding one array per key; all arrays are flattened into one
            // list in the order the JSONObject yields its keys, and each episode's "season" field
            // is what still tells them apart.
            for (Iterator<String> keys = episodeMap.keys(); keys.hasNext(); ) {
                // A value that is not an array throws JSONException, which onResponse records as
                // the parse error.
                JSONArray list = episodeMap.getJSONArray(keys.next());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    JSONObject epInfo = e.optJSONObject("info");
                    SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
                    episode.setId(e.optString("id"));
                    episode.setEpisode_num(e.optString("episode_num"));
                    episode.setTitle(e.optString("title"));
                    episode.setContainer_extension(e.optString("container_extension"));
                    episode.setSeason(e.optString("season"));
                    episode.setCustom_sid(e.optString("custom_sid"));
                    episode.setAdded(e.optString("added"));
                    episode.setDirect_source(e.optString("direct_source"));
                    // Episodes without a nested "info" object keep only the top-level fields.
                    if (epInfo != null) {
                        episode.setPlot(epInfo.optString("plot"));
                        episode.setDuration(epInfo.optString("duration"));
                        episode.setDuration_secs(epInfo.optString("duration_secs"));
                        episode.setMovie_image(epInfo.optString("movie_image"));
                        episode.setRating(epInfo.optString("rating"));
                        episode.setReleasedate(epInfo.optString("releasedate"));
                        episode.setBitrate(epInfo.optString("bitrate"));
                    }
                    episode.setSeries_id(seriesId);
                    // Each episode takes the series name from "info", not from its own entry.
                    episode.setSeries_name(info.optString("name"));
                    episode.setCategory_id(categoryId);
                    episodes.add(episode);
                }
            }
        }
        series.setEpisodesList(episodes);
        return media;
    }

    /** The first entry of "backdrop_path" when it is an array, else null. */
    private static String firstBackdrop(JSONObject info) {
        JSONArray backdrops = info.optJSONArray("backdrop_path");
        // Example: ["a.jpg","b.jpg"] gives "a.jpg"; an empty array, or "backdrop_path" given as a
        // plain string, gives null.
        return backdrops != null && backdrops.length() > 0 ? backdrops.optString(0) : null;
    }
}
