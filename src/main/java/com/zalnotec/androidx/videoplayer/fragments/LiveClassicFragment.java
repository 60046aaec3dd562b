package com.zalnotec.androidx.videoplayer.fragments;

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
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.castsdk.device.CastDeviceConnectionListener;
import com.castsdk.service.command.ServiceCommandError;
import com.gms.ads.vsdk.nativeAds.PurpleNativeAds;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingListActivity;
import com.zalnotec.androidx.videoplayer.activities.SportsPlayerActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.utils.CastUtils;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.ChannelAdapter;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.EmailReporter;
import unnamed.RequestNames;
import unnamed.NetworkSpeedMonitor;
import unnamed.SpeedListener;

/**
 * Implements the cast device callbacks itself, so the device list opened from either cast button
 * reports connect, disconnect and playback errors straight back to this fragment's button state
 * and isCasting.
 */
public class LiveClassicFragment extends Fragment implements View.OnClickListener, CastDeviceConnectionListener {


    public static final String TAG = "LiveClassicFragment";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance shares it; onCreate sets it from FetchDataActivity.hasFetchedData
     * for the current connection.
     */
    public static boolean isDataFetched;
    public LinearLayout liveLayout;
    public WDate dateView;
    public WDigitalClock clockView;
    public ImageView sportsButton;
    // UI Components
    public RelativeLayout channelTopLayout, searchHeaderLayout, channelLayout;
    public ImageView leftCategoryArrow, rightCategoryArrow, menuButton, searchButton, aspectRatioButton, searchBackButton, searchCancelButton;
    public TextView categoryNameText, noChannelText, downloadSpeedText, p2pIndicatorText;
    public LinearLayout epgDetailsLayout;
    public LiveVerticalGridView channelGrid;
    public ProgressBar channelProgressBar, epgProgressBar;
    public SearchEditTextView searchEditText;
    // EPG TextViews
    public TextView channelNameText, currentEpgTimeText, currentEpgNameText, currentEpgDescriptionText;
    public TextView nextEpgTimeText, nextEpgNameText, secondNextEpgTimeText, secondNextEpgNameText, noEpgText;
    public View p2pView;
    // Media Player Components
    public View playerView;
    public PurpleNativeAds nativeAds;
    public FrameLayout adPlaceHolder;
    //Cast
    public FrameLayout castFrame;
    public ImageView castOnButton, castOffButton;
    public RemoteConfigModel remoteConfig;
    public ConnectionInfoModel connectionInfo;
    /**
     * Shared by the arrow buttons and the left and right D-pad handling, so a category change from
     * either source also blocks the other for 1000 ms.
     */
    public long lastClickTime = 0L;
    public ChannelAdapter channelAdapter;
    /**
     * Full channel list of the current category. Search results are pushed to the grid without
     * replacing it, which is why clearing or closing the search restores the grid by pushing this
     * list again. When the category was cached in the activity, this is the same list object as
     * the cache entry.
     */
    public List<BaseModel> channelList = new ArrayList<>();
    /**
     * Written on the background thread in playOnCast and read in its onPostExecute; holds the last
     * URL sent to the cast device.
     */
    public String streamUrl = "";
    // True while a parental channel in FAVOURITES still needs the PIN: until it is accepted, and
    // again after a cancel.
    public boolean isParentalChecked = true;
    // Parameters
    public String param1;
    public String param2;
    public NetworkSpeedMonitor networkMonitor;
    /**
     * Main-thread handler used only for the delayed P2P background swap.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs 15000 ms after showP2pIndicator(true) and only swaps the background to the faded
     * drawable; the indicator text and view stay visible.
     */
    public Runnable hideP2pRunnable = new Runnable() {
        @Override
        public void run() {
            p2pView.setBackground(liveTvActivity.getResources().getDrawable(R.drawable.bg_p2p_alpha));
        }
    };
    /**
     * Last model given to updateSelectedChannel; read only when the 500 ms delay expires, so only
     * the newest selection is handled.
     */
    public BaseModel pendingPlayModel = null;
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    public Runnable delayedPlayRunnable = () -> {
        playPendingChannel();
    };
    public MediaInfo mediaInfo;
    // Cast
    public static boolean isCasting;
    public CastSession castSession;
    public SessionManagerListener<CastSession> castSessionListener;
    public CastContext castContext;
    public ProgressDialog progressDialog;
    public SimpleDateFormat dateFormat;
    public LiveTVActivity liveTvActivity;
    public int focusArea;
    public HashMap<String, String> channelMap;
    public PopupWindow popupWindow;
    public MediaRouteButton mediaRouteButton;
    /**
     * Added to networkMonitor in onResume and removed in onPause, so the speed text only changes
     * while the fragment is resumed. Each callback is posted through runOnUiThread before touching
     * the TextView, so it works whichever thread the monitor calls from.
     */
    public SpeedListener speedListener = new SpeedListener() {
        @Override
        public void onSpeedChanged(final double download, final double upload) {
            liveTvActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String downloadStr = UtilMethods.formatSpeed(download, false);
                    String uploadStr = UtilMethods.formatSpeed(upload, false);
                    // The preference is read on every callback, so switching it off stops updates
                    // without removing the listener; the last text stays on screen.
                    if (MyApplication.getInstance().getPrefManager().isShowNetworkSpeed()) {
                        downloadSpeedText.setText(UtilMethods.formatSpeedText(downloadStr, uploadStr));
                    }
                }
            });
        }
    };

    /**
     * The system recreates fragments through a public no-argument constructor, so arguments must
     * go through newInstance and the bundle rather than constructor parameters.
     */
    public LiveClassicFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle, which survives recreation; onCreate copies them
     * back into param1 and param2.
     */
    public static LiveClassicFragment newInstance(String param1, String param2) {
        LiveClassicFragment fragment = new LiveClassicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a LiveTVActivity; any other host fails this cast, and nearly every
        // method below reads this activity's fields.
        liveTvActivity = (LiveTVActivity) getActivity();

        connectionInfo = liveTvActivity.connectionInfoModel;
        // Computed once per creation for the activity's connection and stored in the static flag.
        isDataFetched = FetchDataActivity.hasFetchedData(connectionInfo);
        remoteConfig = MyApplication.getRemoteConfig();
        // The time format comes from the activity and is pinned to the time zone saved in
        // preferences rather than the device default.
        dateFormat = AppHelper.getTimeFormat(liveTvActivity);
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

        // Arguments are absent when the fragment was built with the plain constructor; param1 and
        // param2 then stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_classic, container, false);

        Analytics.getInstance().logEvent("FRAGMENT ", "LIVE TV CLASSIC");

        // bindViews must come first: startMonitoring calls displayCategory, which writes to
        // categoryNameText and the progress and empty views that bindViews looks up.
        bindViews(view);
        startMonitoring();

        return view;
    }


    /**
     * Looks up every view, wires click listeners, and sets the starting visibility of the cast,
     * aspect ratio, date, ad and sports controls from the cast state, preferences and remote
     * config.
     */
    private void bindViews(View view) {
        channelLayout = view.findViewById(R.id.ll_channel);
        liveLayout = view.findViewById(R.id.ll_live);

        //channel list view
        channelTopLayout = view.findViewById(R.id.rl_channel_top);
        categoryNameText = view.findViewById(R.id.text_channel_category_name);
        leftCategoryArrow = view.findViewById(R.id.iv_left_category);
        rightCategoryArrow = view.findViewById(R.id.iv_right_category);
        channelGrid = view.findViewById(R.id.recycler_channels);
        channelProgressBar = view.findViewById(R.id.channel_progressBar);
        noChannelText = view.findViewById(R.id.live_classic_no_channel);

        dateView = view.findViewById(R.id.live_date);
        clockView = view.findViewById(R.id.live_clock);
        channelNameText = view.findViewById(R.id.live_classic_channel_name);
        p2pIndicatorText = view.findViewById(R.id.p2pindicator);
        p2pView = view.findViewById(R.id.view_p2p);
        // EPG Views
        epgDetailsLayout = view.findViewById(R.id.ll_epg_details);
        currentEpgTimeText = view.findViewById(R.id.live_classic_current_epg_time);
        currentEpgNameText = view.findViewById(R.id.live_classic_current_epg_name);
        currentEpgDescriptionText = view.findViewById(R.id.live_classic_current_epg_description);
        epgProgressBar = view.findViewById(R.id.live_classic_epg_progress);
        // Media Player
        playerView = view.findViewById(R.id.player_view);
        // Header Views
        downloadSpeedText = view.findViewById(R.id.text_downloadspeed);
        // Next EPG Views
        nextEpgTimeText = view.findViewById(R.id.live_classic_next_epg_time);
        nextEpgNameText = view.findViewById(R.id.live_classic_next_epg_name);
        secondNextEpgTimeText = view.findViewById(R.id.live_classic_sec_next_epg_time);
        secondNextEpgNameText = view.findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgText = view.findViewById(R.id.live_classic_no_epg);

        //Cast Related
        castFrame = view.findViewById(R.id.frame_cast);
        castOnButton = view.findViewById(R.id.btn_cast_on);
        castOffButton = view.findViewById(R.id.btn_cast_off);

        searchButton = view.findViewById(R.id.live_search);
        aspectRatioButton = view.findViewById(R.id.mAspect);
        sportsButton = view.findViewById(R.id.header_sports);
        menuButton = view.findViewById(R.id.live_menu);
        searchHeaderLayout = view.findViewById(R.id.rl_search_header);
        searchBackButton = view.findViewById(R.id.iv_search_back);
        searchEditText = view.findViewById(R.id.et_search);
        searchCancelButton = view.findViewById(R.id.btn_search_cancel);

        adPlaceHolder = view.findViewById(R.id.flAdPlaceHolder);


        // These clicks reach the switch in onClick; castOnButton is given another listener further
        // down, and that later call replaces this one.
        leftCategoryArrow.setOnClickListener(this);
        rightCategoryArrow.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        castOnButton.setOnClickListener(this);
        searchBackButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        playerView.setOnClickListener(this);

        mediaRouteButton = view.findViewById(R.id.mediaRouteButton);

        // Opens the cast device list, creating the activity's CastUtils on first use; this
        // fragment is passed as the listener, so onConnected, onDisConnected and
        // onVideoPlayedError arrive here.
        castOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveTvActivity.castUtils == null) {
                    liveTvActivity.castUtils = new CastUtils();
                }
                liveTvActivity.castUtils.showCastDeviceList(liveTvActivity, LiveClassicFragment.this);
            }
        });

        if (liveTvActivity.castUtils != null) {
            new StringBuilder().append("bindViews playoncast: called castUtils is isCastConnected:").append(liveTvActivity.castUtils.isDeviceConnected());

        }
        // The starting icon mirrors whether a device is already connected, so a view rebuilt after
        // connecting shows the connected button.
        if (liveTvActivity.castUtils != null && liveTvActivity.castUtils.isDeviceConnected()) {
            castOnButton.setVisibility(View.VISIBLE);
            castOffButton.setVisibility(View.GONE);
        } else {

            castOnButton.setVisibility(View.GONE);
            castOffButton.setVisibility(View.VISIBLE);

        }
        // Runs after the connected check and overrides it: on TV devices, or when casting is
        // disabled in remote config, neither cast button is shown.
        if (AppHelper.isTvDevice(liveTvActivity) || !UtilMethods.isCastEnabled(remoteConfig)) {
            castOnButton.setVisibility(View.GONE);
            castOffButton.setVisibility(View.GONE);
        }

        // Same action as castOffButton; the connection state only changes which of the two icons
        // is visible.
        castOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveTvActivity.castUtils == null) {
                    liveTvActivity.castUtils = new CastUtils();
                }
                liveTvActivity.castUtils.showCastDeviceList(liveTvActivity, LiveClassicFragment.this);
            }
        });

        // Each text change filters the current channelList; the result is pushed to the grid while
        // channelList itself stays whole.
        searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                filterChannels(text.toString());
            }
        });

        setupAspectRatioButton();

        // The network speed preference also decides whether the date view is shown.
        if (MyApplication.getInstance().getPrefManager().isShowNetworkSpeed()) {
            view.findViewById(R.id.live_date).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.live_date).setVisibility(View.GONE);
        }

        setupNativeAds();

        // The sports button only becomes visible and clickable when the remote config has a sports
        // guide; otherwise it keeps the layout's own visibility.
        if (remoteConfig.hasSportguide()) {
            sportsButton.setVisibility(View.VISIBLE);
            sportsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveTvActivity.startActivity(new Intent(liveTvActivity, SportsPlayerActivity.class).putExtra("weburl", remoteConfig.getSport_guide()));
                }
            });
        }

    }

    /**
     * True only when config is non-null and every sender, recipient and SMTP field is non-null and
     * non-empty; one blank field, such as an empty SMTP password, makes it false and hides the
     * report entry in the popup menu.
     */
    public static boolean isEmailConfigured(RemoteConfigModel config) {
        return config != null &&
                config.getReport_issue_from_email() != null && !config.getReport_issue_from_email().equals("") &&
                config.getReport_issue_to_email() != null && !config.getReport_issue_to_email().equals("") &&
                config.getSmtp_server() != null && !config.getSmtp_server().equals("") &&
                config.getSmtp_port() != null && !config.getSmtp_port().equals("") &&
                config.getSmtp_username() != null && !config.getSmtp_username().equals("") &&
                config.getSmtp_pass() != null && !config.getSmtp_pass().equals("") &&
                config.getSmtp_port() != null && !config.getSmtp_port().equals("");
    }

    /**
     * Filters by case-insensitive substring on the channel name. The first element decides whether
     * the list holds EPG wrappers or plain channels, and elements of the other kind are skipped.
     * An empty keyword matches every channel with a non-null name. Example: "bbc" keeps "BBC One"
     * and "bbc news" but not "CNN".
     */
    private void filterChannels(String key_word) {
        // With nothing to filter the grid keeps what it shows.
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        if (LiveTVActivity.isChannelWithEpg(channelList.get(0))) {
            List<LiveChannelWithEpgModel> tempList = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i) instanceof LiveChannelWithEpgModel) {
                    LiveChannelWithEpgModel item = ((LiveChannelWithEpgModel) channelList.get(i));
                    String channelName = item.getLiveTVModel().getName();
                    if (channelName != null && channelName.toLowerCase().contains(key_word.toLowerCase())) {
                        tempList.add(item);
                    }
                }
            }

            List<BaseModel> baseList = new ArrayList<>(tempList);
            pushChannelList(baseList);

            // Keeps focus in the search field while the search header is open, so the user can
            // keep typing after the grid updates.
            if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                searchEditText.requestFocus();
            }
        } else {
            List<LiveChannelModel> tempList = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i) instanceof LiveChannelModel) {
                    LiveChannelModel item = ((LiveChannelModel) channelList.get(i));
                    String channelName = item.getName();
                    if (channelName != null && channelName.toLowerCase().contains(key_word.toLowerCase())) {
                        tempList.add(item);
                    }
                }
            }

            List<BaseModel> baseList = new ArrayList<>(tempList);
            pushChannelList(baseList);

            if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                searchEditText.requestFocus();
            }
        }

    }

    /**
     * Loads the activity's current category into the grid, then creates and starts a new speed
     * monitor for all speed types. The listener is attached in onResume, so a monitor created
     * after onResume has run, as from the menu's reload entry, gets the listener only at the next
     * resume.
     */
    private void startMonitoring() {

        displayCategory(liveTvActivity.currentCategory);

        networkMonitor = new NetworkSpeedMonitor(NetworkSpeedMonitor.SpeedType.ALL);
        networkMonitor.start();
    }

    /**
     * Only detaches the speed listener; the monitor keeps running until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (networkMonitor != null) {
            networkMonitor.removeListener(speedListener);
        }
    }

    /**
     * The monitor is stopped only here, after its listener is removed, so it keeps running across
     * the pause and resume cycles of one fragment instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkMonitor != null) {
            networkMonitor.removeListener(speedListener);
            networkMonitor.stop();
        }
    }

    /**
     * Re-attaches the speed listener; networkMonitor exists by now because onCreateView runs
     * before the first onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (networkMonitor != null) {
            networkMonitor.addListener(speedListener);
        }
    }

    /**
     * For request code 1 the current category is reloaded whether the permission was granted or
     * not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayCategory(liveTvActivity.currentCategory);
            } else {
                displayCategory(liveTvActivity.currentCategory);
            }
        }
    }

    /**
     * Runs when the 500 ms selection delay expires; a null pending model, as left by
     * updateSelectedChannel(null), does nothing.
     */
    private void playPendingChannel() {
        if (pendingPlayModel != null) {
            new PlayPendingChannelTask(this, pendingPlayModel).execute();
        }
    }

    /**
     * Shows the selected channel's name at once, hides both EPG views, and debounces the real
     * handling of the selection. Example: selections at 0, 200 and 400 ms each cancel the waiting
     * callback, so only the third is handled, at 900 ms. A null model skips the name update but
     * still clears the pending model.
     */
    @SuppressLint("StaticFieldLeak")
    void updateSelectedChannel(BaseModel liveChannelWithEpgModel) {
        if (liveChannelWithEpgModel != null) {
            LiveChannelModel model = LiveTVActivity.isChannelWithEpg(liveChannelWithEpgModel) ? ((LiveChannelWithEpgModel) liveChannelWithEpgModel).getLiveTVModel() : (LiveChannelModel) liveChannelWithEpgModel;
            channelNameText.setText(model.getName());
            channelNameText.setSelected(true);
        }
        pendingPlayModel = liveChannelWithEpgModel;
        epgDetailsLayout.setVisibility(View.INVISIBLE);
        noEpgText.setVisibility(View.INVISIBLE);
        // the pending channel is handled after a short delay, restarting it on every new selection
        delayHandler.removeCallbacks(delayedPlayRunnable);
        delayHandler.postDelayed(delayedPlayRunnable, 500L);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the player view gives up its layout space while hidden.
     */
    public void hidePlayerForAds(boolean isHide) {
        playerView.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Showing sets the full background and restarts a 15000 ms timer that swaps to the faded one;
     * each further show pushes that back. Hiding does not cancel a waiting timer, so the swap can
     * still happen on the invisible view.
     */
    public void showP2pIndicator(boolean show) {
        p2pIndicatorText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        p2pView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            p2pView.setBackground(liveTvActivity.getResources().getDrawable(R.drawable.bg_p2p));
            handler.removeCallbacks(hideP2pRunnable);
            handler.postDelayed(hideP2pRunnable, 15000L);
        }
    }

    @Override
    public void onVideoPlayedSuccess(Object resultList) {
    }

    /**
     * Only a ServiceCommandError produces the toast, but every error clears the casting flag and
     * hides the casting view.
     */
    @Override
    public void onVideoPlayedError(Object errorReason) {

        if (errorReason instanceof ServiceCommandError) {
            ServiceCommandError result = (ServiceCommandError) errorReason;
            new StringBuilder().append("onVideoPlayedError: code").append(result.getCode());
            Toast.makeText(liveTvActivity, "Couldn't load video on this device, Might be device doesn't support this video codec.", Toast.LENGTH_LONG).show();

        }
        isCasting = false;
        liveTvActivity.hideCastingView();
    }

    /**
     * Swaps to the connected icon, sets isCasting and replays the activity's current channel,
     * unwrapped from its EPG wrapper, with the flag already set.
     */
    @Override
    public void onConnected(Object connectedDevice) {
        castOffButton.setVisibility(View.GONE);
        castOnButton.setVisibility(View.VISIBLE);

        isCasting = true;
        liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
        liveTvActivity.showCastingView();
    }

    /**
     * Reverses onConnected's icon swap and clears the casting state; nothing here restarts local
     * playback.
     */
    @Override
    public void onDisConnected(Object connectedDevice) {
        castOffButton.setVisibility(View.VISIBLE);
        castOnButton.setVisibility(View.GONE);
        isCasting = false;
        liveTvActivity.hideCastingView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // A tap on the player does nothing while casting. Otherwise the current channel is
            // passed back into playOnCastOrLocal at its own position; since its stream id equals
            // currentChannel's, that method takes its same-channel branch.
            case R.id.player_view: {
                if (isCasting) {
                    return;
                }
                if (liveTvActivity.currentChannel != null) {


                    LiveChannelModel mediaInfo = LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel;

                    if (mediaInfo != null) {
                        playOnCastOrLocal(channelList,
                                LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel,
                                liveTvActivity.getCurrentChannelPosition(channelList), RequestNames.PLAYER_DEFAULT);
                    }

                }
                break;
            }
            // Clearing the text and pushing the full channelList undoes any filter before the
            // normal header returns.
            case R.id.iv_search_back:
                searchEditText.setText("");
                pushChannelList(channelList);
                channelTopLayout.setVisibility(View.VISIBLE);
                searchHeaderLayout.setVisibility(View.GONE);
                break;
            // Keeps the search header open but restores the unfiltered list.
            case R.id.btn_search_cancel:
                searchEditText.setText("");
                pushChannelList(channelList);
                break;
            case R.id.btn_cast_off:
                if (!liveTvActivity.userInfo.isIs_subscribed() && liveTvActivity.adContainer != null && liveTvActivity.userInfo.getSub_in_app_status() && AppHelper.isRewardAvailable(liveTvActivity.adContainer)) {
                    AppHelper.showRewardDialog(liveTvActivity, liveTvActivity.getString(R.string.str_rewarded_unlock_cast_header), liveTvActivity.getString(R.string.str_rewarded_unlock_cast_text), liveTvActivity.adContainer);
                } else {
                    onCastToggle();
                }
                break;
            case R.id.btn_cast_on:
                onCastToggle();
                break;
            // Debounce shared with the right arrow and the D-pad: clicks at 1000 and 1800 ms
            // change the category once, and a click at 2100 ms passes, since ignored clicks do not
            // update lastClickTime.
            case R.id.iv_left_category:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                previousCategory();
                break;

            case R.id.iv_right_category:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                nextCategory();
                break;
            // The choice made in the sort dialog opened from this menu comes back to sortChannels,
            // which also saves it for later category loads.
            case R.id.live_menu:
                showPopupMenu(v, new DialogListeners.SortListener() {
                    @Override
                    public void onSortSelected(Dialog dialog, int sortType) {
                        sortChannels(sortType);
                    }
                }, liveTvActivity.sortTag);
                break;
            // Swaps the category header for the search header and focuses the field;
            // iv_search_back and closeSearchIfOpen undo this.
            case R.id.live_search:
                channelTopLayout.setVisibility(View.INVISIBLE);
                searchHeaderLayout.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();

                break;
        }
    }

    public final void onCastToggle() {
    }

    /**
     * The button appears only when the aspect ratio preference is on. A click leaves full screen
     * when it is active; otherwise it calls autochnageaspectratio on the activity's player
     * controller.
     */
    public final void setupAspectRatioButton() {
        boolean enabled = MyApplication.getInstance().getPrefManager().isAspectRatioEnabled();

        aspectRatioButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        aspectRatioButton.setOnClickListener(v -> {
            if (liveTvActivity.isFullscreenActive()) {

                liveTvActivity.exitFullscreen();
            } else {
                liveTvActivity.playerController.autochnageaspectratio();
            }
        });
    }

    /**
     * Steps backwards through the activity's categoryList, wrapping from the first to the last:
     * with 5 categories at index 0 it moves to index 4. Archive categories, and, when
     * RequestNames.FILTER_24H_CATEGORIES is set, any category whose name lacks "24", are skipped
     * by calling itself again; parental categories go through the PIN dialog before they are
     * shown.
     */
    public final void previousCategory() {
        // Stops any running scroll in the grid before its contents are replaced.
        channelGrid.stopScroll();
        // No category list, or an unknown current category at index -1, leaves everything as it
        // is.
        if (liveTvActivity.categoryList == null || liveTvActivity.getCurrentCategoryIndex() == -1) {
            return;
        }

        int currentIndex = liveTvActivity.getCurrentCategoryIndex();
        LiveChannelModel currentModel = null;
        if (currentIndex == 0) {
            currentModel = liveTvActivity.categoryList.get(liveTvActivity.categoryList.size() - 1);
            // currentCategory is assigned before the skip and parental checks, so it already names
            // a category that may then be skipped or refused.
            liveTvActivity.currentCategory = currentModel.getCategory_name();
        } else {
            currentModel = liveTvActivity.categoryList.get(currentIndex - 1);
            liveTvActivity.currentCategory = currentModel.getCategory_name();
        }

        if (currentModel.isArchive()) {
            previousCategory();
        } else {
            // Example with the filter on: "Sports 24/7" is shown and "News" is skipped.
            if (!currentModel.getCategory_name().contains("24") && RequestNames.FILTER_24H_CATEGORIES) {
                previousCategory();
            } else {
                if (currentModel.isParental_control()) {
                    moveWithParentalCheck("left", currentModel);
                } else {
                    displayCategory(currentModel.getCategory_name());
                }
            }
        }
    }

    /**
     * Mirror of previousCategory going forwards, wrapping from the last index to 0: with 5
     * categories at index 4 it moves to index 0. The same archive, "24" and parental rules apply.
     */
    public final void nextCategory() {
        channelGrid.stopScroll();
        UtilMethods.logDebug("right123_", "onRightClick");
        UtilMethods.logDebug("right123_", String.valueOf(liveTvActivity.categoryList));
        if (liveTvActivity.categoryList == null || liveTvActivity.getCurrentCategoryIndex() == -1) {
            return;
        }

        int currentIndex = liveTvActivity.getCurrentCategoryIndex();
        LiveChannelModel currentModel = null;

        if (currentIndex == liveTvActivity.categoryList.size() - 1) {
            currentModel = liveTvActivity.categoryList.get(0);
            liveTvActivity.currentCategory = currentModel.getCategory_name();
        } else {
            currentModel = liveTvActivity.categoryList.get(currentIndex + 1);
            liveTvActivity.currentCategory = currentModel.getCategory_name();
        }

        if (currentModel.isArchive()) {
            nextCategory();
        } else {
            if (!currentModel.getCategory_name().contains("24") && RequestNames.FILTER_24H_CATEGORIES) {
                nextCategory();
            } else {

                if (currentModel.isParental_control()) {
                    moveWithParentalCheck("right", currentModel);
                } else {
                    displayCategory(currentModel.getCategory_name());
                }
            }
        }
    }

    /**
     * Confirming the PIN shows the category; cancelling keeps moving in the same direction, so the
     * user lands past the protected category. A null or non-parental model also moves on, and a
     * direction other than "left" or "right" does nothing.
     */
    private void moveWithParentalCheck(final String direction, final LiveChannelModel currentModel) {
        if (currentModel != null) {
            if (currentModel.isParental_control()) {
                DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        displayCategory(currentModel.getCategory_name());
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        if (direction.equals("left")) {
                            previousCategory();

                        } else if (direction.equals("right")) {
                            nextCategory();

                        }
                    }
                });
            } else {
                if (direction.equals("left")) {
                    previousCategory();

                } else if (direction.equals("right")) {
                    nextCategory();
                }
            }
        } else {
            if (direction.equals("left")) {
                previousCategory();
            } else if (direction.equals("right")) {
                nextCategory();
            }
        }
    }

    /**
     * Sorts channelList in place, saves sortType as the preference and refreshes the adapter if
     * there is one. Type 1 orders by channel number ascending, 3 by name A to Z and 4 by name Z to
     * A, both ignoring case; any other type compares equal, and Collections.sort is stable, so the
     * existing order stays. A null or empty list is not sorted and the preference is not saved.
     */
    private void sortChannels(final int sortType) {
        if (channelList != null && channelList.size() > 0) {
            saveSortType(sortType);
            try {
                Collections.sort(channelList, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel o1, BaseModel o2) {
                        switch (sortType) {
                            case 1:
                                // The kind of o1 alone picks the cast for both sides, so the list
                                // must hold one kind of model throughout. Numbers 3 and 7 give 3 -
                                // 7 = -4 after the int cast, so 3 sorts first.
                                if (LiveTVActivity.isChannelWithEpg(o1)) {
                                    return (int) (((LiveChannelWithEpgModel) o1).getLiveTVModel().getNum() - ((LiveChannelWithEpgModel) o2).getLiveTVModel().getNum());
                                } else {
                                    return (int) (((LiveChannelModel) o1).getNum() - ((LiveChannelModel) o2).getNum());
                                }
                            case 3:
                                if (LiveTVActivity.isChannelWithEpg(o1)) {
                                    return ((LiveChannelWithEpgModel) o1).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannelWithEpgModel) o2).getLiveTVModel().getName());
                                } else {
                                    return ((LiveChannelModel) o1).getName().compareToIgnoreCase(((LiveChannelModel) o2).getName());
                                }

                            case 4:
                                if (LiveTVActivity.isChannelWithEpg(o1)) {
                                    return ((LiveChannelWithEpgModel) o2).getLiveTVModel().getName().compareToIgnoreCase(((LiveChannelWithEpgModel) o1).getLiveTVModel().getName());
                                } else {
                                    return ((LiveChannelModel) o2).getName().compareToIgnoreCase(((LiveChannelModel) o1).getName());
                                }
                        }
                        return 0;
                    }
                });
            } catch (Exception e) {
            }

            // Any exception from the sort is discarded and the adapter is still notified with
            // whatever order the list has then.
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * loadChannels reads this back after every load, so the choice applies to all later
     * categories.
     */
    private void saveSortType(int sortType) {
        MyApplication.getInstance().getPrefManager().setSortType(sortType);
    }

    /**
     * Null is ignored. Otherwise the header text changes at once and the channels load
     * asynchronously, so the header shows the new name before its channels arrive.
     */
    public final void displayCategory(String displayCategory) {
        UtilMethods.logDebug("key123_currentlyPlayingModel", String.valueOf(displayCategory));

        if (displayCategory != null) {
            categoryNameText.setText(displayCategory);
            loadChannels(displayCategory);
        }
    }

    /**
     * Loads category_name's channels off the main thread. A list cached in the activity's
     * channelsByGroup is used as it is; otherwise the database is queried, with isReloadRequired
     * choosing the favourite queries over the category queries and isEpgLoaded choosing the
     * variants with EPG data. onPostExecute sorts, may start the first channel when none is
     * current, and pushes the list to the grid.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadChannels(final String category_name) {
        new BackgroundTask<Void, Void>() {


            // Runs on the main thread before the query: shows the spinner and hides the empty-list
            // text.
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                channelProgressBar.setVisibility(View.VISIBLE);
                noChannelText.setVisibility(View.GONE);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Without connection info nothing loads and channelList keeps the previous
                // category's channels.
                if (connectionInfo != null) {

                    if (liveTvActivity.channelsByGroup != null && liveTvActivity.channelsByGroup.containsKey(category_name)) {
                        // The cached list object itself becomes channelList, so the in-place sort
                        // in onPostExecute also reorders the cache entry.
                        channelList = liveTvActivity.channelsByGroup.get(category_name);

                    } else {
                        // Each load fills a list of its own and hands it over when complete, so
                        // the list on screen, a cached list and another load's list stay whole.
                        List<BaseModel> channelList = new ArrayList<>();
                        new StringBuilder().append("doInBackground: from db.........0:").append(MyApplication.getInstance().getPrefManager().isReloadRequired());

                        // With the reload flag off, channels come from the category queries; with
                        // it on, the favourite queries run instead. The menu's reload entry flips
                        // this flag.
                        if (!MyApplication.getInstance().getPrefManager().isReloadRequired()) {

                            new StringBuilder().append("doInBackground: from db...........1:").append(MyApplication.getInstance().getPrefManager().isEpgLoaded());

                            // Without EPG loaded the plain channel query runs; it is the same
                            // query whether or not the network is available.
                            if (!MyApplication.getInstance().getPrefManager().isEpgLoaded()) {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadCategoryChannels(connectionInfo.getUid(), category_name));
                                } else {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }

                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadCategoryChannels(connectionInfo.getUid(), category_name));
                                }
                                new StringBuilder().append("doInBackground: channelList :").append(channelList.size());
                            } else {
                                // With EPG loaded, channels come with their EPG data, and the same
                                // false argument is passed in both network cases.
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadCategoryChannelsWithEpg(connectionInfo.getUid(), category_name, false));
                                } else {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }

                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadCategoryChannelsWithEpg(connectionInfo.getUid(), category_name, false));
                                }
                            }
                        } else {
                            new StringBuilder().append("doInBackground: from db...........4:").append(MyApplication.getInstance().getPrefManager().isEpgLoaded());

                            if (!MyApplication.getInstance().getPrefManager().isEpgLoaded()) {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadFavouriteChannels(connectionInfo.getUid(), category_name));
                                } else {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }

                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadFavouriteChannels(connectionInfo.getUid(), category_name));
                                }
                            } else {
                                if (UtilMethods.isNetworkAvailable()) {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }
                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadFavouriteChannelsWithEpg(connectionInfo.getUid(), category_name, false));
                                } else {
                                    if (channelList == null) {

                                        channelList = new ArrayList<>();
                                    }
                                    if (!channelList.isEmpty()) {
                                        channelList.clear();
                                    }

                                    channelList.addAll(AppDatabase.getInstance(liveTvActivity).loadFavouriteChannelsWithEpg(connectionInfo.getUid(), category_name, false));
                                }
                            }

                        }
                        LiveClassicFragment.this.channelList = channelList;
                    }

                }
                return null;
            }

            // Back on the main thread: hides the spinner, applies the saved sort order, may pick a
            // current channel, then pushes the list to the grid.
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                channelProgressBar.setVisibility(View.GONE);

                // Sorting before the push means the grid and any first channel picked below follow
                // the saved order.
                sortChannels(MyApplication.getInstance().getPrefManager().getSortType());

                // Only when no channel is current yet does the first channel of the sorted list
                // become current; later category changes leave the playing channel alone.
                if (channelList != null && channelList.size() > 0 && liveTvActivity.currentChannel == null) {
                    liveTvActivity.currentChannel = channelList.get(0);

                    // On a TV device with ads enabled, the first channel is only made current and
                    // the activity's hidePlayerForAds(false) is called instead of starting
                    // playback.
                    if (AppHelper.isTvDevice(MyApplication.getContext()) && MyApplication.getInstance().getPrefManager().isAdEnabled()) {
                        liveTvActivity.hidePlayerForAds(false);
                    } else {
                        // A parental channel picked this way in FAVOURITES waits for the PIN:
                        // confirming plays it and clears isParentalChecked, cancelling leaves it
                        // set and nothing plays.
                        if ((LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel).isParental_control() && liveTvActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                            DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    isParentalChecked = false;
                                    liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    isParentalChecked = true;
                                }
                            });
                        } else {
                            liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                        }
                    }

                }
                // Runs whether or not a channel was picked, including for an empty list.
                pushChannelList(channelList);

            }



        }.execute();


    }

    /**
     * Always posts to the UI thread, so it can be called from any thread; the list is handed to a
     * ChannelListRunnable as given.
     */
    private void pushChannelList(List<BaseModel> channels) {
        liveTvActivity.runOnUiThread(new ChannelListRunnable(LiveClassicFragment.this, channels));
    }

    /**
     * Reloads the current category through the normal path, including the saved sort.
     */
    public void refreshCategory() {
        displayCategory(liveTvActivity.currentCategory);
    }

    /**
     * Native ads load into adPlaceHolder only when remote config turns ads on, gives a non-empty
     * native ad id and the user is not ad-free; otherwise nativeAds stays null.
     */
    public final void setupNativeAds() {
        if (remoteConfig.isShowAds() && remoteConfig.getAds_native() != null && !remoteConfig.getAds_native().isEmpty() && !MyApplication.getInstance().getPrefManager().isAdFree()) {
            nativeAds = new PurpleNativeAds(liveTvActivity, adPlaceHolder, remoteConfig.getAds_native());
        }
    }

    /**
     * Acts only on ACTION_DOWN for up, left and right, returning true when it used the key and
     * false otherwise, so the caller can handle it. Key-up events and other keys always return
     * false.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        UtilMethods.logDebug("keycode12as3_", String.valueOf(keyCode));

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (liveTvActivity != null && liveTvActivity.getCurrentFocus() != null) {

                        // Up from a channel row or the empty-list text, while focusArea is 0,
                        // jumps to the search field if search is open and otherwise to the search
                        // button.
                        if (focusArea == 0 && (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel)) {
                            if (searchHeaderLayout.getVisibility() == View.VISIBLE) {
                                searchEditText.requestFocus();

                            } else {
                                searchButton.requestFocus();
                            }
                            return true;
                        }

                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (liveTvActivity != null && liveTvActivity.getCurrentFocus() != null) {

                        // Left and right on a channel row or the empty-list text switch category
                        // instead of moving focus.
                        if (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel) {


                            // Returns true even when debounced, so a second press within 1000 ms
                            // is swallowed rather than moving focus sideways.
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return true;
                            }
                            lastClickTime = System.currentTimeMillis();
                            previousCategory();
                            return true;
                        }
                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (liveTvActivity != null && liveTvActivity.getCurrentFocus() != null) {

                        if (liveTvActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item || liveTvActivity.getCurrentFocus().getId() == R.id.live_classic_no_channel) {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return true;
                            }
                            lastClickTime = System.currentTimeMillis();
                            nextCategory();
                            return true;
                        }
                    }


                    break;
            }
        }
        return false;
    }

    /**
     * Returns true when it closed an open search, restoring the category header and the full
     * channelList; returns false when search was not open or the views are not bound yet, leaving
     * the event to the caller.
     */
    public boolean closeSearchIfOpen() {
        if (searchHeaderLayout != null && searchHeaderLayout.getVisibility() == View.VISIBLE) {
            searchHeaderLayout.setVisibility(View.GONE);
            channelTopLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            pushChannelList(channelList);
            return true;
        }
        return false;
    }

    /**
     * Builds the overflow menu anew on each call, dismissing one already open so only one exists.
     * Every item closes the popup before acting, and listener and sortingTag are only passed on to
     * the sort dialog.
     */
    public final void showPopupMenu(View anchorView, final DialogListeners.SortListener listener, final String sortingTag) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) liveTvActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_header, null);


        LinearLayout homeLayout = popupView.findViewById(R.id.linear_home);
        LinearLayout sortingLayout = popupView.findViewById(R.id.linear_sorting);
        LinearLayout refreshDataLayout = popupView.findViewById(R.id.linear_refresh_data);
        LinearLayout refreshEpgDataLayout = popupView.findViewById(R.id.linear_refresh_epg_data);
        LinearLayout settingsLayout = popupView.findViewById(R.id.linear_settings);
        LinearLayout sport_layout = popupView.findViewById(R.id.linear_sports_guide);
        LinearLayout logoutLayout = popupView.findViewById(R.id.linear_logout);
        LinearLayout closeLayout = popupView.findViewById(R.id.linear_close);

        LinearLayout reloadlayout = popupView.findViewById(R.id.linear_archive);
        LinearLayout refreshLayout = popupView.findViewById(R.id.linear_refresh);
        TextView refreshwhattxt = popupView.findViewById(R.id.txtrefrshwhat);


        LinearLayout lvReportLayout = popupView.findViewById(R.id.linear_report_app);
        // Reads the remote config anew rather than using the field set in onCreate.
        final RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The report entry shows only when all email and SMTP settings are present, as checked by
        // isEmailConfigured.
        if (isEmailConfigured(config)) {
            lvReportLayout.setVisibility(View.VISIBLE);
        } else {
            lvReportLayout.setVisibility(View.GONE);
        }
        lvReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                EmailReporter emailReporter = new EmailReporter();

                emailReporter.sendReport(liveTvActivity,
                        connectionInfo,
                        "openPopup live clasic");
            }
        });
        refreshwhattxt.setText(liveTvActivity.getString(R.string.refresh_channels));


        reloadlayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);

        // Flips isReloadRequired and reloads the category, which switches loadChannels between the
        // category and the favourite queries; it also starts a new speed monitor through
        // startMonitoring.
        reloadlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if (MyApplication.getInstance().getPrefManager().isReloadRequired()) {
                    MyApplication.getInstance().getPrefManager().setReloadRequired(false);
                } else {
                    MyApplication.getInstance().getPrefManager().setReloadRequired(true);
                }
                startMonitoring();
            }
        });
        // Restarts data loading in FetchDataActivity for live media and finishes the host
        // activity, so this fragment goes away with it.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(liveTvActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("fromMain", true);
                intent.putExtra("isrefresh", true);
                intent.putExtra("media_type", "live");
                liveTvActivity.startActivity(intent);
                liveTvActivity.finish();
            }
        });

        sortingLayout.setVisibility(View.VISIBLE);

        // Made visible only when the remote config has a sports guide; otherwise the entry keeps
        // the layout's visibility.
        if (config.hasSportguide()) {
            sport_layout.setVisibility(View.VISIBLE);
        }

        sport_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveTvActivity.startActivity(new Intent(liveTvActivity, SportsPlayerActivity.class).putExtra("weburl", config.getSport_guide()));
            }
        });
        // Width comes from a dimension resource and height wraps the content; the true flag makes
        // the popup focusable so it receives key and D-pad input.
        popupWindow = new PopupWindow(popupView, (int) liveTvActivity.getResources().getDimension(R.dimen.popup_dialog_width), LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // Captured once, so the listeners below use the connection that was current when the menu
        // was built.
        final ConnectionInfoModel connectionInfoModel = connectionInfo;


        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Without connection info the home entry only closes the menu.
                if (connectionInfoModel != null) {
                    Intent intent = new Intent(liveTvActivity, DashBoardActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    liveTvActivity.startActivity(intent);
                }
            }
        });

        sortingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (listener != null) {
                    DialogUtils.showSortDialog(liveTvActivity, listener, sortingTag);
                }
            }
        });
        // A preference can hide the settings entry entirely.
        if (MyApplication.getInstance().getPrefManager().isSettingsHidden()) {
            settingsLayout.setVisibility(View.GONE);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
        }
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Settings open directly when allowed, after a confirming dialog when the config
                // requires an ad, and otherwise a no-permission toast appears; cancelling that
                // dialog does nothing.
                if (UtilMethods.canOpenSettings(config)) {

                    Intent intent = new Intent(liveTvActivity, SettingListActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    liveTvActivity.startActivity(intent);
                } else if (UtilMethods.requiresAdForSettings(config)) {

                    DialogUtils.showSettingsDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {

                            Intent intent = new Intent(liveTvActivity, SettingListActivity.class);
                            intent.putExtra("connectionInfoModel", connectionInfoModel);
                            liveTvActivity.startActivity(intent);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });

                } else {
                    Toast.makeText(liveTvActivity, liveTvActivity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Shown directly below the anchor with no offset; a null anchor leaves the popup built but
        // not shown.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Hands the channel to an external player app. A stream_id containing "http" is already a URL
     * and is used as it is; otherwise AppHelper builds a live URL with the "ts" extension from the
     * connection and the channel's TS and M3U8 links. A null URL skips the launch.
     */
    public final void playStream(LiveChannelModel currentChannel, String default_app) {
        String url = null;
        if (currentChannel.getStream_id().contains("http")) {

            url = currentChannel.getStream_id();

        } else {

            url = AppHelper.buildStreamUrl(liveTvActivity, connectionInfo, "live", currentChannel.getStream_id(), "ts", currentChannel.getLinkTS(), currentChannel.getLinkM3u8());

        }

        if (url != null) {
            AppHelper.openInPlayer(liveTvActivity, default_app, url);

        }
    }

    // follows 301/302/303 redirects manually, stopping at redirects to google hosts
    public static URL resolveRedirects(URL url) {
        // Returns the last URL reached, calling itself once per hop. Automatic redirect following
        // is off so each Location can be inspected. Any status other than 301, 302 or 303, or any
        // exception, returns the URL of the current hop.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            // Each hop sends a desktop browser User-Agent and an English Accept-Language header.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == 303 || responseCode == 301 || responseCode == 302) {
                String location = connection.getHeaderField("Location");
                // Returns the URL that produced this redirect, not the redirect target.
                if (location != null && location.contains("google.")) {
                    return url;
                }
                String redirectUrl = location.startsWith("/") ? url.getProtocol() + "://" + url.getHost() + location : location;
                return resolveRedirects(new URL(redirectUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        } finally {
            // Each hop's connection is closed in finally, also when an exception was caught.
            if (connection != null) connection.disconnect();
        }
        return url;
    }

    @SuppressLint("StaticFieldLeak")
    public void playOnCast(final String url) {

        if (liveTvActivity == null)
            return;
        if (liveTvActivity.castUtils != null) {
            new StringBuilder().append("playoncast: called castUtils is isCastConnected:").append(liveTvActivity.castUtils.isDeviceConnected());
        }
        if (liveTvActivity.castUtils != null && liveTvActivity.castUtils.isDeviceConnected() && !liveTvActivity.castUtils.isVideoError()) {

            new BackgroundTask<Void, Void>() {

                @Override
                public Void doInBackground(Void... voids) {

                    streamUrl = url.replace(".ts", ".m3u8");

                    try {
                        // A malformed URL leaves the ".m3u8" string unresolved; network failures
                        // are handled inside resolveRedirects, which then returns its input.
                        streamUrl = resolveRedirects(new URL(streamUrl)).toString();

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }


                    return null;
                }

                @SuppressLint("StaticFieldLeak")
                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    LiveChannelModel channelModel = LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel;

                    liveTvActivity.castUtils.castVideo(streamUrl, channelModel.getName(), channelModel.getStream_icon());
                    isCasting = true;
                    liveTvActivity.showCastingView();
                }
            }.execute();
        }
    }

    /**
     * Handles a channel picked in the grid with player package package_name. The channel already
     * current (same stream id) goes to a cast hand-off, the in-app player or an external player;
     * for another channel, PLAYER_DEFAULT makes modelList at position the current channel and
     * plays it, and any other package opens an external player. Recent play is saved first when
     * remote config enables it and default play is off.
     */
    void playOnCastOrLocal(List<BaseModel> modelList, final LiveChannelModel liveTVModel, int position, String package_name) {
        // Mark as recently played
        if (liveTVModel != null) {
            if (remoteConfig != null) {
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);
                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    saveRecentPlay(liveTVModel);
                }
            }

            // Same channel as the one already current, compared by stream id after unwrapping an
            // EPG wrapper.
            if (liveTvActivity.currentChannel != null && liveTVModel.getStream_id().equals(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel().getStream_id() : ((LiveChannelModel) liveTvActivity.currentChannel).getStream_id())) {
                String default_app = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                // A non-null castManager sends the channel to the cast device instead of any local
                // handling.
                if (AppConstants.castManager != null) {
                    AppHelper.castChannel(liveTvActivity, connectionInfo, liveTVModel);
                } else {
                    // In-app handling when both the saved default and the caller ask for
                    // PLAYER_DEFAULT, or the default is EXO or VLC; any other default app is
                    // launched externally through playStream.
                    if ((default_app.equals(RequestNames.PLAYER_DEFAULT) && package_name.equals(RequestNames.PLAYER_DEFAULT)) || default_app.equals(RequestNames.PLAYER_EXO) || default_app.equals(RequestNames.PLAYER_VLC)) {
                        // isParentalChecked is false once the PIN was accepted, true before that and
                        // after a cancel.
                        if (liveTVModel.isParental_control() && isParentalChecked && liveTvActivity.currentCategory != null && liveTvActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                            DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    isParentalChecked = false;
                                    liveTvActivity.playChannel(liveTVModel);
                                    liveTvActivity.setScreenMode(1);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    isParentalChecked = true;
                                }
                            });
                        } else {
                            if (liveTVModel.isParental_control() && liveTvActivity.currentCategory != null && liveTvActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                                DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        isParentalChecked = false;
                                        liveTvActivity.playChannel(liveTVModel);
                                        liveTvActivity.setScreenMode(1);
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        isParentalChecked = true;
                                    }
                                });
                            } else {
                                // Outside the parental case, a tap on the current channel plays it
                                // when already in full screen and otherwise only switches the
                                // screen mode to 1.
                                if (liveTvActivity.isFullscreenActive()) {
                                    liveTvActivity.playChannel(liveTVModel);
                                } else {
                                    liveTvActivity.setScreenMode(1);
                                }
                            }
                        }

                    } else {
                        playStream(liveTVModel, default_app);
                    }
                }
            } else {
                // Another channel: only PLAYER_DEFAULT keeps it in-app; the entry at position
                // becomes currentChannel, so position must index modelList.
                if (package_name.equals(RequestNames.PLAYER_DEFAULT)) {
                    liveTvActivity.currentChannel = modelList.get(position);

                    // Outside FAVOURITES the current category follows the channel's own category;
                    // a null category falls through to the PIN branch below.
                    if (liveTvActivity.currentCategory != null && !liveTvActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        liveTvActivity.currentCategory = liveTVModel.getCategory_name();
                        liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                    } else {
                        // In FAVOURITES, a parental channel asks for the PIN until it is accepted,
                        // and again after a cancel. Once accepted, parental channels play directly.
                        if (isParentalChecked && liveTVModel.isParental_control()) {
                            DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    isParentalChecked = false;
                                    liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    isParentalChecked = true;
                                }
                            });
                        } else {
                            liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                        }
                    }

                } else {
                    playStream(liveTVModel, package_name);
                }
            }
        }
    }

    /**
     * Like playOnCastOrLocal, but isext forces an external player. For the channel already
     * current: a cast hand-off when castManager is set; with DEFAULT, EXO or VLC as default and
     * isext false, screen mode 1, or a toast while casting; with isext, package_name is launched,
     * otherwise default_app. For another channel, DEFAULT, EXO and VLC play in-app and any other
     * package goes to playStream.
     */
    public final void handleChannelClick(List<BaseModel> modelList, LiveChannelModel liveTVModel, int position, String package_name, boolean isext) {
        // Mark as recently played
        if (liveTVModel != null) {
            if (remoteConfig != null) {
                System.out.print("onChannelClick: remoteConfigModel" + remoteConfig);
                if (remoteConfig.isRecent_play() && !remoteConfig.isDefault_play()) {
                    saveRecentPlay(liveTVModel);
                }
            }

            if (liveTvActivity.currentChannel != null && liveTVModel.getStream_id().equals(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel().getStream_id() : ((LiveChannelModel) liveTvActivity.currentChannel).getStream_id())) {

                String default_app = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                if (AppConstants.castManager != null) {
                    AppHelper.castChannel(liveTvActivity, connectionInfo, liveTVModel);
                } else {
                    if ((default_app.equals(RequestNames.PLAYER_DEFAULT) || default_app.equals(RequestNames.PLAYER_EXO) || default_app.equals(RequestNames.PLAYER_VLC)) && !isext) {
                        // While casting, full screen is refused with a toast because the stream is
                        // playing on the cast device.
                        if (isCasting) {
                            Toast.makeText(liveTvActivity, "Stream already playing on Cast, Stop cast to View Fullscreen Stream.", Toast.LENGTH_SHORT).show();
                        } else {
                            liveTvActivity.setScreenMode(1);
                        }

                    } else if (isext) {
                        playStream(liveTVModel, package_name);
                    } else {
                        playStream(liveTVModel, default_app);
                    }
                }
            } else {
                if (package_name.equals(RequestNames.PLAYER_DEFAULT) || package_name.equals(RequestNames.PLAYER_EXO) || package_name.equals(RequestNames.PLAYER_VLC)) {
                    // position must index modelList; the entry there becomes currentChannel even
                    // if the PIN is then refused.
                    liveTvActivity.currentChannel = modelList.get(position);

                    // currentCategory must not be null here. In FAVOURITES a parental channel asks
                    // for the PIN as in playOnCastOrLocal.
                    if (!liveTvActivity.currentCategory.equalsIgnoreCase("FAVOURITES")) {
                        liveTvActivity.currentCategory = liveTVModel.getCategory_name();
                    } else if (isParentalChecked && liveTVModel.isParental_control()) {
                        DialogUtils.showParentalDialog(liveTvActivity, new DialogListeners.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                isParentalChecked = false;
                                liveTvActivity.playChannel(liveTVModel);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                isParentalChecked = true;
                            }
                        });
                        // Playback waits for the dialog, so the shared playChannel call below is
                        // skipped.
                        return;
                    }
                    // Reached outside FAVOURITES, or in FAVOURITES for non-parental channels or
                    // once the PIN was accepted.
                    liveTvActivity.playChannel(LiveTVActivity.isChannelWithEpg(liveTvActivity.currentChannel) ? ((LiveChannelWithEpgModel) liveTvActivity.currentChannel).getLiveTVModel() : (LiveChannelModel) liveTvActivity.currentChannel);
                } else {
                    playStream(liveTVModel, package_name);
                }
            }
        }
    }

    public final void onEmptyUpdate() {

    }

    /**
     * Passes the channel's connection id and stream id to insertRecentChannel on a background
     * thread; nothing further happens when it completes.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveRecentPlay(final LiveChannelModel channel) {

        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
            }

            @Override
            public Void doInBackground(Void... voids) {

                AppDatabase.getInstance(liveTvActivity).insertRecentChannel(channel.getConnection_id(), channel.getStream_id());
                return null;
            }
        }.execute();
    }

}
