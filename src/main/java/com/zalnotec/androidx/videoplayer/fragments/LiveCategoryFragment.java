/*
 * newInstance packs the connection, media type and skip-cache flag into the arguments and stores
 * the listener in a static field. onCreate unpacks them, and onCreateView starts
 * LoadCategoriesTask, which reads categories off the UI thread and hands them to showCategories. A
 * chosen category starts another activity, notifies the listener, or runs LoadItemsTask, whose
 * result showItems lists in a side panel. openItem resolves a panel row through the items field
 * that showItems set, and handleKeyDown closes that panel on back.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.CatchupActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity247;
import com.zalnotec.androidx.videoplayer.activities.MovieSeriesDetailActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.ItemAdapter;
import unnamed.NameListAdapter;
import unnamed.RequestNames;

/**
 * The categories of one media type for a connection (live, epg, 24_7, catch_up, movie, series,
 * the seasons of the series in MyApplication.getSeriesInfoModel(), or multi_screen). Choosing a
 * live/epg/24_7 category opens live TV on it; a movie or series category lists its titles (each
 * opens the detail screen); a season lists its episodes (each plays); in multi_screen mode the
 * category goes to the listener, which picks the channel.
 */
public class LiveCategoryFragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    /**
     * Static like CatchupChannelFragment's: a listener cannot go into the arguments bundle, so the
     * last newInstance call sets it for every instance.
     */
    public static DialogListeners.ChannelListener channelListener;

    public Activity activity;
    public ConnectionInfoModel connectionInfo;
    public String mediaType;
    public boolean skipCache;

    /** The fragment's whole content; MultiScreenActivity keeps the keys while it is visible. */
    public View contentView;
    public TextView titleView;
    public RecyclerView categoryList;
    public TextView noDataText;
    public ProgressBar progressBar;
    public View itemsLayout;
    public TextView categoryNameView;
    public RecyclerView itemList;
    public TextView noItemsText;

    public List<BaseModel> categories = new ArrayList<>();
    /**
     * Holds the titles or episodes whose row positions openItem uses; showItems replaces it.
     */
    public List<BaseModel> items = new ArrayList<>();

    public LiveCategoryFragment() {
    }

    public static LiveCategoryFragment newInstance(ConnectionInfoModel connectionInfo, String mediaType,
                                                   DialogListeners.ChannelListener listener, boolean skipCache) {
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, connectionInfo);
        args.putString(ARG_PARAM2, mediaType);
        args.putBoolean(ARG_PARAM3, skipCache);
        fragment.setArguments(args);
        // Overwrites any listener set by an earlier call, including one made for another instance.
        LiveCategoryFragment.channelListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the database, the adapters and the intents.
        activity = getActivity();
        if (getArguments() != null) {
            connectionInfo = getArguments().getParcelable(ARG_PARAM1);
            mediaType = getArguments().getString(ARG_PARAM2);
            skipCache = getArguments().getBoolean(ARG_PARAM3);
        }
        // A dashboard's 24/7 tile opens the live list with ONLY_247 set: the 24/7 categories.
        if ("live".equals(mediaType) && RequestNames.ONLY_247) mediaType = "24_7";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_category, container, false);
        bindViews(view);
        titleView.setText(titleOf(mediaType));
        // readCategories switches on mediaType and reads connectionInfo, so nothing is loaded
        // unless both are set.
        if (connectionInfo != null && mediaType != null) {
            new LoadCategoriesTask().execute();
        }
        return view;
    }

    private void bindViews(View view) {
        contentView = view.findViewById(R.id.ll_content);
        titleView = view.findViewById(R.id.text_title);
        categoryList = view.findViewById(R.id.recycler_category);
        noDataText = view.findViewById(R.id.text_no_data);
        progressBar = view.findViewById(R.id.progressBar);
        itemsLayout = view.findViewById(R.id.ll_items);
        categoryNameView = view.findViewById(R.id.text_category_name);
        itemList = view.findViewById(R.id.recycler_items);
        noItemsText = view.findViewById(R.id.text_no_items);
        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        itemList.setLayoutManager(new LinearLayoutManager(activity));
    }

    private String titleOf(String type) {
        // A null type gives an empty title. "live" and "multi_screen" fall through to the live TV
        // title, and after onCreate's remap an ONLY_247 live list shows the 24/7 title.
        if (type == null) return "";
        switch (type) {
            case "epg":
                return getString(R.string.str_tv_guide);
            case "movie":
                return getString(R.string.str_movies);
            case "series":
                return getString(R.string.str_series);
            case "24_7":
                return getString(R.string.str_247);
            case "catch_up":
                return getString(R.string.str_catch_up);
            case "seasons":
                return getString(R.string.str_seasons);
            default:
                return getString(R.string.str_live_tv);
        }
    }

    /**
     * The categories of this fragment's media type. Archived categories are left out.
     */
    public final List<BaseModel> readCategories() {
        List<BaseModel> list = new ArrayList<>();
        // Runs on LoadCategoriesTask's background thread, so these database reads stay off the UI
        // thread.
        AppDatabase db = AppDatabase.getInstance(activity);
        long uid = connectionInfo.getUid();
        // Each branch yields a different model type; readItems and ItemAdapter.categoryNameOf
        // later tell them apart.
        switch (mediaType) {
            case "movie":
                list.addAll(db.getArchivedVod(uid, true));
                break;
            case "series":
                list.addAll(db.getArchivedSeries(uid, true));
                break;
            case "24_7":
                list.addAll(db.get247Categories(uid, true));
                break;
            case "seasons":
                // Seasons come from the series held by the application singleton, not from the
                // database; with no series info the list is empty and the no-data text shows.
                SeriesInfoModel seriesInfo = MyApplication.getInstance().getSeriesInfoModel();
                if (seriesInfo != null && seriesInfo.getSeasonList() != null) {
                    list.addAll(seriesInfo.getSeasonList());
                }
                break;
            default:
                // live, epg, catch_up and multi_screen all list the live categories
                list.addAll(db.getCategories(uid, true, "live"));
                break;
        }
        return list;
    }

    /**
     * The titles of a movie or series category, or the episodes of a season.
     */
    public final List<BaseModel> readItems(BaseModel category) {
        List<BaseModel> list = new ArrayList<>();
        long uid = connectionInfo.getUid();
        // The category's model type picks the source: VodModel reads movies, SeriesModel reads
        // series, and a season filters the loaded episodes. Any other type gives an empty list.
        if (category instanceof VodModel) {
            list.addAll(AppDatabase.getInstance(activity).getMovies(uid, ((VodModel) category).category_name));
        } else if (category instanceof SeriesModel) {
            list.addAll(AppDatabase.getInstance(activity).getSeries(uid, ((SeriesModel) category).category_name));
        } else if (category instanceof SeriesInfoModel.Seasons) {
            SeriesInfoModel seriesInfo = MyApplication.getInstance().getSeriesInfoModel();
            String season = ((SeriesInfoModel.Seasons) category).getSeason_number();
            if (seriesInfo != null && seriesInfo.getEpisodesList() != null) {
                for (SeriesInfoModel.Episodes episode : seriesInfo.getEpisodesList()) {
                    // Season numbers compare as strings, so "1" and "01" differ, and a null season
                    // number matches nothing.
                    if (season != null && season.equals(episode.getSeason())) {
                        list.add(episode);
                    }
                }
            }
        }
        return list;
    }

    public final void showCategories(final List<BaseModel> list) {
        // The click listener below captures list itself, which is the same object stored here.
        categories = list;
        if (list.isEmpty()) {
            categoryList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            // An empty list returns before the adapter is set, so any earlier adapter stays but is
            // hidden.
            return;
        }
        categoryList.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        categoryList.setAdapter(new ItemAdapter(activity, list, false, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder item, int position, View itemView) {
                openCategory(list.get(position));
            }

            @Override
            public void onItemLongClick(ItemAdapter.ViewHolder item, int position) {
            }
        }, null));
        // Focused before its rows are laid out, the list hands the focus to its first row.
        categoryList.requestFocus();
    }

    /** What choosing a category does for this media type. */
    public final void openCategory(BaseModel category) {
        // The category's display name is what the live screens and the listener receive to find
        // the group.
        String name = ItemAdapter.categoryNameOf(category);
        switch (mediaType) {
            case "live":
            case "epg":
                openLiveTv(new Intent(activity, LiveTVActivity.class), name);
                break;
            case "24_7":
                openLiveTv(new Intent(activity, LiveTVActivity247.class), name);
                break;
            case "catch_up":
                Intent catchup = new Intent(activity, CatchupActivity.class);
                // Same extra keys as openLiveTv, but the catch-up screen gets no media_type.
                catchup.putExtra("connectionInfoModel", connectionInfo);
                catchup.putExtra("currentlySelectedGroupName", name);
                startActivity(catchup);
                break;
            case "multi_screen":
                // With no listener registered, a multi_screen choice does nothing.
                if (channelListener != null) {
                    channelListener.onGroupSelected(name);
                }
                break;
            default:
                // movie, series and seasons list the category's titles beside the categories
                new LoadItemsTask(category).execute();
                break;
        }
    }

    private void openLiveTv(Intent intent, String categoryName) {
        intent.putExtra("connectionInfoModel", connectionInfo);
        // The live screen gets "live" or "epg" here, and the 24/7 screen gets "24_7".
        intent.putExtra("media_type", mediaType);
        intent.putExtra("currentlySelectedGroupName", categoryName);
        startActivity(intent);
    }

    public final void showItems(BaseModel category, final List<BaseModel> list) {
        // items is replaced before the adapter is set, so openItem(position) indexes the list this
        // adapter shows.
        items = list;
        itemsLayout.setVisibility(View.VISIBLE);
        categoryNameView.setText(ItemAdapter.categoryNameOf(category));
        noItemsText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<>();
        // Names are built in items order, so a row's position in NameListAdapter is also its index
        // in items.
        for (BaseModel model : list) {
            names.add(nameOf(model));
        }
        itemList.setAdapter(new NameListAdapter(activity, names, this::openItem));
    }

    private static String nameOf(BaseModel model) {
        if (model instanceof VodModel) {
            return ((VodModel) model).getName();
        } else if (model instanceof SeriesModel) {
            return ((SeriesModel) model).getName();
        } else if (model instanceof SeriesInfoModel.Episodes) {
            return ((SeriesInfoModel.Episodes) model).getTitle();
        }
        // An unknown model type shows as a blank row rather than throwing.
        return "";
    }

    /** A movie or series opens its detail screen; an episode plays. */
    public final void openItem(int position) {
        BaseModel item = items.get(position);
        if (item instanceof SeriesInfoModel.Episodes) {
            // Episodes play directly with the series player chosen in preferences, with no detail
            // screen.
            AppHelper.playMedia(activity, connectionInfo, item,
                    MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null, false);
        } else {
            Intent intent = new Intent(activity, MovieSeriesDetailActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_model", item);
            // position is the row in the titles panel, not in the category list.
            intent.putExtra("adapterpos", position);
            startActivity(intent);
        }
    }

    /**
     * Back while a category's titles are shown returns to the categories.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only BACK with the panel showing is consumed; any other key returns false for the host
        // to handle.
        if (keyCode == KeyEvent.KEYCODE_BACK && itemsLayout != null && itemsLayout.getVisibility() == View.VISIBLE) {
            itemsLayout.setVisibility(View.GONE);
            categoryList.requestFocus();
            return true;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadCategoriesTask extends BackgroundTask<Void, List<BaseModel>> {
        @Override
        public void onPreExecute() {
            // Shown on the UI thread before the read starts, and hidden in onPostExecute whatever
            // the result.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<BaseModel> doInBackground(Void... voids) {
            return readCategories();
        }

        @Override
        public void onPostExecute(List<BaseModel> list) {
            progressBar.setVisibility(View.GONE);
            // The read can finish after the fragment has left its activity; the list is only shown
            // while it is still attached.
            if (isAdded()) {
                showCategories(list);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends BackgroundTask<Void, List<BaseModel>> {
        /**
         * Fixed at construction, so the result appears under the category that was chosen.
         */
        private final BaseModel category;

        public LoadItemsTask(BaseModel category) {
            this.category = category;
        }

        @Override
        public List<BaseModel> doInBackground(Void... voids) {
            return readItems(category);
        }

        @Override
        public void onPostExecute(List<BaseModel> list) {
            // Same attachment check as LoadCategoriesTask; this task shows no progress bar.
            if (isAdded()) {
                showItems(category, list);
            }
        }
    }
}
