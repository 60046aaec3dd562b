/*
 * Runs the live TV screen: it shows either a channel list or a TV guide fragment, and moves one
 * shared LivePlayerView between that fragment's preview frame and a full-screen container.
 * onCreate reads the intent extras and registers a fragment lifecycle callback that re-attaches
 * the player whenever a list view is created. It then starts loadCategories, which queries the
 * database off the main thread and calls showList, or defers it to onStart when the activity is
 * not started. The fragments call back into playChannel, playCatchup, setScreenMode and the index
 * helpers, and share state through the public fields. screenMode decides whether keys reach the
 * fragment and what Back does.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.LiveClassicFragment;
import com.zalnotec.androidx.videoplayer.fragments.LiveEPGFragment;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.utils.CastUtils;
import com.zalnotec.androidx.videoplayer.views.LivePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.BackgroundTask;

/**
 * Live TV: hosts the classic channel list (LiveClassicFragment) or, for media_type "epg", the TV
 * guide (LiveEPGFragment), and owns the live player they share. Extras: "connectionInfoModel"; "media_type" ("live",
 * "live_fullscreen", "radio_streams", "epg"); optionally "currentlySelectedGroupName" and
 * "currentPlayingChannel". The fragments read and write the public fields directly.
 * <p>
 * Screen mode 0 shows the list with the player in its preview frame, mode 1 the player full
 * screen.
 */
