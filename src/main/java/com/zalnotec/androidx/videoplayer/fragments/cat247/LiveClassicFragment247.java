/*
 * A fragment that shows the 24/7 channels of one category at a time beside a player area. It shows
 * the current channel's programme guide, and offers category paging, search, sorting, a popup menu
 * and Google Cast output. It keeps shared state in the hosting LiveTVActivity247: the connection,
 * selected channel, category list, category name and channel cache. onCreateView binds the views
 * and calls showCategory, which loads channels in a BackgroundTask, sorts them and hands them to
 * displayChannels. Row focus feeds showCurrentChannel, which delays a guide load by 500 ms. Clicks
 * go through onChannelClick or onChannelSelected to the activity's player, an external player or
 * the Cast session.
 */
package com.zalnotec.androidx.videoplayer.fragments.cat247;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity247;
import com.zalnotec.androidx.videoplayer.activities.SettingListActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.LiveClassicFragment;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EpgSingleModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.LiveVerticalGridView;
import com.zalnotec.androidx.videoplayer.views.SearchEditTextView;
import com.zalnotec.androidx.videoplayer.views.WDate;
import com.zalnotec.androidx.videoplayer.views.WDigitalClock;
import com.ultratvneo.purple.player.R;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.ChannelAdapter;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.NetworkSpeedMonitor;
import unnamed.EmailReporter;
import unnamed.RequestNames;
import unnamed.SpeedListener;

public class LiveClassicFragment247 extends Fragment implements View.OnClickListener {

    public static final String ARG_PARAM1 = "param1";
    public static final String TAG = "LiveClassicFragment";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the most recent onCreate of any instance of this fragment sets the value that
     * every instance sees.
     */
    public static boolean isDataFetched;
    public FrameLayout castFrame;
    public androidx.mediarouter.app.MediaRouteButton mediaRouteButton;
    public CastSession castSession;
    public CastContext castContext;
    public SessionManagerListener<CastSession> sessionListener;
    public String firstArg;
    public String secondArg;
    public ConnectionInfoModel connectionInfo;
    /**
     * The full channel list of the shown category. loadChannels replaces it with one assignment,
     * sortChannels sorts it in place, and search filters copies of it. On a cache hit it is the
     * very list stored in the activity's cache, so sorting here also reorders the cached entry.
     */
    public List<BaseModel> channelList = new ArrayList<>();
    public ChannelAdapter channelAdapter;
    public NetworkSpeedMonitor networkMonitor;
    /**
     * The callback posts to the activity's UI thread before touching the view, whatever thread the
     * monitor calls it from. Both speeds are formatted on every call, but the text changes only
     * while the show-network-speed preference is on. onResume attaches the callback to the monitor
     * and onPause removes it.
     */
    public SpeedListener speedListener = ((newUploadSpeed, newDownloadSpeed) -> {
        this.liveTvActivity.runOnUiThread(() -> {
            String speedUp = UtilMethods.formatSpeed(newUploadSpeed, false);
            String speedDown = UtilMethods.formatSpeed(newDownloadSpeed, false);
            if (MyApplication.getInstance().getPrefManager().isShowNetworkSpeed()) {
                this.downloadSpeedText.setText(UtilMethods.formatSpeedText(speedUp, speedDown));
            }
        });
    });
    /**
     * A main-looper handler, so the delayed background swap in setP2pIndicatorVisible runs on the
     * UI thread.
     */
    public Handler p2pHandler = new Handler(Looper.getMainLooper());
    /**
     * Puts back the faded background 15 seconds after setP2pIndicatorVisible(true) set the bright
     * one.
     */
    public Runnable restoreP2pRunnable = () -> this.p2pView.setBackground(ContextCompat.getDrawable(this.liveTvActivity, R.drawable.bg_p2p_alpha));
    /**
     * Built in onCreate with the time zone taken from preferences, not the device's zone.
     */
    public SimpleDateFormat dateFormat;
    public RemoteConfigModel remoteConfig;
    public LiveTVActivity247 liveTvActivity;
    public RelativeLayout channelLayout;
    public LinearLayout liveLayout;
    public RelativeLayout channelTopLayout;
    public TextView categoryNameText;
    public ImageView leftCategoryButton, rightCategoryButton;
    public ImageView aspectButton;

    public LiveVerticalGridView channelGrid;
    public PopupWindow popupWindow;
    public ProgressBar channelProgressBar;
    public TextView noChannelText;
    public WDate dateView;
    public WDigitalClock clockView;
    public TextView channelNameText;
    public TextView p2pIndicator;
    public View p2pView;
    public LinearLayout epgDetailsLayout;
    public TextView currentEpgTimeText;
    public TextView currentEpgNameText;
    public TextView currentEpgDescription;
    public TextView nextEpgTimeText;
    public ProgressBar epgProgressBar;
    public View playerView;
    public TextView downloadSpeedText;
    public TextView nextEpgNameText;
    public TextView secNextEpgTimeText;
    public TextView secNextEpgNameText;
    public TextView noEpgText;

    public ImageView menuButton;

    public HashMap<String, String> channelCacheMap;
    public ProgressDialog progressDialog;
    /**
     * Written on the background thread of playOnCast as the .m3u8 form of the URL after redirects.
     * onPostExecute then reads it to build the Cast media.
     */
    public String streamUrl = "";
    /**
     * Built by playOnCast. loadCastMedia returns early while it is null, so a session that starts
     * before anything was cast loads nothing.
     */
    public MediaInfo mediaInfo;
    /**
     * Static flag set after a queue is loaded on the Cast device and cleared when a session ends
     * or fails. While it is true, taps on the player area are ignored.
     */
    public static boolean castPlaying;

