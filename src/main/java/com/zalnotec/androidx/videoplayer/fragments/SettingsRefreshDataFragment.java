/*
 * Shows a settings screen of refresh buttons that each reopen the data-fetch activity for one kind
 * of content, using the connection held by the hosting SettingsFragmentActivity. onCreate captures
 * the host activity and the request tag. onCreateView then copies the connection, decides whether
 * the 24/7 button shows, and binds the six buttons with this fragment as their shared click
 * listener. onClick maps each button id to a media type passed to openFetchData, except refresh
 * all, which goes through refreshAllData so that two preference flags are set first. The 24/7 flag
 * is a static field, so every instance shares its latest value.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.views.SplashSubBtnTextView;
import com.ultratvneo.purple.player.R;

import unnamed.AppSettings;
import unnamed.BackgroundTask;

public class SettingsRefreshDataFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SettingsRefreshDataFra";
    public static final String REQ_TAG = "req_tag";
    public static AppSettings appSettings;
    public Dialog progressDialog;
    public SettingsFragmentActivity activity;
    public SplashSubBtnTextView clearLiveTvButton;
    public SplashSubBtnTextView clearSeriesButton;
    public SplashSubBtnTextView clearMovieButton;
    public String requestTag;
    public ConnectionInfoModel connectionInfo;
    public SplashSubBtnTextView clearEpgButton;
    public SplashSubBtnTextView clearAllButton;
    public SplashSubBtnTextView clear247Button;
    /**
     * Shared by all instances. onCreateView sets it from the current connection and bindViews
     * reads it to show or hide the 24/7 button.
     */
    public static boolean live247Enabled;

    /**
     * Stores the tag under REQ_TAG in the arguments bundle, where onCreate reads it back,
     * including when the system recreates the fragment.
     */
    public static SettingsRefreshDataFragment newInstance(String requestTag) {
        SettingsRefreshDataFragment fragment = new SettingsRefreshDataFragment();
        Bundle args = new Bundle();
        args.putString(REQ_TAG, requestTag);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
    }

    /**
     * Needs activity to be set by onCreate, since every label and size comes from its resources.
     * Each button gets a label, centered gravity, an icon and the same size, where the float from
     * getDimension is truncated to int.
     */
    private void bindViews(View view) {
        clear247Button = view.findViewById(R.id.text_clearlivetv247);
        clearLiveTvButton = view.findViewById(R.id.text_clearlivetv);
        clearMovieButton = view.findViewById(R.id.text_clearmovie);
        clearSeriesButton = view.findViewById(R.id.text_clearseries);
        clearEpgButton = view.findViewById(R.id.text_cleartvguide);
        clearAllButton = view.findViewById(R.id.text_clearall);
        clearAllButton.setupButton(
                activity.getString(R.string.refresh_all),
                Gravity.CENTER,
                R.drawable.ic_refresh_white_svg,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );
        clearEpgButton.setupButton(
                activity.getString(R.string.refresh_epg),
                Gravity.CENTER,
                R.drawable.new_ic_epg,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );
        clearSeriesButton.setupButton(
                activity.getString(R.string.refresh_show),
                Gravity.CENTER,
                R.drawable.new_ic_series,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );
        clearMovieButton.setupButton(
                activity.getString(R.string.refresh_movie),
                Gravity.CENTER,
                R.drawable.new_ic_movies,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );
        clearLiveTvButton.setupButton(
                activity.getString(R.string.refresh_live_data),
                Gravity.CENTER,
                R.drawable.new_ic_tv,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );

        clear247Button.setupButton(
                activity.getString(R.string.refresh_live_data247),
                Gravity.CENTER,
                R.drawable.ic_247_video_white_24dp,
                (int) activity.getResources().getDimension(R.dimen.splash_sub_btn_size)
        );


        // All six buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        clearLiveTvButton.setOnClickListener(this);
        clearMovieButton.setOnClickListener(this);
        clearSeriesButton.setOnClickListener(this);
        clearEpgButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        clear247Button.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden 24/7 button takes no space in the layout.
        if (live247Enabled){
            clear247Button.setVisibility(View.VISIBLE);
        }else {
            clear247Button.setVisibility(View.GONE);
        }

    }

    /**
     * Starts FetchDataActivity in refresh mode for one media type and passes the connection as the
     * connectionInfoModel extra, along with the from-main and from-settings flags. For example,
     * the movie button sends media_type movie.
     */
    private void openFetchData(String mediaType) {
        Intent intent = new Intent(activity, FetchDataActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        intent.putExtra("fromMain", true);
        intent.putExtra("media_type", mediaType);
        intent.putExtra("isfromsetting", true);
        intent.putExtra("isrefresh", true);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_clearlivetv247:
                openFetchData("24_7");
                break;
            // The live TV and TV guide buttons fall through to the same case, so both start a live
            // refresh.
            case R.id.text_clearlivetv:
            case R.id.text_cleartvguide:
                openFetchData("live");
                break;
            case R.id.text_clearmovie:
                openFetchData("movie");
                break;
            case R.id.text_clearseries:
                openFetchData("series");
                break;
            // Refresh all does not go through openFetchData, because preference flags must be
            // written before the fetch screen opens.
            case R.id.text_clearall:
                refreshAllData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a SettingsFragmentActivity, and any other host throws
        // ClassCastException here. bindViews and openFetchData both rely on this field.
        activity = (SettingsFragmentActivity) getActivity();
        // Arguments are absent when the fragment is built without newInstance, which leaves
        // requestTag null.
        if (getArguments() != null) {
            requestTag = getArguments().getString(REQ_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_data, container, false);
        // Read from the host on each view creation and later handed to FetchDataActivity by
        // openFetchData.
        connectionInfo = activity.connectionInfo;
        // Must run before bindViews, which reads this flag to set the 24/7 button's visibility.
        live247Enabled = FetchDataActivity.isLive247(activity.connectionInfo);
        bindViews(view);
        initData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure while closing the dialog is printed and swallowed, so teardown continues
        // past it.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * doInBackground returns null, and all the work is done in onPostExecute. It sets the
     * refresh-live and refresh-all preferences to true, then starts FetchDataActivity with media
     * type live and the same refresh extras that openFetchData sends.
     */
    @SuppressLint("StaticFieldLeak")
    public final void refreshAllData() {
        new BackgroundTask<Void, Void>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                MyApplication.getInstance().getPrefManager().setRefreshLive(true);
                MyApplication.getInstance().getPrefManager().setRefreshAll(true);
                // The host is reached through the static getSettingsActivity accessor, and its
                // connection is read at launch time instead of from the connectionInfo field.
                Intent intent = new Intent(getSettingsActivity(SettingsRefreshDataFragment.this), FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", getSettingsActivity(SettingsRefreshDataFragment.this).connectionInfo);
                intent.putExtra("isfromsetting", true);
                intent.putExtra("fromMain", true);
                intent.putExtra("media_type", "live");
                intent.putExtra("isrefresh", true);
                getSettingsActivity(SettingsRefreshDataFragment.this).startActivity(intent);
            }
        }.execute();
    }

    /**
     * Returns the host captured in onCreate, which is null if onCreate has not run yet.
     */
    public static SettingsFragmentActivity getSettingsActivity(SettingsRefreshDataFragment fragment) {
        return fragment.activity;
    }
}