public class LiveTVActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;
    /** Name of the category shown. */
    public String currentCategory;
    /** The channel playing: a LiveChannelWithEpgModel or a LiveChannelModel. */
    public BaseModel currentChannel;
    /** The categories, one channel row standing for each. */
    public List<LiveChannelModel> categoryList;
    /** Channel lists prepared by the activity, by category name (the radio streams). */
    public Map<String, List<BaseModel>> channelsByGroup;
    /**
     * Set to the media type in onCreate.
     */
    public String sortTag;
    public RemoteConfigModel userInfo;
    public View adContainer;
    public CastUtils castUtils;
    public LivePlayerView playerController;
    /**
     * Reset to false each time setScreenMode(0) runs.
     */
    public boolean fullscreenRequested;
    /**
     * Starts at 0, so the first fragment view created gets the player attached.
     */
    public int screenMode;
    public Fragment currentFragment;
    public FrameLayout fullscreenContainer;
    public TextView overlayText;
    /**
     * Bound to the main looper, so the delayed hide touches the overlay view on the UI thread.
     */
    public Handler overlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks can cancel a pending hide.
     */
    public Runnable hideOverlayRunnable = this::hideOverlay;
    /**
     * Set when the category load finishes while the activity is below STARTED; onStart consumes it
     * and calls showList.
     */
    private boolean listPending;

    /**
     * Callers use this to unwrap a channel: an EPG model yields getLiveTVModel(), anything else is
     * cast straight to LiveChannelModel.
     */
    public static boolean isChannelWithEpg(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        fullscreenContainer = findViewById(R.id.fl_fullscreen_player);
        overlayText = findViewById(R.id.text_overlay);

        Intent intent = getIntent();
        connectionInfoModel = intent.getParcelableExtra("connectionInfoModel");
        mediaType = intent.getStringExtra("media_type");
        // A missing media type falls back to "live", which selects the classic list and the live
        // categories.
        if (mediaType == null) {
            mediaType = "live";
        }
        currentCategory = intent.getStringExtra("currentlySelectedGroupName");
        Parcelable channel = intent.getParcelableExtra("currentPlayingChannel");
        if (channel instanceof BaseModel) {
            currentChannel = (BaseModel) channel;
        }
        // Only an alias of the base class's remoteConfig, read at creation.
        userInfo = remoteConfig;
        sortTag = mediaType;
        playerController = new LivePlayerView(this);
        // Tapping the full-screen player returns to the list layout.
        fullscreenContainer.setOnClickListener(v -> setScreenMode(0));

        // The player goes into the preview frame of each list the fragments show.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // In mode 1 the player must stay in the full-screen container, so a newly created
                // list view only receives it in mode 0.
                if (screenMode == 0) {
                    attachPlayerToList();
                }
            }
        }, false);
        loadCategories();
    }

    /**
     * Loads the categories of the media type (for radio, also its streams by category), picks
     * the first category that is not archived when none was given, then shows the list.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCategories() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Without a connection categoryList stays null; showList still runs and
                // getCurrentCategoryIndex then returns -1.
                if (connectionInfoModel == null) {
                    return null;
                }
                AppDatabase db = AppDatabase.getInstance(LiveTVActivity.this);
                // Only "radio_streams" loads radio categories; "live", "live_fullscreen" and "epg"
                // all load the "live" categories.
                boolean radio = "radio_streams".equals(mediaType);
                categoryList = db.getCategories(connectionInfoModel.getUid(), false, radio ? "radio_streams" : "live");
                if (radio) {
                    // LinkedHashMap keeps each group in the order its first matching stream
                    // appears; streams of other connections are skipped.
                    channelsByGroup = new LinkedHashMap<>();
                    for (LiveChannelModel stream : db.getRadioChannels()) {
                        if (stream.getConnection_id() == connectionInfoModel.getUid()) {
                            List<BaseModel> group = channelsByGroup.get(stream.getCategory_name());
                            if (group == null) {
                                group = new ArrayList<>();
                                channelsByGroup.put(stream.getCategory_name(), group);
                            }
                            group.add(stream);
                        }
                    }
                }
                // With categories [A archived, B, C] and no extra, B is chosen; if every category
                // is archived, currentCategory stays null.
                if (currentCategory == null) {
                    for (LiveChannelModel category : categoryList) {
                        if (!category.isArchive()) {
                            currentCategory = category.getCategory_name();
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // A fragment transaction cannot be committed once the state is saved, so a load
                // that ends while stopped is shown at the next start.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    listPending = true;
                    return;
                }
                showList();
            }
        }.execute();
    }

    private void showList() {
        currentFragment = "epg".equals(mediaType) ? LiveEPGFragment.newInstance("", "") : LiveClassicFragment.newInstance("", "");
        // commitNow runs the transaction at once, so the lifecycle callback can attach the player
        // to the new view before playChannel below uses it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitNow();
        if (currentChannel != null) {
            // The extra may hold either model type, so it is unwrapped to the plain channel before
            // playing.
            playChannel(isChannelWithEpg(currentChannel) ? ((LiveChannelWithEpgModel) currentChannel).getLiveTVModel() : (LiveChannelModel) currentChannel);
            // Full screen is entered only when a starting channel was passed; without one,
            // "live_fullscreen" shows just the list.
            if ("live_fullscreen".equals(mediaType)) {
                setScreenMode(1);
            }
        }
    }

    /**
     * Plays a channel: the stream id itself when it is a URL, else the connection's stream URL in
     * the chosen stream format. While a cast device is connected the channel goes to it.
     */
    public void playChannel(LiveChannelModel channel) {
        if (channel == null) {
            return;
        }
        // Any id containing "http" is played as given. An id such as "12345" is built into a
        // "live" URL with the "ts" default and the channel's TS and m3u8 links.
        String url = channel.getStream_id().contains("http") ? channel.getStream_id()
                : AppHelper.buildStreamUrl(this, connectionInfoModel, "live", channel.getStream_id(), "ts", channel.getLinkTS(), channel.getLinkM3u8());
        if (url == null) {
            return;
        }
        // While a cast device is connected, the URL goes to the current fragment's playOnCast and
        // the local player is left untouched.
        if (castUtils != null && castUtils.isDeviceConnected() && currentFragment instanceof LiveClassicFragment) {
            ((LiveClassicFragment) currentFragment).playOnCast(url);
            return;
        }
        if (castUtils != null && castUtils.isDeviceConnected() && currentFragment instanceof LiveEPGFragment) {
            ((LiveEPGFragment) currentFragment).playOnCast(url);
            return;
        }
        playerController.play(url, headersFor(channel));
        // The channel name is shown only in full screen, and it hides itself after five seconds.
        if (screenMode == 1) {
            showOverlay(channel.getName());
        }
    }

    /**
     * The request headers: the channel's user agent, else the remote config's header.
     */
    public Map<String, String> headersFor(LiveChannelModel channel) {
        Map<String, String> headers = new HashMap<>();
        // The channel's own user agent wins and is trimmed, so " VLC/3 " is sent as "VLC/3". If
        // there is none, the remote config header is used. With neither, the map is empty.
        if (channel != null && !TextUtils.isEmpty(channel.getUser_agent())) {
            headers.put("User-Agent", channel.getUser_agent().trim());
        } else if (remoteConfig != null && remoteConfig.getOnlineHeaderValue() != null) {
            headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
        }
        return headers;
    }

    /**
     * The caller supplies the URL, and this path does no cast check; in full screen the overlay
     * shows the programme title instead of the channel name.
     */
    public void playCatchup(String url, LiveChannelModel channel, EPGModel programme) {
        playerController.play(url, headersFor(channel));
        if (screenMode == 1 && programme != null) {
            showOverlay(programme.getProgramme_title());
        }
    }

    public void releasePlayer(String reason) {
        playerController.stop();
    }

    public void pauseLivePlayer(boolean pause) {
        playerController.setPaused(pause);
    }

    public void setPlayerVisible(boolean visible) {
        playerController.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the classic list reacts; with the guide fragment this does nothing.
     */
    public void hidePlayerForAds(boolean hide) {
        if (currentFragment instanceof LiveClassicFragment) {
            ((LiveClassicFragment) currentFragment).hidePlayerForAds(hide);
        }
    }

    /**
     * 1: the player full screen; 0: back to the list, the player in its preview frame.
     */
    public void setScreenMode(int mode) {
        // Any value other than 1 is handled as 0.
        screenMode = mode;
        if (mode == 1) {
            fullscreenContainer.setVisibility(View.VISIBLE);
            playerController.attachTo(fullscreenContainer);
            // Focus moves to the container; dispatchKeyEvent also stops passing keys to the
            // fragment while screenMode is 1.
            fullscreenContainer.requestFocus();
        } else {
            fullscreenRequested = false;
            hideOverlay();
            fullscreenContainer.setVisibility(View.GONE);
            // Does nothing when the fragment has no view yet; the lifecycle callback attaches the
            // player once the view exists.
            attachPlayerToList();
        }
    }

    private void attachPlayerToList() {
        if (currentFragment != null && currentFragment.getView() != null) {
            // The preview frame is the view with id player_view inside the fragment's layout, and
            // it is used only if it is a ViewGroup.
            View frame = currentFragment.getView().findViewById(R.id.player_view);
            if (frame instanceof ViewGroup) {
                playerController.attachTo((ViewGroup) frame);
            }
        }
    }

    public boolean isFullscreenActive() {
        return screenMode == 1;
    }

    public void exitFullscreen() {
        setScreenMode(0);
    }

    public boolean isOldEpgLayout() {
        return MyApplication.getInstance().getPrefManager().isOldEpgLayoutSelected();
    }

    public void showOverlay(String text) {
        overlayText.setText(text);
        overlayText.setVisibility(View.VISIBLE);
        overlayHandler.removeCallbacks(hideOverlayRunnable);
        // Removing the pending hide before posting again gives each new text a full 5000 ms on
        // screen.
        overlayHandler.postDelayed(hideOverlayRunnable, 5000L);
    }

    public boolean isOverlayVisible() {
        return overlayText.getVisibility() == View.VISIBLE;
    }

    public void hideOverlay() {
        // Cancels the pending hide, so an early hide is not followed by a stale delayed one.
        overlayHandler.removeCallbacks(hideOverlayRunnable);
        overlayText.setVisibility(View.GONE);
    }

    public void showCastingView() {
        playerController.setCasting(true);
    }

    public void hideCastingView() {
        playerController.setCasting(false);
    }

    /**
     * Index of the current category in categoryList, -1 when it is not there.
     */
    public int getCurrentCategoryIndex() {
        if (categoryList == null || currentCategory == null) {
            return -1;
        }
        for (int i = 0; i < categoryList.size(); i++) {
            // Matches on name equality, so when names are duplicated the first index wins.
            if (currentCategory.equals(categoryList.get(i).getCategory_name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the current channel in list (matched by stream id), -1 when it is not there.
     */
    public int getCurrentChannelPosition(List<BaseModel> list) {
        if (currentChannel == null || list == null) {
            return -1;
        }
        // Both sides are unwrapped to the plain channel and compared by stream id; the first match
        // is returned.
        String streamId = (isChannelWithEpg(currentChannel) ? ((LiveChannelWithEpgModel) currentChannel).getLiveTVModel() : (LiveChannelModel) currentChannel).getStream_id();
        for (int i = 0; i < list.size(); i++) {
            BaseModel item = list.get(i);
            LiveChannelModel model = isChannelWithEpg(item) ? ((LiveChannelWithEpgModel) item).getLiveTVModel() : (LiveChannelModel) item;
            if (model.getStream_id().equals(streamId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In list mode the fragment gets the first chance at every key. In full screen all keys go
        // straight to the default dispatch.
        if (screenMode == 0 && currentFragment instanceof LiveClassicFragment
                && ((LiveClassicFragment) currentFragment).handleKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        if (screenMode == 0 && currentFragment instanceof LiveEPGFragment
                && ((LiveEPGFragment) currentFragment).handleKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then closes an open search in the classic list, and only
        // then finishes the activity.
        if (screenMode == 1) {
            setScreenMode(0);
            return;
        }
        if (currentFragment instanceof LiveClassicFragment && ((LiveClassicFragment) currentFragment).closeSearchIfOpen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing on stop pairs with the resume in onStart.
        playerController.setPaused(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A list whose load finished while stopped is shown here, now that the transaction is
        // allowed.
        if (listPending) {
            listPending = false;
            showList();
        }
        // Playback stays paused while a cast device is connected, so the stream does not play
        // locally and remotely at once.
        if (playerController != null && (castUtils == null || !castUtils.isDeviceConnected())) {
            playerController.setPaused(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending hide keeps it from touching the overlay after destruction, and the
        // player then frees its resources.
        overlayHandler.removeCallbacks(hideOverlayRunnable);
        playerController.release();
    }
}
