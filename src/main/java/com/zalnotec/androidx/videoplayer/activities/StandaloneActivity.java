/*
 * Full-screen player for one live channel passed in by intent, with a timed overlay showing the
 * channel logo, number, name and the current and next programme guide entries. onCreate reads the
 * intent extras and binds the views. Each onResume fills the overlay from the channel, shows it
 * for five seconds and starts VLC playback of a stream URL built from the channel and connection
 * info. onResume also schedules a BluePlayer setup ten seconds later, and onStop cancels it when
 * it has not yet run, along with stopping playback. Remote keys and taps reopen the overlay, and
 * focus moving between its buttons keeps restarting the hide timer.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.BluePlayerView;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fof.android.vlcplayer.VLCPlayer;
import com.gms.ads.vsdk.BluePlayer;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.ultratvneo.purple.player.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.AppHelper;
import unnamed.AppInitializer;
import unnamed.Analytics;
import unnamed.ReportHelper;
import unnamed.SessionManager;

@UnstableApi
public class StandaloneActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "StandaloneActivity";

    /**
     * Set to this activity in onCreate, before any other method reads it.
     */
    public Context context;
    public ExoPlayer exoPlayer;
    public PlayerView playerView;

    public View infoArea;
    public TextView aspectRatioText;
    public ImageView backButton;
    public View spaceLeft, spaceRight, channelNameLayout, channelInfoLayout;
    public ImageView channelLogo, aspectButton, reportButton;
    public TextView channelNumber, channelName;
    public View epgDetailsContainer;
    public TextView noEpgText;
    public LinearLayout epgDetailsLayout;
    public TextView currentEpgTime, currentEpgName;
    public TextView nextEpgTime, nextEpgName;
    public ProgressBar epgProgress;

    public ConnectionInfoModel connectionInfo;
    public LiveChannelWithEpgModel channelWithEpg;

    /**
     * Built by initBluePlayer ten seconds after a resume; onStop releases it but keeps the
     * reference, so the next initBluePlayer releases it again before building a new one.
     */
    public BluePlayer bluePlayer;
    public BluePlayerView bluePlayerView;

    public VLCPlayer vlcPlayer;
    public View vlcPlayerLayout;

    public SimpleDateFormat timeFormat;
    /**
     * Hides the overlay and moves focus to dummyViews, so a key press can reach the activity
     * again. It is only posted through scheduleHideInfo, which runs after bindViews has set
     * dummyViews.
     */
    public Runnable hideInfoTask;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity.
     */
    public Handler hideHandler;
    public View dummyViews;

  /**
   * Bound to the main looper, so initPlayerTask always runs on the UI thread.
   */
  public   Handler mainHandler =     new Handler(Looper.getMainLooper());
