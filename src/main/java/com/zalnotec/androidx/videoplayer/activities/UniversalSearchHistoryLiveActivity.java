/*
 * Builds one list of mixed items for search, recents or favourites, then opens the tapped item in
 * the matching screen. The flow runs load → LoadTask → read on a background thread → show, which
 * keeps the models in results and gives the adapter their labels from nameOf. The adapter reports
 * a tapped position to open, which indexes results, so results and the adapter are always replaced
 * together. Search reloads on every text change, while the other two modes load once in onCreate.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundTask;
import unnamed.NameListAdapter;

/**
 * Search, recents and favourites of one connection, by the extra "media_type":
 * universal_search (channels, movies and series whose name contains the typed text),
 * universal_history (the live channels played, latest first) or universal_favourite (the
 * favourite channels, 24/7 channels, movies and series). A channel opens full-screen live TV, a
 * 24/7 channel its category; a movie or series opens its detail screen. Extra "connectionInfoModel".
 */
public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public static final String SEARCH = "universal_search";
    public static final String HISTORY = "universal_history";
    public static final String FAVOURITE = "universal_favourite";

    public ConnectionInfoModel connectionInfo;
    public String mediaType;
    /**
     * Replaced, not appended, by each show(); positions from the current adapter index into it.
     */
    public List<BaseModel> results = new ArrayList<>();

    public TextView titleView;
    public EditText searchView;
    public RecyclerView resultList;
    public TextView noDataText;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history_live);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        titleView = findViewById(R.id.text_title);
        searchView = findViewById(R.id.et_search);
        resultList = findViewById(R.id.recycler_results);
        noDataText = findViewById(R.id.text_no_data);
        progressBar = findViewById(R.id.progressBar);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        if (SEARCH.equals(mediaType)) {
            titleView.setText(R.string.str_search);
            searchView.setVisibility(View.VISIBLE);
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit starts a load. The text is trimmed, so "  ab " searches "ab", and
                    // whitespace alone clears the list.
                    load(s.toString().trim());
                }
            });
            searchView.requestFocus();
        } else {
            titleView.setText(HISTORY.equals(mediaType) ? R.string.str_recents : R.string.str_favourites);
            // A null query passes load's empty check, because that check applies only to the
            // search mode.
            load(null);
        }
    }

    /** Loads the list for this screen; for the search, the matches of the text (none when empty). */
    public final void load(String query) {
        // No connection, or a search with an empty box (for example after the text is cleared),
        // shows an empty list at once without touching the database. Because this runs
        // synchronously, a task still running for older text then finds that text no longer
        // matches and is dropped.
        if (connectionInfo == null || (SEARCH.equals(mediaType) && (query == null || query.isEmpty()))) {
            show(new ArrayList<>());
            return;
        }
        new LoadTask(query).execute();
    }

    /**
     * Runs on LoadTask's background thread. Matches are appended by kind, in this order: channels,
     * movies, series; favourites also include 24/7 channels after the channels.
     */
    private List<BaseModel> read(String query) {
        AppDatabase db = AppDatabase.getInstance(this);
        long uid = connectionInfo.getUid();
        List<BaseModel> list = new ArrayList<>();
        if (SEARCH.equals(mediaType)) {
            list.addAll(db.searchLiveChannels(uid, query));
            list.addAll(db.searchMovies(uid, query));
            list.addAll(db.searchSeries(uid, query));
        } else if (HISTORY.equals(mediaType)) {
            list.addAll(db.getRecentChannels(uid));
        } else if (FAVOURITE.equals(mediaType)) {
            list.addAll(db.loadFavouriteChannelsWithEpg(uid, "all", false));
            list.addAll(db.getArchiveFavourites(uid, "all", false));
            list.addAll(db.getFavouriteMovies(uid));
            list.addAll(db.getFavouriteSeries(uid));
        }
        return list;
    }

    public final void show(List<BaseModel> list) {
        results = list;
        // The "no data" text shows only when the new list is empty.
        noDataText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<>();
        for (BaseModel model : list) {
            names.add(nameOf(model));
        }
        resultList.setAdapter(new NameListAdapter(this, names, this::open));
    }

    /**
     * Prefixes each name with its kind, e.g. "Movies: <name>", so mixed results can be told apart.
     * A model of any other type gets an empty label but still keeps its position.
     */
    private String nameOf(BaseModel model) {
        if (model instanceof LiveChannelWithEpgModel) {
            return getString(R.string.str_live_tv) + ": " + ((LiveChannelWithEpgModel) model).getLiveTVModel().getName();
        } else if (model instanceof LiveChannel247WithEpgModel) {
            return getString(R.string.str_247) + ": " + ((LiveChannel247WithEpgModel) model).getLiveTVModel().getName();
        } else if (model instanceof VodModel) {
            return getString(R.string.str_movies) + ": " + ((VodModel) model).getName();
        } else if (model instanceof SeriesModel) {
            return getString(R.string.str_series) + ": " + ((SeriesModel) model).getName();
        }
        return "";
    }

    public final void open(int position) {
        BaseModel model = results.get(position);
        Intent intent;
        // A live channel opens full-screen live TV on that channel, with its group so the channel
        // list starts there.
        if (model instanceof LiveChannelWithEpgModel) {
            LiveChannelWithEpgModel channel = (LiveChannelWithEpgModel) model;
            intent = new Intent(this, LiveTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", channel);
            intent.putExtra("currentlySelectedGroupName", channel.getLiveTVModel().getCategory_name());
        } else if (model instanceof LiveChannel247WithEpgModel) {
            // A 24/7 item passes only its category, so that screen opens on the group rather than
            // the channel.
            intent = new Intent(this, LiveTVActivity247.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName", ((LiveChannel247WithEpgModel) model).getLiveTVModel().getCategory_name());
        } else {
            // Every other model goes to the detail screen, which loads info only for movies and
            // series.
            intent = new Intent(this, MovieSeriesDetailActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_model", model);
            intent.putExtra("adapterpos", position);
        }
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends BackgroundTask<Void, List<BaseModel>> {
        private final String query;

        public LoadTask(String query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<BaseModel> doInBackground(Void... voids) {
            return read(query);
        }

        @Override
        public void onPostExecute(List<BaseModel> list) {
            // Hidden by whichever task finishes, including one whose list is dropped below.
            progressBar.setVisibility(View.GONE);
            // A search typed further meanwhile has its own task; only the latest text's answer shows
            if (query == null || query.equals(searchView.getText().toString().trim())) {
                show(list);
            }
        }
    }
}
