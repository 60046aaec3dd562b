/*
 * Shows the catch-up channels for one connection and group as a list, loading them from the app
 * database on a background task. `onCreate` reads the connection and group name from the
 * arguments. `onCreateView` binds the views, sets the header and starts the load. The task stores
 * its result in a field, and `onPostExecute` passes it to `displayChannels`. The static listener
 * set by `newInstance` decides two things: which database query runs, and whether a click calls
 * the listener or opens `CatchupActivity`.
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
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.CatchupActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.views.PageHeaderView;
import com.ultratvneo.purple.player.R;

import java.util.List;

import unnamed.DialogListeners;
import unnamed.AppHelper;
import unnamed.ChannelAdapter;
import unnamed.BackgroundTask;

public class CatchupChannelFragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public Activity activity;
    public ConnectionInfoModel connectionInfo;
    public String groupName;

    public VerticalGridView channelGrid;
    public TextView noDataText;
    /**
     * Updated by the grid's selection listener. `handleKeyDown` reads it to tell when the top row
     * is selected.
     */
    public int selectedPosition;
    public ProgressBar progressBar;
    /**
     * Static, so every `newInstance` call replaces the listener for all instances of this
     * fragment, including ones already shown.
     */
    public static DialogListeners.ChannelListener channelListener;
    public PageHeaderView header;

    public CatchupChannelFragment() {
    }

    /**
     * The connection and group go into the argument bundle. The listener is kept only in the
     * static field, never in the bundle.
     */
    public static CatchupChannelFragment newInstance(ConnectionInfoModel param1, String param2, DialogListeners.ChannelListener channelListener) {
        CatchupChannelFragment fragment = new CatchupChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        CatchupChannelFragment.channelListener = channelListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the background task, `displayChannels` and the key handler all use
        // it after creation.
        activity = getActivity();
        // Without arguments, both values stay null, and `startLoadingChannels` then skips the load
        // entirely.
        if (getArguments() != null) {
            connectionInfo = getArguments().getParcelable(ARG_PARAM1);
            groupName = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_catchup_channel, container, false);
        // `bindViews` has to come first, because `updateHeader` dereferences `header` and the
        // task's `onPreExecute` uses `progressBar`.
        bindViews(v);
        startLoadingChannels();
        return v;
    }

    private void startLoadingChannels() {
        updateHeader();
        // The header is updated even when loading is skipped. Only the query depends on both
        // values being present.
        if (connectionInfo != null && groupName !=null) {
            new LoadChannelsTask().execute();
        }
    }

    public final void updateHeader() {
        // The subtitle comes from the host activity's `groupName` field, not this fragment's
        // argument. Under any other host, the whole header is hidden.
        if (activity instanceof CatchupActivity) {
            header.titleView.setText(activity.getString(R.string.str_dashboard_catch_up));
            header.subtitleView.setText(((CatchupActivity) activity).groupName);
            header.menuButton.setVisibility(View.GONE);
            header.searchButton.setVisibility(View.GONE);
        }
        else {
            header.setVisibility(View.GONE);
        }
    }

    public final void bindViews(View v) {
        header = v.findViewById(R.id.header_view);
        channelGrid = v.findViewById(R.id.recycler_channels);
        noDataText = v.findViewById(R.id.text_no_data);
        progressBar = v.findViewById(R.id.progressBar);
    }

    /**
     * Runs the UI work through `runOnUiThread`. When the caller is already on the UI thread, the
     * work runs at once.
     */
    public final void displayChannels(final List<LiveChannelWithEpgModel> channels) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the no-data text and gives it focus, so focus is not
                // left in a hidden grid.
                if (channels != null && channels.size() > 0) {
                    channelGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);

                    ChannelAdapter adapter = new ChannelAdapter(activity, channels, new ChannelAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ChannelAdapter.ChannelViewHolder item, int position) {
                            // The listener is checked at click time, so it follows whatever the
                            // static field holds then. Without a listener, the chosen channel is
                            // passed through the application singleton, while the connection and
                            // group go as intent extras.
                            if (getListener() != null) {
                                getListener().onChannelSelected(channels.get(position));
                            }
                            else {
                                Intent intent = new Intent(activity, CatchupActivity.class);
                                intent.putExtra("connectionInfoModel", connectionInfo);
                                intent.putExtra("currentlySelectedGroupName", groupName);
                                MyApplication.getInstance().setLiveChannelWithEpgModel(channels.get(position));
                                startActivity(intent);
                            }
                        }
                    });
                    channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);

                            // Selecting row 0 also moves focus onto that row's item view.
                            if (position == 0)
                                ((ChannelAdapter.ChannelViewHolder) child).itemView.requestFocus();

                            selectedPosition = position;
                        }
                    });

                    // On a TV device the grid gets one column. Elsewhere it gets a plain linear
                    // layout manager.
                    if (AppHelper.isTvDevice(activity))
                        channelGrid.setNumColumns(1);
                    else
                        channelGrid.setLayoutManager(new LinearLayoutManager(activity));

                    channelGrid.setAdapter(adapter);
                    // Starts the D-pad selection at the first channel, so `selectedPosition`
                    // begins at 0.
                    channelGrid.setSelectedPosition(0);
                }
                else {
                    channelGrid.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(activity.getString(R.string.str_error_no_channel_found));
                    noDataText.requestFocus();
                }
            }
        });
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        // Example: D-pad up on a channel item while `selectedPosition` is 0 moves focus to the
        // header's first button and returns true, consuming the event. Every other case returns
        // false, so the caller handles the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == R.id.frame_catchup_channel_item) {
                    if (selectedPosition == 0) {
                        header.firstButton.requestFocus();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Inner class, so it reaches the fragment's views and fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadChannelsTask extends BackgroundTask<Void, Void> {

        public List<LiveChannelWithEpgModel> channelList;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown and focused for the length of the load.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress bar is hidden before the list or the no-data text appears.
            progressBar.setVisibility(View.GONE);

            displayChannels(channelList);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The listener picks the query. Without one, findChannelsWithEpg is used; with one,
            // getChannelsByCategory. The same check also decides the click behaviour.
            if (getListener() == null)
                channelList = AppDatabase.getInstance(activity).findChannelsWithEpg(connectionInfo.getUid(), groupName);
            else
                channelList = AppDatabase.getInstance(activity).getChannelsByCategory(connectionInfo.getUid(), groupName);
            // Returns nothing. The loaded list reaches `onPostExecute` through the `channelList`
            // field.
            return null;
        }
    }

    /**
     * Returns the shared static listener, which is null when none was given.
     */
    public static DialogListeners.ChannelListener getListener() {
        return channelListener;
    }
}