    public LiveClassicFragment247() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the arguments bundle, so they survive recreation of the fragment,
     * and onCreate reads them back into firstArg and secondArg.
     */
    public static LiveClassicFragment247 newInstance(String param1, String param2) {
        LiveClassicFragment247 fragment = new LiveClassicFragment247();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sort type 1 compares channel numbers in ascending order, 3 compares names A to Z ignoring
     * case, and 4 swaps the operands for Z to A. Any other type returns 0, so Collections.sort,
     * being stable, keeps the load order. The model class is judged from modelA alone, so both
     * arguments must be of the same class. Example: numbers 5 and 12 give -7, so channel 5 sorts
     * first. Under type 4, "Beta".compareToIgnoreCase("alpha") is positive, so alpha is placed
     * after Beta.
     */
    public static int compareChannels(int sort_type, BaseModel modelA, BaseModel modelB) {
        int result = 0;
        if (sort_type == 1) {
            long numA, numB;
            if (modelA instanceof LiveChannel247WithEpgModel) {
                numA = ((LiveChannel247WithEpgModel) modelA).getLiveTVModel().getNum();
                numB = ((LiveChannel247WithEpgModel) modelB).getLiveTVModel().getNum();
            } else {
                numA = ((LiveChannelModel247) modelA).getNum();
                numB = ((LiveChannelModel247) modelB).getNum();
            }
            result = (int) (numA - numB);
        } else if (sort_type == 3) {
            if (modelA instanceof LiveChannel247WithEpgModel) {
                result = ((LiveChannel247WithEpgModel) modelA).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannel247WithEpgModel) modelB).getLiveTVModel().getName());
            } else {
                result = ((LiveChannelModel247) modelA).getName().compareToIgnoreCase(((LiveChannelModel247) modelB).getName());
            }
        } else if (sort_type == 4) {
            if (modelA instanceof LiveChannel247WithEpgModel) {
                result = ((LiveChannel247WithEpgModel) modelB).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannel247WithEpgModel) modelA).getLiveTVModel().getName());
            } else {
                result = ((LiveChannelModel247) modelB).getName().compareToIgnoreCase(((LiveChannelModel247) modelA).getName());
            }
        }
        return result;
    }

    /**
     * Reloads the activity's current category and creates and starts a new NetworkSpeedMonitor. It is
     * called from onCreateView and after the archive toggle.
     */
    private void refreshAndStartMonitoring() {
        showCategory(liveTvActivity.categoryName);
        networkMonitor = new NetworkSpeedMonitor(NetworkSpeedMonitor.SpeedType.ALL); // Create and start the NetworkSpeedMonitor
        networkMonitor.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to a LiveTVActivity247 host; any other host throws
        // ClassCastException here. All later code reads and writes the activity's fields through
        // this reference.
        liveTvActivity = ((LiveTVActivity247) getActivity());
        connectionInfo = liveTvActivity.connectionInfoModel;
        isDataFetched = FetchDataActivity.hasFetchedData(connectionInfo);
        remoteConfig = MyApplication.getRemoteConfig();
        dateFormat = AppHelper.getTimeFormat(liveTvActivity);
        // Times formatted with this format follow the zone saved in preferences rather than the
        // device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews has to run before refreshAndStartMonitoring, because showCategory writes the
        // category label and the load toggles the progress bar and the empty-list text.
        View view = inflater.inflate(R.layout.fragment_live_classic, container, false);
        bindViews(view);
        refreshAndStartMonitoring();

        Analytics.getInstance().logEvent("FRAGMENT ", "LiveClassicFragment247");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        networkMonitor.stop(); // Stop the NetworkSpeedMonitor when the fragment is destroyed
    }

    /**
     * Unregisters the speed and Cast session listeners here, and onResume registers them again, so
     * they only act while the fragment is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (networkMonitor != null) {
            networkMonitor.removeListener(speedListener); // Unregister the SpeedListener
        }
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 reloads the current category whether the permission was granted or
        // refused.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showCategory(liveTvActivity.categoryName);
            } else {
                showCategory(liveTvActivity.categoryName);
            }
        }
    }

    @Override
    public void onResume() {

        // Paired with the removal in onPause. Both are guarded because castContext stays null on
        // TV devices and when Cast setup throws in bindViews.
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }
        super.onResume();
        if (networkMonitor != null) {
            networkMonitor.addListener(speedListener); // Register the SpeedListener
        }

    }

    /**
     * Returns true when the key was consumed. Only ACTION_DOWN is handled, so key-up events always
     * return false. Left and right page categories only while focus is on a channel row or the
     * empty-list text. Up leaves the list for the search field or button only from row 0. Any
     * other key or focus falls through and returns false.
     */
    public boolean handleKeyEvent(int keyCode, final KeyEvent event) {
        UtilMethods.logDebug("keycode12as3_", String.valueOf(keyCode));
        UtilMethods.logDebug("keycode12as3_getCurrentFocus", String.valueOf(liveTvActivity.getCurrentFocus()));
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (liveTvActivity.getCurrentFocus() != null && (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                    selectPreviousCategory();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (liveTvActivity.getCurrentFocus() != null && (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                    selectNextCategory();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // selectedPosition is kept current by the grid's selection listener in
                // displayChannels. Its value of 0 marks the top row, where Up should leave the
                // list.
                if (liveTvActivity.getCurrentFocus() != null && selectedPosition == 0 && (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                    if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                        searchEditText.requestFocus();

                    } else {
                        searchButton.requestFocus();
                    }
                    return true;
                }
        }
        return false;

    }

    /**
     * side is expected to be "left" or "right"; any other string only has an effect through the
     * dialog's confirm path. On confirm the locked category is shown. On cancel paging goes on one
     * more step in the same direction from the name the caller already stored, so a run of locked
     * categories shows the dialog once for each.
     */
    public final void navigateWithParentalCheck(final String side, final LiveChannelModel247 channelModel) {
        if (channelModel != null && channelModel.isParental_control()) {
            DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    showCategory(channelModel.getCategory_name());
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (side.equals("left")) {
                        selectPreviousCategory();
                    } else if (side.equals("right")) {
                        selectNextCategory();
                    }
                }
            });
        } else if (side.equals("left")) {
            selectPreviousCategory();
        } else if (side.equals("right")) {
            selectNextCategory();
        }
    }

    /**
     * Returns true only when the search header was open and has been closed. The full list is
     * shown again and the search text is cleared.
     */
    public boolean closeSearch() {
        if (searchHeaderLayout != null && searchHeaderLayout.getVisibility() == View.VISIBLE) {
            searchHeaderLayout.setVisibility(View.GONE);
            channelTopLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            displayChannels(channelList);
            return true;
        }
        return false;
    }

    /**
     * Every id looked up here must exist in fragment_live_classic, and the later setListener calls
     * would fail on a missing one. All buttons except the aspect button report to onClick. Cast is
     * set up only on non-TV devices.
     */
    private void bindViews(View view) {
        channelLayout = view.findViewById(R.id.ll_channel);
        liveLayout = view.findViewById(R.id.ll_live);
        channelTopLayout = view.findViewById(R.id.rl_channel_top);
        categoryNameText = view.findViewById(R.id.text_channel_category_name);
        leftCategoryButton = view.findViewById(R.id.iv_left_category);
        rightCategoryButton = view.findViewById(R.id.iv_right_category);
        aspectButton = view.findViewById(R.id.mAspect);
        channelGrid = view.findViewById(R.id.recycler_channels);
        channelProgressBar = view.findViewById(R.id.channel_progressBar);
        noChannelText = view.findViewById(R.id.live_classic_no_channel);
        dateView = view.findViewById(R.id.live_date);
        clockView = view.findViewById(R.id.live_clock);
        channelNameText = view.findViewById(R.id.live_classic_channel_name);
        p2pIndicator = view.findViewById(R.id.p2pindicator);
        p2pView = view.findViewById(R.id.view_p2p);
        epgDetailsLayout = view.findViewById(R.id.ll_epg_details);
        currentEpgTimeText = view.findViewById(R.id.live_classic_current_epg_time);
        currentEpgNameText = view.findViewById(R.id.live_classic_current_epg_name);
        currentEpgDescription = view.findViewById(R.id.live_classic_current_epg_description);
        epgProgressBar = view.findViewById(R.id.live_classic_epg_progress);
        playerView = view.findViewById(R.id.player_view);
        downloadSpeedText = view.findViewById(R.id.text_downloadspeed);
        nextEpgTimeText = view.findViewById(R.id.live_classic_next_epg_time);
        nextEpgNameText = view.findViewById(R.id.live_classic_next_epg_name);
        secNextEpgTimeText = view.findViewById(R.id.live_classic_sec_next_epg_time);
        secNextEpgNameText = view.findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgText = view.findViewById(R.id.live_classic_no_epg);
        castFrame = view.findViewById(R.id.frame_cast);
        castOnButton = view.findViewById(R.id.btn_cast_on);
        castOffButton = view.findViewById(R.id.btn_cast_off);
        searchButton = view.findViewById(R.id.live_search);
        menuButton = view.findViewById(R.id.live_menu);
        searchHeaderLayout = view.findViewById(R.id.rl_search_header);
        searchBackButton = view.findViewById(R.id.iv_search_back);
        searchEditText = view.findViewById(R.id.et_search);
        searchCancelButton = view.findViewById(R.id.btn_search_cancel);
        leftCategoryButton.setOnClickListener(this);
        rightCategoryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        castOnButton.setOnClickListener(this);
        castOffButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        playerView.setOnClickListener(this);
        mediaRouteButton = view.findViewById(R.id.mediaRouteButton);
        CastButtonFactory.setUpMediaRouteButton(liveTvActivity, mediaRouteButton);
        if (AppHelper.isTvDevice(liveTvActivity)) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            mediaRouteButton.setVisibility(View.VISIBLE);
            try {
                // The listener is built before getSharedInstance, so it exists even when that call
                // throws. castContext then stays null, and onResume and onPause skip registration.
                setupCastListener();
                castContext = CastContext.getSharedInstance(liveTvActivity);
                castSession = castContext.getSessionManager().getCurrentCastSession();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRouteButton.setVisibility(View.GONE);
            }
        }

        searchEditText.setSearchListener((s) -> onSearchTextChanged(s));
        setupAspectButton();
        // The network-speed preference switches the date view's visibility here. The speed text
        // itself is gated inside speedListener.
        if (MyApplication.getInstance().getPrefManager().isShowNetworkSpeed()) {
            view.findViewById(R.id.live_date).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.live_date).setVisibility(View.GONE);
    }

    /**
     * A null name leaves the label and the current list untouched. Otherwise the label changes at
     * once, before the channels finish loading.
     */
    private void showCategory(String categoryName) {
        UtilMethods.logDebug("key123_currentlyPlayingModel", String.valueOf(categoryName));
        if (categoryName != null) {
            categoryNameText.setText(categoryName);
            loadChannels(categoryName);
        }
    }

    /**
     * onPreExecute shows the spinner and hides the empty text. doInBackground serves the
     * activity's cache or queries the database. onPostExecute sorts with the saved sort type,
     * picks the first channel when the activity has none, and then renders. Nothing here writes
     * the cache, so a miss queries again on every visit.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannels(final String categoryName) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                channelProgressBar.setVisibility(View.VISIBLE);
                noChannelText.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                channelProgressBar.setVisibility(View.GONE);
                sortChannels(MyApplication.getInstance().getPrefManager().getSortType());
                // A first channel is chosen and played only when the activity has no selection
                // yet, so paging through categories does not interrupt the stream already playing.
                if (channelList != null && channelList.size() > 0) {
                    if (liveTvActivity.selectedChannel == null) {
                        liveTvActivity.selectedChannel = channelList.get(0);
                        liveTvActivity.playSelectedChannel(LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel));
                    }
                }
                displayChannels(channelList);
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (connectionInfo != null) {
                    // The cache is keyed by the category name as shown, so the name must match
                    // exactly.
                    if (liveTvActivity.channelCacheMap != null && liveTvActivity.channelCacheMap.containsKey(categoryName)) {
                        channelList = liveTvActivity.channelCacheMap.get(categoryName);
                    } else {
                        // On a miss, one of eight database queries is chosen from three switches:
                        // archive mode, favourites mode and online state. Each load fills a list
                        // of its own and hands it over when complete, so the list on screen, a
                        // cached list and another load's list stay whole.
                        List<BaseModel> channelList = new ArrayList<>();
                        // With archive mode on, an unset isEpgLoaded reads archive channels and a
                        // set one reads archive favourites. With archive mode off, the same split
                        // picks live channels or favourite channels. On each path the network
                        // check leads to the same query on both sides.
                        if (MyApplication.getInstance().getPrefManager().isArchiveMode()) {
                            if (!MyApplication.getInstance().getPrefManager().isEpgLoaded()) {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getArchiveChannels(connectionInfo.getUid(), categoryName));
                                } else {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getArchiveChannels(connectionInfo.getUid(), categoryName));
                                }
                            } else {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getArchiveFavourites(connectionInfo.getUid(), categoryName, false));
                                } else {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getArchiveFavourites(connectionInfo.getUid(), categoryName, false));
                                }
                            }
                        } else {
                            if (!MyApplication.getInstance().getPrefManager().isEpgLoaded()) {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getLiveChannels(connectionInfo.getUid(), categoryName));
                                } else {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getLiveChannels(connectionInfo.getUid(), categoryName));
                                }
                            } else {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getFavouriteChannels(connectionInfo.getUid(), categoryName, false));
                                } else {
                                    if (channelList != null && !channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    if (channelList != null)
                                        channelList.addAll(AppDatabase.getInstance(liveTvActivity).getFavouriteChannels(connectionInfo.getUid(), categoryName, false));
                                }
                            }
                        }
                        // Published with a single assignment, so the field keeps the old list
                        // until the whole new list is ready.
                        LiveClassicFragment247.this.channelList = channelList;
                    }

                }

                return null;
            }

        }.execute();
    }

    /**
     * The button shows only while the aspect-ratio preference is on. It is set up once, so a
     * change to that preference shows after the view is rebuilt.
     */
    private void setupAspectButton() {
        boolean castEnabled = MyApplication.getInstance().getPrefManager().isAspectRatioEnabled();
        aspectButton.setVisibility(castEnabled ? View.VISIBLE : View.GONE);
        aspectButton.setOnClickListener(v -> {

            // While casting, the button switches the activity's cast mode. Otherwise it calls the
            // player view's autochnageaspectratio.
            if (liveTvActivity.isCastingActive()) {
                liveTvActivity.toggleCastMode();
            } else {
                liveTvActivity.playerView.autochnageaspectratio();
            }
        });
    }

    /**
     * Each call builds a new adapter for the given list, which may be the full list or a filtered
     * copy. currentItem is a one-slot array so the anonymous listener can remember which row view
     * it last marked selected. For a null or empty list, the grid is hidden and the empty-list
     * text takes focus, so handleKeyEvent can still page categories from it.
     */
    private void displayChannels(final List<BaseModel> mChannelList) {
        final View[] currentItem = {null};
        if (mChannelList != null && mChannelList.size() > 0) {
            channelGrid.setVisibility(View.VISIBLE);
            noChannelText.setVisibility(View.GONE);
            // The adapter gets the activity's selected channel so it can mark that row.
            channelAdapter = new ChannelAdapter(liveTvActivity, mChannelList, liveTvActivity.selectedChannel, true, new ChannelAdapter.ItemListener() {
                @Override
                public void onItemFocused(int position) {

                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 item, int position, String playerPackage, boolean isExternalPlayer) {
                    onChannelClick(mChannelList, item, position, playerPackage, isExternalPlayer);
                }

                @Override
                public void onItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 item, int position) {
                    // Selecting a row is passed on as PLAYER_DEFAULT, so it plays in the built-in
                    // player or raises the same-channel error path in onChannelSelected.
                    onChannelSelected(mChannelList, item, position, RequestNames.PLAYER_DEFAULT);
                    showCurrentChannel(mChannelList.get(position));
                }

            }, connectionInfo);
            // On TV the custom grid runs as a single non-looping column. Elsewhere a one-column
            // GridLayoutManager gives the same single list.
            if (AppHelper.isTvDevice(liveTvActivity)) {
                channelGrid.setNumColumns(1);
                channelGrid.setLoop(false);
            } else {
                channelGrid.setLayoutManager(new GridLayoutManager(liveTvActivity, 1));
            }
            channelGrid.setPreserveFocusAfterLayout(true);
            channelGrid.setAdapter(channelAdapter);
            // findIndexOf returns -1 when the selected channel is not in this list, for example in
            // a search result that leaves it out. The grid then keeps its default position.
            int pos = liveTvActivity.findIndexOf(mChannelList);
            if (pos != -1) {
                channelGrid.setSelectedPosition(pos);
                channelGrid.scrollToPosition(pos);
            }
            channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subpos) {
                    super.onChildViewHolderSelected(parent, child, position, subpos);
                    try {
                        // Clears the mark on the previous row view before marking the new one, so
                        // at most one row looks selected. A wrong holder type or a stale index
                        // throws, and the catch only prints it.
                        if (currentItem[0] != null)
                            currentItem[0].setSelected(false);
                        currentItem[0] = ((ChannelAdapter.ChannelViewHolder) child).itemView;
                        currentItem[0].setSelected(true);
                        showCurrentChannel(mChannelList.get(position));
                        selectedPosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            channelGrid.requestFocus();
            // Handed on as held, so a channel loaded with its guide shows its programmes.
            showCurrentChannel(liveTvActivity.selectedChannel);
        } else {
            channelGrid.setVisibility(View.GONE);
            noChannelText.setVisibility(View.VISIBLE);
            noChannelText.setFocusable(true);
            noChannelText.requestFocus();
        }
    }

    /**
     * The name updates at once, but the guide is delayed: every call cancels the pending load and
     * posts a new one for 500 ms later. Example: selections at 0, 200 and 400 ms give one load at
     * 900 ms, for the last channel only. Both guide views stay invisible until that load finishes.
     * A null model sets currentChannel to null, so the delayed load does nothing.
     */
    private void showCurrentChannel(BaseModel channelWithEpgModel) {
        if (channelWithEpgModel != null) {
            LiveChannelModel247 channelModel = LiveTVActivity247.isEpgModel(channelWithEpgModel) ? ((LiveChannel247WithEpgModel) channelWithEpgModel).getLiveTVModel() : ((LiveChannelModel247) channelWithEpgModel);
            channelNameText.setText(channelModel.getName());
            channelNameText.setSelected(true);
        }
        currentChannel = channelWithEpgModel;
        epgDetailsLayout.setVisibility(View.INVISIBLE);
        noEpgText.setVisibility(View.INVISIBLE);
        epgHandler.removeCallbacks(epgUpdateRunnable);
        epgHandler.postDelayed(epgUpdateRunnable, 500);
    }

    /**
     * Read when the delayed runnable fires, not when it is posted, so the load always targets the
     * latest channel.
     */
    public BaseModel currentChannel = null;
    public Handler epgHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("StaticFieldLeak")
    public Runnable epgUpdateRunnable = () -> {
        loadEpgForCurrentChannel();
    };

    @SuppressLint("StaticFieldLeak")
    private void loadEpgForCurrentChannel() {
        final BaseModel model = currentChannel;
        if (model != null) {
            new BackgroundTask<Void, Void>() {
                private final List<EpgSingleModel> epgList = new ArrayList<>();

                @Override
                public Void doInBackground(Void... voids) {
                    if (LiveTVActivity247.isEpgModel(model) && ((LiveChannel247WithEpgModel) model).getEpgModels() != null) {
                        epgList.addAll(((LiveChannel247WithEpgModel) model).getEpgModels());
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Skips all view updates when the fragment is no longer attached to an
                    // activity by the time the task finishes.
                    if (getActivity() == null) return;
                    if (epgList.size() > 0) {
                        EpgSingleModel current = epgList.get(0);
                        if (current != null) {
                            currentEpgNameText.setText(current.getTitle());
                            currentEpgNameText.setSelected(true);
                            // The current row shows start and stop, while the next two rows show
                            // only their start times.
                            currentEpgTimeText.setText(current.getStart() + " - " + current.getStop());
                            currentEpgDescription.setText(current.getDescription());
                            epgProgressBar.setProgress(current.getProgressPercentage());
                        }
                        epgDetailsLayout.setVisibility(View.VISIBLE);
                        noEpgText.setVisibility(View.INVISIBLE);
                    } else {
                        noEpgText.setVisibility(View.VISIBLE);
                    }
                    // Rows with no entry are emptied, so they do not keep the previous channel's.
                    nextEpgNameText.setText("");
                    nextEpgTimeText.setText("");
                    secNextEpgNameText.setText("");
                    secNextEpgTimeText.setText("");
                    if (epgList.size() > 1) {
                        EpgSingleModel next = epgList.get(1);
                        if (next != null) {
                            nextEpgNameText.setText(next.getTitle());
                            nextEpgNameText.setSelected(true);
                            nextEpgTimeText.setText(next.getStart());
                        }
                    }
                    if (epgList.size() > 2) {
                        EpgSingleModel secondNext = epgList.get(2);
                        if (secondNext != null) {
                            secNextEpgNameText.setText(secondNext.getTitle());
                            secNextEpgNameText.setSelected(true);
                            secNextEpgTimeText.setText(secondNext.getStart());
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Lets the host re-run showCategory with the activity's current category name. A cached list
     * for that name is served without a database query.
     */
    public void reloadCurrentCategory() {
        showCategory(liveTvActivity.categoryName);
    }

    /**
     * Two cases. If the clicked channel is already playing, it is cast when a cast manager exists.
     * Otherwise it opens in an external player when the preferred player is not one of the three
     * built-in names or the click asked for an external one. A built-in preference gives
     * showPlayError(1). A different channel becomes the activity's selection and plays in the
     * activity when whichPlayer is a built-in name; any other package goes to playChannel.
     */
    public final void onChannelClick(List<BaseModel> channelList, LiveChannelModel247 item, int position, String whichPlayer, boolean isExternalPlayer) {
        if (item != null) {
            if (remoteConfig != null) {
                // The recent list is written only when remote config enables recent play and does
                // not enable default play.
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);
                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    saveRecentChannel(item);
                }
            }
            // Channels are matched by stream id, unwrapping an EPG model first, so the same
            // channel still matches when the two sides are stored as different model classes.
            if (liveTvActivity.selectedChannel != null && item.getStream_id().equals(LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel().getStream_id() : ((LiveChannelModel247) liveTvActivity.selectedChannel).getStream_id())) {
                String playerPackage = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                if (AppConstants.castManager != null) {
                    AppHelper.castChannel(liveTvActivity, connectionInfo, item);
                } else {
                    if (!(playerPackage.equals(RequestNames.PLAYER_DEFAULT) || playerPackage.equals(RequestNames.PLAYER_EXO) || playerPackage.equals(RequestNames.PLAYER_VLC)) || isExternalPlayer) {
                        // An explicit external request uses the package the adapter passed.
                        // Otherwise the preferred package from settings is used.
                        if (isExternalPlayer) {
                            playChannel(item, whichPlayer);
                        } else playChannel(item, playerPackage);
                    } else {
                        liveTvActivity.showPlayError(1);
                    }
                }
            } else {
                if ((whichPlayer.equals(RequestNames.PLAYER_DEFAULT) || whichPlayer.equals(RequestNames.PLAYER_EXO) || whichPlayer.equals(RequestNames.PLAYER_VLC))) {
                    liveTvActivity.selectedChannel = channelList.get(position);
                    // Inside the favourites category, compared ignoring case, the name is kept. A
                    // later reload of liveTvActivity.categoryName therefore still shows favourites
                    // rather than the channel's own category.
                    if (!liveTvActivity.categoryName.equalsIgnoreCase("FAVOURITES")) {
                        liveTvActivity.categoryName = item.getCategory_name();
                    }
                    liveTvActivity.playSelectedChannel(LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel));
                } else playChannel(item, whichPlayer);
            }

        }

    }

    /**
     * Runs for row selection and for taps on the player area. On the same channel, an error shows
     * when both the preference and whichPlayer are PLAYER_DEFAULT or the preference is EXO or VLC;
     * otherwise the preferred package is launched. Example: tapping the player while it plays the
     * selected channel with the default preference gives showPlayError(1). On a new channel only
     * PLAYER_DEFAULT plays inside the activity.
     */
    public final void onChannelSelected(List<BaseModel> channelList, LiveChannelModel247 item, int position, String whichPlayer) {
        if (item != null) {
            if (remoteConfig != null) {
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);
                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    saveRecentChannel(item);
                }
            }
            if (liveTvActivity.selectedChannel != null && item.getStream_id().equals(LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel().getStream_id() : ((LiveChannelModel247) liveTvActivity.selectedChannel).getStream_id())) {
                String playerPackage = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                if (AppConstants.castManager != null) {
                    AppHelper.castChannel(liveTvActivity, connectionInfo, item);
                } else {
                    if ((playerPackage.equals(RequestNames.PLAYER_DEFAULT) && whichPlayer.equals(RequestNames.PLAYER_DEFAULT)) || (playerPackage.equals(RequestNames.PLAYER_EXO) || playerPackage.equals(RequestNames.PLAYER_VLC))) {
                        liveTvActivity.showPlayError(1);
                    } else {
                        playChannel(item, playerPackage);
                    }
                }
            } else {
                if (whichPlayer.equals(RequestNames.PLAYER_DEFAULT)) {
                    liveTvActivity.selectedChannel = channelList.get(position);
                    if (!liveTvActivity.categoryName.equalsIgnoreCase("FAVOURITES")) {
                        liveTvActivity.categoryName = item.getCategory_name();
                    }
                    liveTvActivity.playSelectedChannel(LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel));
                } else playChannel(item, whichPlayer);
            }

        }

    }

    /**
     * A stream id that contains "http" is used as the URL as it stands. Otherwise AppHelper builds
     * one from the connection with the "247" type, the "ts" extension and the model's two link
     * fields. A null result opens nothing.
     */
    public final void playChannel(LiveChannelModel247 item, String player) {
        String url;
        if (item.getStream_id().contains("http")) {
            url = item.getStream_id();
        } else {
            url = AppHelper.buildStreamUrl(liveTvActivity, connectionInfo, "247", item.getStream_id(),
                    "ts", item.getLinkTS(), item.getLinkM3u8());
        }
        if (url != null) {
            AppHelper.openInPlayer(liveTvActivity, player, url);
        }

    }

    @SuppressLint("StaticFieldLeak")
    public final void saveRecentChannel(final LiveChannelModel247 channel) {
        new BackgroundTask<Void, Void>() {

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(liveTvActivity).insertRecentChannel(channel.getConnection_id(), channel.getStream_id());
                return null;
            }

        }.execute();
    }

    /**
     * Moves one category back and wraps from the first to the last. Archive categories are skipped
     * by recursing one more step in the same direction, and so are names without "24" when
     * RequestNames.FILTER_24H_CATEGORIES is set. Parental-controlled categories go through the PIN
     * dialog.
     */
    private void selectPreviousCategory() {
        // Without a category list, or when the activity reports no selected index, paging does
        // nothing.
        if (liveTvActivity.categoryChannels == null || liveTvActivity.getSelectedIndex() == -1) {
            return;
        }
        int index = liveTvActivity.getSelectedIndex();
        LiveChannelModel247 channelModel;
        // Wraps to the end. With five categories, index 0 moves to index 4. The activity's
        // category name is updated before the skip checks, so a skipped category still changes it.
        if (index == 0) {
            channelModel = liveTvActivity.categoryChannels.get((liveTvActivity.categoryChannels.size() - 1));
            liveTvActivity.categoryName = channelModel.getCategory_name();
        } else {
            channelModel = liveTvActivity.categoryChannels.get(index - 1);
            liveTvActivity.categoryName = channelModel.getCategory_name();
        }
        if (channelModel.isArchive()) {
            selectPreviousCategory();
        } else

        if (!channelModel.getCategory_name().contains("24") && RequestNames.FILTER_24H_CATEGORIES) {
            selectPreviousCategory();
        } else if (channelModel.isParental_control()) {
            navigateWithParentalCheck("left", channelModel);
        } else {
            showCategory(channelModel.getCategory_name());
        }
    }

    /**
     * Mirror of selectPreviousCategory. It moves forward, wraps from the last category to the
     * first, and skips archive and filtered categories the same way, with "right" as the side for
     * the parental dialog.
     */
    private void selectNextCategory() {
        UtilMethods.logDebug("right123_", "onRightClick");
        UtilMethods.logDebug("right123_", String.valueOf(liveTvActivity.categoryChannels));
        if (liveTvActivity.categoryChannels == null || liveTvActivity.getSelectedIndex() == -1) {
            return;
        }
        int index = liveTvActivity.getSelectedIndex();
        LiveChannelModel247 channelModel;
        // With five categories, index 4 wraps to index 0.
        if (index == liveTvActivity.categoryChannels.size() - 1) {
            channelModel = liveTvActivity.categoryChannels.get(0);
            liveTvActivity.categoryName = channelModel.getCategory_name();
        } else {
            channelModel = liveTvActivity.categoryChannels.get(index + 1);
            liveTvActivity.categoryName = channelModel.getCategory_name();
        }
        if (channelModel.isArchive()) {
            selectNextCategory();
        } else

        if (!channelModel.getCategory_name().contains("24") && RequestNames.FILTER_24H_CATEGORIES) {
            selectNextCategory();
        } else if (channelModel.isParental_control()) {
            navigateWithParentalCheck("right", channelModel);
        } else {
            showCategory(channelModel.getCategory_name());
        }
    }

    // Channel Search
    public RelativeLayout searchHeaderLayout;
    public ImageView searchButton, castOnButton, castOffButton, searchBackButton;
    public SearchEditTextView searchEditText;
    public ImageView searchCancelButton;

    /**
     * The adapter position last selected in the grid, starting at 0. handleKeyEvent uses it to let
     * Up leave the list only from the top row.
     */
    public int selectedPosition = 0;

    /**
     * A new popup is built from its layout on every call, and any earlier one is dismissed first
     * so only one is open. Each row that navigates dismisses the popup before acting.
     */
    private void showPopupMenu(View view, final DialogListeners.SortListener sortListener, final String sortKey) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) (liveTvActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View popupView = inflater.inflate(R.layout.layout_popup_header, null);

        LinearLayout homeLayout = popupView.findViewById(R.id.linear_home);
        LinearLayout sortLayout = popupView.findViewById(R.id.linear_sorting);
        LinearLayout refreshLayout = popupView.findViewById(R.id.linear_refresh_data);
        LinearLayout refreshEpgDataLayout = popupView.findViewById(R.id.linear_refresh_epg_data);
        LinearLayout settingsLayout = popupView.findViewById(R.id.linear_settings);
        LinearLayout logoutLayout = popupView.findViewById(R.id.linear_logout);
        LinearLayout closeLayout = popupView.findViewById(R.id.linear_close);
        LinearLayout arhcivetoggle = popupView.findViewById(R.id.linear_archive);
        LinearLayout refresh = popupView.findViewById(R.id.linear_refresh);
        TextView txtrefresh = popupView.findViewById(R.id.txtrefrshwhat);

        LinearLayout linear_report_app = popupView.findViewById(R.id.linear_report_app);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        // The report row appears only when hasReportEmail finds the mail settings in remote
        // config.
        if (hasReportEmail(remoteConfigModel)) {
            linear_report_app.setVisibility(View.VISIBLE);
        } else {
            linear_report_app.setVisibility(View.GONE);
        }
        linear_report_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) popupWindow.dismiss();
                EmailReporter report = new EmailReporter();
                report.sendReport(liveTvActivity, connectionInfo, "openPopup live clasic");
            }
        });

        txtrefresh.setText(liveTvActivity.getString(R.string.refresh_channels));
        arhcivetoggle.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.VISIBLE);

        // Flips the archive preference and reloads the current category with the new choice of
        // query in loadChannels.
        arhcivetoggle.setOnClickListener(v -> {
            if (popupWindow != null) popupWindow.dismiss();
            if (MyApplication.getInstance().getPrefManager().isArchiveMode()) {
                MyApplication.getInstance().getPrefManager().setArchiveMode(false);
            } else {
                MyApplication.getInstance().getPrefManager().setArchiveMode(true);
            }
            refreshAndStartMonitoring();
        });
        // Starts FetchDataActivity to fetch the 24/7 data again and finishes the host activity, so
        // the popup closes with it.
        refresh.setOnClickListener(v -> {
            Intent intent = new Intent(liveTvActivity, FetchDataActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("fromMain", true);
            intent.putExtra("isrefresh", true);
            intent.putExtra("media_type", "24_7");
            liveTvActivity.startActivity(intent);
            liveTvActivity.finish();
        });

        sortLayout.setVisibility(View.VISIBLE);

        // The last argument makes the window focusable, so key focus can move into its rows on TV
        // remotes.
        popupWindow = new PopupWindow(popupView, (int) liveTvActivity.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        homeLayout.setOnClickListener(v -> {
            if (popupWindow != null) popupWindow.dismiss();
            if (connectionInfo != null) {
                Intent intent = new Intent(liveTvActivity, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                liveTvActivity.startActivity(intent);
            }
        });
        sortLayout.setOnClickListener(v -> {
            if (popupWindow != null) popupWindow.dismiss();
            if (sortListener != null) {
                DialogUtils.showSortDialog(liveTvActivity, sortListener, sortKey);
            }
        });

        boolean isSettingsHide = MyApplication.getInstance().getPrefManager().isSettingsHidden();
        if (isSettingsHide) {
            settingsLayout.setVisibility(View.GONE);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
        }
        settingsLayout.setOnClickListener(v -> {
            if (popupWindow != null) popupWindow.dismiss();
            // Settings open at once when allowed. When they require an ad, they open only after
            // the dialog confirms. Otherwise a no-permission toast shows.
            if (UtilMethods.canOpenSettings(remoteConfigModel)) {
                Intent settingsIntent = new Intent(liveTvActivity, SettingListActivity.class);
                settingsIntent.putExtra("connectionInfoModel", connectionInfo);
                liveTvActivity.startActivity(settingsIntent);
            } else if (UtilMethods.requiresAdForSettings(remoteConfigModel)) {
                DialogUtils.showSettingsDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        Intent intent = new Intent(liveTvActivity, SettingListActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        liveTvActivity.startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(liveTvActivity, liveTvActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
            }

        });
        closeLayout.setOnClickListener(v -> {
            if (popupWindow != null) popupWindow.dismiss();
        });
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }

    }

    public final void onSearchTextChanged(CharSequence filter) {
        String filterString = filter.toString();
        filterChannels(filterString);
    }

    /**
     * The first element's class decides how every element is cast, so the list must hold a single
     * model class. Matching is a case-insensitive substring test, so an empty keyword keeps every
     * channel with a non-null name. The result is a copy, so channelList stays complete. Focus
     * goes back to the search field because displayChannels moves it to the grid.
     */
    private void filterChannels(final String keyword) {
        if (channelList != null && !channelList.isEmpty()) {
            if (LiveTVActivity247.isEpgModel(channelList.get(0))) {
                List<BaseModel> filteredList = new ArrayList<>();
                for (int i = 0; i < channelList.size(); i++) {
                    LiveChannel247WithEpgModel tv = (LiveChannel247WithEpgModel) channelList.get(i);
                    String name = tv.getLiveTVModel().getName();
                    if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                        filteredList.add(tv);
                    }
                }
                displayChannels(new ArrayList<>(filteredList));
                if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                    searchEditText.requestFocus();
                }
            } else {
                List<BaseModel> filteredList = new ArrayList<>();
                for (int i = 0; i < channelList.size(); i++) {
                    LiveChannelModel247 tv = (LiveChannelModel247) channelList.get(i);
                    String name = tv.getName();
                    if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                        filteredList.add(tv);
                    }
                }
                displayChannels(new ArrayList<>(filteredList));
                if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                    searchEditText.requestFocus();
                }
            }
        }
    }

    private void saveSortType(int sort_type) {
        MyApplication.getInstance().getPrefManager().setSortType(sort_type);
    }

    /**
     * The sort type is saved only when there is a list to sort. The list is sorted in place, and
     * any exception from the comparator is swallowed, leaving the order as it was. Callers are
     * loadChannels, with the saved type, and the sort dialog.
     */
    private void sortChannels(final int sort_type) {
        if (channelList != null && channelList.size() > 0) {
            saveSortType(sort_type);
            try {
                Collections.sort(channelList, (modelA, modelB) -> {
                    return compareChannels(sort_type, modelA, modelB);
                });
            } catch (Exception e) {
            }
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_category:
                selectPreviousCategory();
                break;

            case R.id.iv_right_category:
                selectNextCategory();
                break;

            case R.id.live_search:
                // The top bar is made INVISIBLE rather than GONE while searching, so the layout
                // around it keeps its size.
                channelTopLayout.setVisibility(View.INVISIBLE);
                searchHeaderLayout.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                break;

            case R.id.btn_cast_on:
                onCastButtonClick();
                break;

            case R.id.btn_cast_off:

                // A user who is not subscribed, has in-app subscription status and has a reward
                // available is offered the reward dialog first. Everyone else goes straight to the
                // cast action.
                if (!liveTvActivity.userModel.isIs_subscribed() && liveTvActivity.rootLayout != null && liveTvActivity.userModel.getSub_in_app_status() && AppHelper.isRewardAvailable(liveTvActivity.rootLayout)) {
                    AppHelper.showRewardDialog(liveTvActivity, liveTvActivity.getString(R.string.str_rewarded_unlock_cast_header), liveTvActivity.getString(R.string.str_rewarded_unlock_cast_text), liveTvActivity.rootLayout);
                } else {
                    onCastButtonClick();
                }
                break;

            case R.id.live_menu:
                showPopupMenu(v, new DialogListeners.SortListener() {
                    @Override
                    public void onSortSelected(Dialog dialog, int sort_type) {
                        sortChannels(sort_type);
                    }
                }, liveTvActivity.sortKey);
                break;

            case R.id.iv_search_back:
                searchEditText.setText("");
                displayChannels(channelList);
                channelTopLayout.setVisibility(View.VISIBLE);
                searchHeaderLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_search_cancel:
                searchEditText.setText("");
                displayChannels(channelList);
                break;

            case R.id.player_view:
                // Taps on the player area are ignored while the stream is on a Cast device.
                if (castPlaying) return;
                if (liveTvActivity.selectedChannel != null) {
                    LiveChannelModel247 selectedChannelModel = null;
                    selectedChannelModel = LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel);
                    if (selectedChannelModel != null) {
                        // The activity's own selected channel is passed as the item, so
                        // onChannelSelected always takes its same-channel branch from here.
                        onChannelSelected(channelList, LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel), liveTvActivity.findIndexOf(channelList), RequestNames.PLAYER_DEFAULT);
                    }
                }
                break;
        }
    }

    /**
     * True when the report can be mailed: every sender, recipient and SMTP field is set.
     */
    public static boolean hasReportEmail(RemoteConfigModel remoteConfigModel) {
        return LiveClassicFragment.isEmailConfigured(remoteConfigModel);

    }

    /**
     * A started or resumed session is stored and loads the last built media from the start with
     * autoplay. An end or a failed start or resume clears castPlaying and tells the activity.
     * Suspension and the in-progress callbacks change nothing.
     */
    private void setupCastListener() {
        sessionListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onSessionActive(session);
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onSessionActive(session);
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onSessionInactive();
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onSessionInactive();
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onSessionInactive();
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onSessionActive(CastSession session) {
                castSession = session;
                loadCastMedia(0, true);
            }

            private void onSessionInactive() {
                castPlaying = false;
                liveTvActivity.onCastSessionUpdate();


            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession castSession, String sessionId) {

            }

            @Override
            public void onSessionEnding(CastSession castSession) {

            }

        };
    }

    /**
     * Returns silently when there is no session, no remote client or no media built yet. The
     * callback removes itself on its first status update, so it fires once for each load. position
     * goes to setCurrentTime, and 0 starts from the beginning.
     */
    private void loadCastMedia(final int position, final boolean autoPlay) {
        if (castSession == null) return;
        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) return;

        if (mediaInfo == null) return;

        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this); // This removes the callback
            }
        });

        remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(autoPlay).setCurrentTime(position).build());
    }

    private void onCastButtonClick() {
    }

    public static URL resolveRedirect(URL url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            urlConnection.connect();

            final int responseCode = urlConnection.getResponseCode();
            if (responseCode == 303 || responseCode == 301 || responseCode == 302) {
                final String location = urlConnection.getHeaderField("Location");
                // A Location containing "google." ends the chain and returns the URL that produced
                // it.
                if (location != null && location.contains("google.")) {
                    return url;
                }
                String nextUrl = location.startsWith("/") ? url.getProtocol() + "://" + url.getHost() + location : location;

                // The recursive call runs inside the try, so each connection is closed by its
                // finally only after the deeper lookups return.
                return resolveRedirect(new URL(nextUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return url;
    }

    @SuppressLint("StaticFieldLeak")
    public void playOnCast(final String url) {
        if (castSession == null || (!castSession.isConnected() && !castSession.isConnecting())) {
            return;
        }
        (new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The media is built from the channel selected when the task finishes, not the one
                // selected when the call was made.
                LiveChannelModel247 channelModel = LiveTVActivity247.isEpgModel(liveTvActivity.selectedChannel) ? ((LiveChannel247WithEpgModel) liveTvActivity.selectedChannel).getLiveTVModel() : ((LiveChannelModel247) liveTvActivity.selectedChannel);
                mediaInfo = UtilMethods.createMediaInfo(
                        channelModel.getName(),
                        channelModel.getCategory_name(),
                        "",
                        333,
                        streamUrl,
                        "application/x-mpegurl",
                        channelModel.getStream_icon(),
                        channelModel.getStream_icon(),
                        null);
                if (mediaInfo != null && castSession != null && castSession.isConnected()) {
                    if (castSession != null && !castSession.isConnected()) {
                        castSession.isConnecting();
                    }

                    MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).setPreloadTime(20.0) // Buffer time in seconds
                            .build()};

                    // The queue goes to the session the shared CastContext reports as current at
                    // this moment, which can differ from the castSession field.
                    CastSession currentCastSession = CastContext.getSharedInstance(liveTvActivity).getSessionManager().getCurrentCastSession();
                    if (currentCastSession != null && currentCastSession.isConnected()) {
                        // Load the queue items onto the cast session
                        currentCastSession.getRemoteMediaClient().queueLoad(mediaQueueItems, 0, 0, null);
                        castPlaying = true;
                        liveTvActivity.onCastStarted();
                    }
                }

            }

            @Override
            public Void doInBackground(Void... aVoid) {
                streamUrl = url.replace(".ts", ".m3u8");

                try {
                    streamUrl = resolveRedirect(new URL(streamUrl)).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).execute();
    }

    public void onCastSessionUpdate() {
    }

    /**
     * Showing sets the bright background and restarts the 15-second timer, so calls at 0 s and 10
     * s fade it at 25 s. Hiding makes both views invisible but leaves a pending fade in place.
     */
    public void setP2pIndicatorVisible(boolean visible) {
        p2pIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        p2pView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            p2pView.setBackground(ContextCompat.getDrawable(liveTvActivity, R.drawable.bg_p2p));

            // Reset timer: after 15 sec, switch to the faded background
            p2pHandler.removeCallbacks(restoreP2pRunnable);
            p2pHandler.postDelayed(restoreP2pRunnable, 15000);
        }
    }
}