public    Runnable initPlayerTask;
    public StandaloneActivity() {
        initPlayerTask=()->initBluePlayer();
        // Handler() with no argument takes the looper of the constructing thread.
        hideHandler = new Handler();
        hideInfoTask = new Runnable() {
            @Override
            public void run() {
                if (infoArea != null) {
                    infoArea.setVisibility(View.GONE);
                }
                dummyViews.requestFocus();

            }
        };
    }

    /**
     * Must follow bindViews, because bindChannel and the overlay steps use the views it finds.
     * Runs on every resume, so the overlay and stream are set up again each time the activity
     * returns.
     */
    private void init() {
        playerView = findViewById(R.id.player_view);
        bindChannel(channelWithEpg);

        infoArea.setVisibility(View.VISIBLE);
        aspectButton.requestFocus();
        scheduleHideInfo();

        startPlaybackIfChannel();

    }

    /**
     * Runs before setContentView and bindViews; channelWithEpg stays null when the extra is
     * absent, and then bindChannel and playback are skipped.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {


            connectionInfo = intent
                    .getParcelableExtra("connectionInfoModel");
            channelWithEpg = intent
                    .getParcelableExtra("liveChannelWithEpgModel");
        }
    }


    /**
     * The first press only hides a visible overlay. Playback is released and the activity closes
     * only when the overlay is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (infoArea.getVisibility() == View.VISIBLE) {
            infoArea.setVisibility(View.GONE);
            return;
        }
        releasePlayers();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_info_area:
                infoArea.setVisibility(View.GONE);
                break;
            case R.id.iv_back_go:
                releasePlayers();
                // Calls the superclass directly, skipping this class's overlay check, so the back
                // icon always exits even while the overlay is shown.
                super.onBackPressed();
                break;
            case R.id.iv_full_aspect:
                scheduleHideInfo();
                // Each press also restarts the hide timer so the overlay stays up while the user
                // changes aspect.
                vlcPlayer.autochnageaspectratio();
                break;
            case R.id.iv_full_report:
                RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
                boolean isReportEnabled = UtilMethods.isReportEnabled(remoteConfigModel);
                // When reporting is enabled but no channel is loaded, nothing happens and no
                // message is shown.
                if (isReportEnabled) {
                    if (channelWithEpg != null) {
                        new ReportHelper().sendReport(channelWithEpg.getLiveTVModel(), connectionInfo,context);
                        scheduleHideInfo();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_permission),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // The dummy view holds focus while the overlay is hidden, so clicking it (centre key)
            // brings the overlay back with focus on the aspect button.
            case R.id.dummyviews:
                infoArea.setVisibility(View.VISIBLE);
                aspectButton.requestFocus();
                scheduleHideInfo();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppInitializer.setup(this);

        readIntentExtras();

        // The layout must be set before bindViews, which looks up every overlay view from it.
        setContentView(R.layout.activity_standalone);
        Analytics.getInstance().logEvent("ACTIVITY ", "MultiScreenFullPlayer");

        UtilMethods.applyTheme(this);

        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayers();
        if (vlcPlayer != null) vlcPlayer.release();
        hideHandler.removeCallbacks(hideInfoTask);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        new StringBuilder().append("onKeyDown: called keyCode:").append(keyCode);
        new StringBuilder().append("onKeyDown: called event:").append(event.getAction());
        // Key releases and repeats of other actions go to the default handling; only ACTION_DOWN
        // is handled here.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }


        // Enter, centre and all four d-pad directions only open a hidden overlay. When it is
        // already visible handleCenterClick returns false, so the event falls through to normal
        // focus movement between the overlay buttons.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return handleCenterClick();

            case KeyEvent.KEYCODE_DPAD_LEFT:
                return handleCenterClick();

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleCenterClick();

            case KeyEvent.KEYCODE_DPAD_UP:
                return handleCenterClick();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return handleCenterClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first keeps repeated resumes from stacking several pending BluePlayer setups;
        // only the latest 10000 ms timer survives.
        mainHandler.removeCallbacks(initPlayerTask);
        mainHandler.postDelayed(initPlayerTask,10000);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        SessionManager.getInstance().register(this);
        Analytics.getInstance().startSession();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels a BluePlayer setup still waiting from onResume, so it cannot run after the
        // activity is stopped.
        mainHandler.removeCallbacks(initPlayerTask);
        if(bluePlayer!=null)
            bluePlayer.onRelease();
        if (vlcPlayer != null) vlcPlayer.stop();
        SessionManager.getInstance().unregister();
        Analytics.getInstance().endSession("Full Multiscreen", "VLC");
    }

    /**
     * Only read by PlayerEventListener.
     */
    public boolean loggingEnabled = false;

    /**
     * The three focus handlers restart the five-second hide timer, so moving between back, aspect
     * and report keeps the overlay visible.
     */
    public final void onBackFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) scheduleHideInfo();
    }

    public final void onReportFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) scheduleHideInfo();
    }

    public final void onAspectFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) scheduleHideInfo();
    }

    public void startLivePlayback() {

        if (channelWithEpg == null) return;

        LiveChannelModel liveTVModel = channelWithEpg.getLiveTVModel();
        String streamUrl;
        // A stream id containing "http" is used as a complete URL. Any other id, such as 12345, is
        // combined with the connection info by AppHelper.buildStreamUrl using the "live" type and
        // "ts" extension.
        if (liveTVModel.getStream_id().contains("http")) {
            streamUrl = liveTVModel.getStream_id();
        } else {
            streamUrl = AppHelper.buildStreamUrl(context, connectionInfo, "live", liveTVModel.getStream_id(), "ts", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
        }
        MyApplication.getInstance().getPrefManager().reset();

        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

        // The channel's own user agent, trimmed, wins over the remote config value. This map is
        // only logged here; playStream builds the headers it actually sends.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(liveTVModel.getUser_agent())) {
            headers.put("User-Agent", liveTVModel.getUser_agent().trim());
        } else if (remoteConfig != null && remoteConfig.getOnlineHeaderValue() != null) {
            headers.put("User-Agent", remoteConfig.getOnlineHeaderValue());
        }

        UtilMethods.logDebug("media123_play123_useragent", String.valueOf(headers));
        UtilMethods.logDebug("media123_play123_url", String.valueOf(streamUrl));

        // playerView comes from init and is set to null by releasePlayers, so a released activity
        // skips playback. Called from onResume, runOnUiThread runs playStream at once because that
        // is already the UI thread.
        if (streamUrl != null && playerView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStream(streamUrl);
                }
            });
        }
    }

    /**
     * Returns true, consuming the key, only when the overlay was GONE and has just been shown. Any
     * other state returns false and leaves the key to the system.
     */
    public final boolean handleCenterClick() {
        UtilMethods.logDebug("center123_", "onCenterClick");
        UtilMethods.logDebug("center123_rl_info_area", String.valueOf(infoArea.getVisibility()));

        if (infoArea.getVisibility() == View.GONE) {
            infoArea.setVisibility(View.VISIBLE);
            aspectButton.requestFocus();
            scheduleHideInfo();
            return true;
        }
        return false;
    }

    public final void bindViews() {
        infoArea = findViewById(R.id.rl_info_area);
        aspectRatioText = findViewById(R.id.txt_aspect_ratio);
        backButton = findViewById(R.id.iv_back_go);
        // These four ids come from the VLC player library's resources, not the app's own R.
        spaceLeft = findViewById(com.fof.android.vlcplayer.R.id.space_left);
        spaceRight = findViewById(com.fof.android.vlcplayer.R.id.space_right);
        channelNameLayout = findViewById(com.fof.android.vlcplayer.R.id.cl_channel_name);
        channelInfoLayout = findViewById(com.fof.android.vlcplayer.R.id.ll_full_channel_info);
        channelLogo = findViewById(R.id.live_full_channel_logo);
        aspectButton = findViewById(R.id.iv_full_aspect);
        reportButton = findViewById(R.id.iv_full_report);

        channelNumber = findViewById(R.id.live_full_channel_no);
        channelName = findViewById(R.id.live_classic_channel_name);
        epgProgress = findViewById(R.id.live_classic_epg_progress);

        epgDetailsContainer = findViewById(R.id.cl_epgdetails);
        noEpgText = findViewById(R.id.live_classic_no_epg);
        epgDetailsLayout = findViewById(R.id.ll_epg_details);
        currentEpgTime = findViewById(R.id.live_classic_current_epg_time);
        currentEpgName = findViewById(R.id.live_classic_current_epg_name);
        nextEpgTime = findViewById(R.id.live_classic_next_epg_time);
        nextEpgName = findViewById(R.id.live_classic_next_epg_name);

        infoArea.setOnClickListener(this);
        backButton.setOnClickListener(this);
        aspectButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        bluePlayerView = findViewById(R.id.bluePlayerView);
        // Guide times are formatted in the time zone saved in preferences rather than the device
        // zone.
        timeFormat = AppHelper.getTimeFormat(context);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

        // dummyViews is the focus target when the overlay hides and the click target that reopens
        // it.
        dummyViews=findViewById(R.id.dummyviews);
        dummyViews.setOnClickListener(this);


        vlcPlayer=findViewById(R.id.vlc_player);
        vlcPlayerLayout=findViewById(R.id.clplayer);


        backButton.setOnFocusChangeListener(this::onBackFocusChanged);
        aspectButton.setOnFocusChangeListener(this::onAspectFocusChanged);
        reportButton.setOnFocusChangeListener(this::onReportFocusChanged);
    }


    /**
     * The view is detached from ExoPlayer before the player is stopped and released, and both
     * references are cleared, so a second call does no ExoPlayer work. The VLC player is released
     * whenever it exists, even when ExoPlayer is null.
     */
    public final void releasePlayers() {
        if (exoPlayer != null) {
            if (playerView != null) {
                playerView.setPlayer(null);
                playerView = null;
            }
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (vlcPlayer != null) vlcPlayer.release();
    }

    public final void startPlaybackIfChannel() {
        if (channelWithEpg != null) startLivePlayback();
    }

    /**
     * Removing before posting makes every call restart a full five-second countdown. With calls at
     * 0 s and 3 s, the overlay hides at 8 s, not 5 s.
     */
    public final void scheduleHideInfo() {
        hideHandler.removeCallbacks(hideInfoTask);
        hideHandler.postDelayed(hideInfoTask, 5000);
    }

    /**
     * A null item leaves every overlay view as it was.
     */
    public final void bindChannel(LiveChannelWithEpgModel item) {
        if (item == null) return;

        LiveChannelModel liveTVModel = item.getLiveTVModel();
        channelName.setText(liveTVModel.getName());
        channelName.setSelected(true);
        // Shows the channel number after an int cast.
        channelNumber.setText(String.valueOf((int) liveTVModel.getNum()));

        // Both the placeholder and the error image are the TV icon, so a missing or failing logo
        // URL still shows an icon.
        BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
        imageOptions.placeholder(R.drawable.ic_smart_tv_svg);
        imageOptions.error(R.drawable.ic_smart_tv_svg);
        Glide.with(context).load(liveTVModel.getStream_icon()).apply(imageOptions).into(channelLogo);

        List<EPGModel> epgList = item.getEpg_list();
        if (epgList != null && epgList.size() > 0) {
            noEpgText.setVisibility(View.GONE);
            epgDetailsLayout.setVisibility(View.VISIBLE);
            boolean showEpg = false;
            int currentCount = 0;
            // The list order is taken as time order. The first entry ending after now fills the
            // current slot and the second fills the next slot. Later entries ending in the future
            // only set showEpg.
            for (int i = 0; i < epgList.size(); i++) {
                EPGModel epgModel = epgList.get(i);
                if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                    if (currentCount == 0) {
                        currentCount++;
                        currentEpgName.setText(epgModel.getProgramme_title());
                        currentEpgTime.setText(String.format("%s - %s", timeFormat.format(epgModel.getStart_time()), timeFormat.format(epgModel.getEnd_time())));

                        long startTime = epgModel.getStart_time();
                        long endTime = epgModel.getEnd_time();
                        // Progress is in milliseconds. For a programme from 10:00 to 11:00 viewed
                        // at 10:15, max is 3,600,000 and progress 900,000, so the bar shows 25%.
                        // An entry not yet started gives a negative elapsed value.
                        long duration = endTime - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;

                        epgProgress.setMax((int) duration);
                        epgProgress.setProgress((int) elapsed);

                    } else if (currentCount == 1) {
                        currentCount++;
                        nextEpgName.setText(epgModel.getProgramme_title());
                        nextEpgTime.setText(String.format("%s - %s", timeFormat.format(epgModel.getStart_time()), timeFormat.format(epgModel.getEnd_time())));
                    }
                    showEpg = true;
                }
            }

            // Every entry has already ended, so old texts are cleared and the no-guide message
            // replaces the details.
            if (!showEpg) {
                currentEpgName.setText("");
                currentEpgTime.setText("");
                nextEpgName.setText("");
                nextEpgTime.setText("");
                noEpgText.setVisibility(View.VISIBLE);
                epgDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            noEpgText.setVisibility(View.VISIBLE);
            epgDetailsLayout.setVisibility(View.GONE);
        }
    }


/**
 * Run through initPlayerTask on mainHandler ten seconds after onResume, unless onStop removes it
 * first.
 */
public final void initBluePlayer(){
    // The view is looked up again, so this does not depend on bindViews having stored it.
    bluePlayerView = findViewById(R.id.bluePlayerView);
    if (bluePlayer != null) bluePlayer.onRelease();
    // Each run releases any previous BluePlayer, then builds a new one bound to bluePlayerView.
    bluePlayer=  new BluePlayer(context, true,null,"purple",context.getResources().getString(R.string.app_name),  AppHelper.getAdConfig(context),false,UtilMethods.getAdKey(context)).initPlayer(bluePlayerView);
}


    /**
     * Keeps a reference to the activity, but its click handler does nothing.
     */
    public static class NoOpClickListener implements View.OnClickListener {
        private final StandaloneActivity activity;

        public NoOpClickListener(StandaloneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Every callback hides the ExoPlayer controller, so its on-screen controls never stay visible.
     * All of its ExoPlayer steps check for null first.
     */
    public class PlayerEventListener implements Player.Listener {
        private final StandaloneActivity activity;

        public PlayerEventListener(StandaloneActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (activity.playerView != null) {
                activity.playerView.hideController();
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            if (activity.playerView != null) {
                activity.playerView.hideController();
            }
            // Only builds the message text when loggingEnabled is true; nothing is printed.
            if (activity.loggingEnabled) new StringBuilder().append("onPlayerError: ").append(error.getMessage());
            // Preparing again after an error restarts loading of the same media on the existing
            // player.
            if (activity.exoPlayer != null) {
                activity.exoPlayer.prepare();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (activity.playerView != null) {
                activity.playerView.hideController();
            }
            if (activity.loggingEnabled)
                new StringBuilder().append("onPlayerStateChanged: playbackState:").append(playbackState);
            if (activity.loggingEnabled)
                new StringBuilder().append("onPlayerStateChanged: playWhenReady:").append(playWhenReady);

            if (playbackState == Player.STATE_ENDED) {
            } else if (playbackState == Player.STATE_READY) {
                // Reaching READY forces playWhenReady on, so playback starts as soon as enough
                // media is buffered.
                if (activity.exoPlayer != null) {
                    activity.exoPlayer.setPlayWhenReady(true);
                }
            } else if (playbackState == Player.STATE_BUFFERING) {

            } else if (playbackState == Player.STATE_IDLE) {

            }
        }

    }


    /**
     * Sets up the VLC player for live content with volume enabled before giving it the source, so
     * each call starts the stream from fresh player setup.
     */
    public final void playStream(String urlLink) {
        vlcPlayer.initPlayer(vlcPlayer,null,false);
        vlcPlayer.setLiveContent(true);
        vlcPlayer.enableVolume();

        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        // Playback headers come from the remote config under its own header key,
        // independent of the map built in startLivePlayback. A null value adds no header.
        Map<String, String> headersMap = new HashMap<>();

        // The header name comes from the remote config key. With a null config or a null value,
        // the source is set with an empty header map.
        if (remoteConfigModel != null && remoteConfigModel.getOnlineHeaderValue() != null) {
            headersMap.put(remoteConfigModel.getOnlineHeaderKey(), remoteConfigModel.getOnlineHeaderValue());
        }
        vlcPlayer.setSource(Uri.parse(urlLink), headersMap, null);

        new StringBuilder().append("initializeExoPlayer: -->").append(vlcPlayer.mMediaPlayer.getVolume());

    }

}
