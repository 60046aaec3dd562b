/*
 * Lists the content categories of one type (live, movie or series) for the connection passed in
 * the intent, and lets the user flip each category's archive flag with a click. onCreate reads the
 * intent extras, sets up the header and views, then starts LoadArchiveTask, whose result step
 * hands the loaded models to showModels. A click on a row runs toggleArchive, which flips the flag
 * on the shared model object, writes it to AppDatabase, and then refreshes that one adapter
 * position. connectionInfo, context and adapter are shared by all of these steps.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.PageHeaderView;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ItemAdapter;
import unnamed.BackgroundTask;

public class ArchiveActivity extends BaseActivity {

    public static final String TAG = "ArchiveActivity";
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * Read from the "connectionInfoModel" extra; its uid keys every database read and write in
     * this activity.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Read from the "req_tag" extra; picks which category type LoadArchiveTask loads.
     */
    public String reqTag;
    public Context context;
    public PageHeaderView pageHeaderView;
    /**
     * Stays null until showModels gets a non-empty list, so toggleArchive's refresh is skipped
     * before then.
     */
    public ItemAdapter adapter;
    public int count;
    public View selectedView = null;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Order matters: context and the intent extras must be set before loadArchive, which needs
     * both and returns early without them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        UtilMethods.applyTheme(this);
        Analytics.getInstance().logEvent("ACTIVITY ", "ARCHIVE");
        context = this;
        readIntentExtras();
        initViews();
        loadArchive();
    }
    /**
     * A null or empty list shows the empty-message view instead of the list. Each call builds a
     * new adapter around the given list, so clicks index into that same list.
     */
    public final void showModels(final List<BaseModel> list) {
        if (list != null && list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new ItemAdapter(
                    context, list, true,
                    new ItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ItemAdapter.ViewHolder item, int position, View itemView) {
                            selectedView = itemView;
                            // The position from the click picks both the model to toggle and the
                            // row to refresh afterwards.
                            toggleArchive(list.get(position), item, position);
                        }

                        @Override
                        public void onItemLongClick(ItemAdapter.ViewHolder item, int position) {
                        }
                    },
                    null);
            // A grid with a span count of 1 lays the categories out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // Flips the archive flag of the clicked category and stores it for the current connection
    @SuppressLint("StaticFieldLeak")
    public final void toggleArchive(final BaseModel item, ItemAdapter.ViewHolder viewHolder, int position) {
        // The database write happens in doInBackground and the row refresh in onPostExecute.
        // Changing the flag on the model object itself is what lets the refreshed row show the new
        // state without reloading the list.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Each branch stores the flag per connection uid and category id. For example, an
                // archived live category with id 5 becomes unarchived and is written as false for
                // (uid, 5). A model of any other type is left unchanged and nothing is written.
                if (item instanceof LiveChannelModel) {
                    LiveChannelModel channel = (LiveChannelModel) item;
                    if (channel.isArchive()) {
                        channel.setArchive(false);
                        AppDatabase.getInstance(context).setLiveArchive(connectionInfo.getUid(), channel.getCategory_id(), false);
                    } else {
                        channel.setArchive(true);
                        AppDatabase.getInstance(context).setLiveArchive(connectionInfo.getUid(), channel.getCategory_id(), true);
                    }
                } else if (item instanceof VodModel) {
                    VodModel vod = (VodModel) item;
                    if (vod.isArchive()) {
                        vod.setArchive(false);
                        AppDatabase.getInstance(context).setVodArchive(connectionInfo.getUid(), vod.getCategory_id(), false);
                    } else {
                        vod.setArchive(true);
                        AppDatabase.getInstance(context).setVodArchive(connectionInfo.getUid(), vod.getCategory_id(), true);
                    }
                } else if (item instanceof SeriesModel) {
                    SeriesModel series = (SeriesModel) item;
                    if (series.isArchive()) {
                        series.setArchive(false);
                        AppDatabase.getInstance(context).setSeriesArchive(connectionInfo.getUid(), series.getCategory_id(), false);
                    } else {
                        series.setArchive(true);
                        AppDatabase.getInstance(context).setSeriesArchive(connectionInfo.getUid(), series.getCategory_id(), true);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                UtilMethods.logDebug("parental123_adapter", String.valueOf(adapter));
                if (adapter != null) {
                    UtilMethods.logDebug("parental123_", "ifff");
                    // Only the clicked row is rebound, and focus is put back on it so remote or
                    // keyboard navigation stays on the same item.
                    adapter.notifyItemChanged(position);
                    if (viewHolder != null) viewHolder.itemView.requestFocus();
                }
            }
        }.execute();
    }

    public final void readIntentExtras() {
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        reqTag = getIntent().getStringExtra("req_tag");
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_category);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.text_no_data);
        pageHeaderView = findViewById(R.id.page_header_view);
        // The page has no menu, search or filter actions, so those header buttons are hidden but
        // still take up their space.
        pageHeaderView.menuButton.setVisibility(View.INVISIBLE);
        pageHeaderView.titleView.setText(getResources().getString(R.string.archive_categories));
        pageHeaderView.searchButton.setVisibility(View.INVISIBLE);
        pageHeaderView.filterButton.setVisibility(View.INVISIBLE);


        pageHeaderView.backButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().trackClick(ArchiveActivity.this, "Back");
                        ArchiveActivity.this.finish();
                    }
                });
    }

    public final void loadArchive() {
        // Without a connection or a request tag nothing is loaded. The progress bar is never
        // shown, and the list and empty views are left as the layout set them.
        if (connectionInfo == null || reqTag == null) return;
        new LoadArchiveTask(reqTag).execute();
    }

    // Loads the categories of the requested type for the current connection
    @SuppressLint("StaticFieldLeak")
    public class LoadArchiveTask extends BackgroundTask<Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute; it is never null by then, so an
         * unknown tag ends as an empty list.
         */
        public List<BaseModel> items;
        public String requestTag;

        public LoadArchiveTask(String requestTag) {
            this.requestTag = requestTag;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // Hands the result to showModels, which picks the list or the empty message.
            showModels(items);
        }

        @Override
        public Void doInBackground(Void... voids) {
            items = new ArrayList<>();
            // "epg" is treated the same as "live", so both load live categories. The live branch
            // uses getCategories with a "live" type, while movie and series use their own archive
            // queries.
            if (requestTag.equals("live") || requestTag.equals("epg")) {
                List<LiveChannelModel> liveList = AppDatabase.getInstance(context).getCategories(connectionInfo.getUid(), false, "live");
                items.addAll(liveList);
            } else if (requestTag.equals("movie")) {
                List<VodModel> vodList = AppDatabase.getInstance(context).getArchivedVod(connectionInfo.getUid(), false);
                items.addAll(vodList);
            } else if (requestTag.equals("series")) {
                List<SeriesModel> seriesList = AppDatabase.getInstance(context).getArchivedSeries(connectionInfo.getUid(), false);
                items.addAll(seriesList);
            }
            return null;
        }
    }

}
