/*
 * Shows the detail screen for one list item and fetches fuller info for it. onCreate reads the
 * extras, shows the list's name at once and starts LoadInfoTask when both connection and model are
 * present. The task calls requestInfo on a background thread, picks fields with text(), and for a
 * series builds a SeriesInfoModel with parseSeries. onPostExecute applies the results on the UI
 * thread and stores seriesInfo, which play() needs before it can open a series' seasons.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppHelper;
import unnamed.BackgroundTask;

/**
 * A movie's or series' title, plot and image from the panel's get_vod_info / get_series_info,
 * with a Play action: a movie plays in the movie player; a series opens its seasons
 * (CategoryListActivity "seasons"). Extras: "connectionInfoModel", "media_model" (VodModel or
 * SeriesModel), "adapterpos".
 */
public class MovieSeriesDetailActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfo;
    public BaseModel mediaModel;
    public int adapterPosition;
    /**
     * Set only after a series' info has loaded; until then play() does nothing for a series.
     */
    public SeriesInfoModel seriesInfo;

    public ImageView posterView;
    public TextView titleView;
    public TextView plotView;
    public TextView playButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series_detail);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaModel = getIntent().getParcelableExtra("media_model");
        // -1 when the extra is absent.
        adapterPosition = getIntent().getIntExtra("adapterpos", -1);
        posterView = findViewById(R.id.iv_poster);
        titleView = findViewById(R.id.text_title);
        plotView = findViewById(R.id.text_plot);
        playButton = findViewById(R.id.btn_play);
        progressBar = findViewById(R.id.progressBar);
        playButton.setOnClickListener(v -> play());
        // The name the list already had shows at once, so the screen has a title while the request
        // runs; the answer may replace it later.
        if (mediaModel instanceof VodModel) {
            titleView.setText(((VodModel) mediaModel).getName());
        } else if (mediaModel instanceof SeriesModel) {
            titleView.setText(((SeriesModel) mediaModel).getName());
        }
        // Without a connection or a model nothing is requested: the screen keeps the list's title
        // only and the progress bar is never shown.
        if (connectionInfo != null && mediaModel != null) {
            new LoadInfoTask().execute();
        }
    }

    public final void play() {
        if (mediaModel instanceof VodModel) {
            // A movie plays straight away with the player chosen in the preferences; it needs no
            // loaded info.
            AppHelper.playMedia(this, connectionInfo, mediaModel,
                    MyApplication.getInstance().getPrefManager().getMoviePlayer(), null, false);
        } else if (mediaModel instanceof SeriesModel && seriesInfo != null) {
            // The seasons screen gets the series through the application object rather than the
            // intent, so this must be set before startActivity.
            MyApplication.getInstance().setSeriesInfoModel(seriesInfo);
            Intent intent = new Intent(this, CategoryListActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "seasons");
            startActivity(intent);
        }
    }

    /** POSTs the info request to the connection's player_api.php and returns the JSON answer. */
    private JsonObject requestInfo() throws Exception {
        // Anything that is not a VodModel is cast to SeriesModel below, so mediaModel must be one
        // of the two.
        boolean isMovie = mediaModel instanceof VodModel;
        FormBody.Builder form = new FormBody.Builder()
                .add("username", connectionInfo.getUsername())
                .add("password", connectionInfo.getPassword());
        if (isMovie) {
            form.add("action", "get_vod_info").add("vod_id", String.valueOf(((VodModel) mediaModel).getStream_id()));
        } else {
            form.add("action", "get_series_info").add("series_id", String.valueOf(((SeriesModel) mediaModel).getSeries_id()));
        }
        Request request = new Request.Builder()
                .url(connectionInfo.getDomain_url() + "/player_api.php")
                .post(form.build())
                .build();
        // execute() blocks, so this must run off the main thread, as it does in doInBackground.
        // The try-with-resources closes the response once the body is read. An answer that is not
        // a JSON object makes getAsJsonObject throw, and the caller turns that into false.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Reads a primitive as text, so a number 42 becomes "42". A missing key, a JSON null, an
     * object or an array all give null, so callers test for null instead of catching.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** The series' seasons and episodes from a get_series_info answer. */
    private SeriesInfoModel parseSeries(JsonObject answer, JsonObject info) {
        Gson gson = new Gson();
        SeriesInfoModel model = new SeriesInfoModel();
        model.setName(text(info, "name"));
        model.setCover(text(info, "cover"));
        model.setPlot(text(info, "plot"));
        // The category is taken from the list's model, not from the answer.
        model.setCategory_id(((SeriesModel) mediaModel).getCategory_id());
        ArrayList<SeriesInfoModel.Seasons> seasons = new ArrayList<>();
        if (answer.has("seasons") && answer.get("seasons").isJsonArray()) {
            for (JsonElement season : answer.getAsJsonArray("seasons")) {
                seasons.add(gson.fromJson(season, SeriesInfoModel.Seasons.class));
            }
        }
        ArrayList<SeriesInfoModel.Episodes> episodes = new ArrayList<>();
        // "episodes" is an object keyed by season, each value an array of episodes. For example
        // {"1":[{…},{…}]} gives two episodes for season "1".
        if (answer.has("episodes") && answer.get("episodes").isJsonObject()) {
            for (Map.Entry<String, JsonElement> season : answer.getAsJsonObject("episodes").entrySet()) {
                for (JsonElement element : season.getValue().getAsJsonArray()) {
                    JsonObject given = element.getAsJsonObject();
                    SeriesInfoModel.Episodes episode = gson.fromJson(given, SeriesInfoModel.Episodes.class);
                    // The map key fills in the season when the episode object has none, so each
                    // episode carries a season.
                    if (episode.getSeason() == null) {
                        episode.setSeason(season.getKey());
                    }
                    // Plot, image and duration sit in the episode's nested "info" object; without
                    // it they keep whatever Gson set.
                    if (given.has("info") && given.get("info").isJsonObject()) {
                        JsonObject episodeInfo = given.getAsJsonObject("info");
                        episode.setPlot(text(episodeInfo, "plot"));
                        episode.setMovie_image(text(episodeInfo, "movie_image"));
                        episode.setDuration(text(episodeInfo, "duration"));
                    }
                    // Each episode is stamped with the series' id and with the name parsed above,
                    // which may be null.
                    episode.setSeries_id(String.valueOf(((SeriesModel) mediaModel).getSeries_id()));
                    episode.setSeries_name(model.getName());
                    episodes.add(episode);
                }
            }
        }
        model.setSeasonList(seasons);
        model.setEpisodesList(episodes);
        return model;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadInfoTask extends BackgroundTask<Void, Boolean> {
        /**
         * Written on the background thread and read in onPostExecute, which runs after
         * doInBackground has returned.
         */
        String title;
        String plot;
        String image;
        SeriesInfoModel series;

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                JsonObject answer = requestInfo();
                // An answer without an "info" object counts as a failure, the same as a network or
                // parse error.
                if (!answer.has("info") || !answer.get("info").isJsonObject()) {
                    return false;
                }
                JsonObject info = answer.getAsJsonObject("info");
                title = text(info, "name");
                // Falls back to "o_name" when "name" is missing or not a primitive.
                if (title == null) {
                    title = text(info, "o_name");
                }
                plot = text(info, "plot");
                // A movie's picture is under "movie_image", a series' under "cover".
                image = text(info, mediaModel instanceof VodModel ? "movie_image" : "cover");
                if (mediaModel instanceof SeriesModel) {
                    series = parseSeries(answer, info);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean loaded) {
            // The answer can arrive after the screen is closed; the views are then left untouched.
            if (isDestroyed()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // On failure the list's title stays and seriesInfo stays null, so Play does nothing
            // for a series.
            if (!loaded) {
                plotView.setText(R.string.str_error_unknown);
                return;
            }
            if (title != null) {
                titleView.setText(title);
            }
            plotView.setText(plot);
            // Null for a movie; for a series, Play starts working from this point.
            seriesInfo = series;
            if (image != null && !image.isEmpty()) {
                Glide.with(MovieSeriesDetailActivity.this).load(image).into(posterView);
            }
        }
    }
}
