package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.cat247.LiveClassicFragment247;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannel247WithEpgModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel247;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.views.LivePlayerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.BackgroundTask;

/**
 * The 24/7 channels: hosts LiveClassicFragment247 and the player it shows. Extras:
 * "connectionInfoModel", optionally "currentlySelectedGroupName". The fragment reads and writes
 * the public fields directly.
 */
public class LiveTVActivity247 extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    /** Name of the category shown. */
    public String categoryName;
    /** The categories, one channel row standing for each. */
    public List<LiveChannelModel247> categoryChannels;
    /** The channel playing: a LiveChannel247WithEpgModel or a LiveChannelModel247. */
    public BaseModel selectedChannel;
    /** Channel lists prepared by the activity, by category name. */
    public Map<String, List<BaseModel>> channelCacheMap;
    public String sortKey;
    public RemoteConfigModel userModel;
    public View rootLayout;
    public LivePlayerView playerView;
    public LiveClassicFragment247 fragment;
    private boolean listPending;

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        Intent intent = getIntent();
        connectionInfoModel = intent.getParcelableExtra("connectionInfoModel");
        categoryName = intent.getStringExtra("currentlySelectedGroupName");
        userModel = remoteConfig;
        sortKey = "24_7";
        playerView = new LivePlayerView(this);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                View frame = v.findViewById(R.id.player_view);
                if (frame instanceof ViewGroup) {
                    playerView.attachTo((ViewGroup) frame);
                }
            }
        }, false);
        loadCategories();
    }

    /**
     * Loads the 24/7 categories, picks the first that is not archived when none was given, then
     * shows the list.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCategories() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (connectionInfoModel == null) {
                    return null;
                }
                categoryChannels = AppDatabase.getInstance(LiveTVActivity247.this).get247Categories(connectionInfoModel.getUid(), false);
                if (categoryName == null) {
                    for (LiveChannelModel247 category : categoryChannels) {
                        if (!category.isArchive()) {
                            categoryName = category.getCategory_name();
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // A load that ends while the screen is stopped or gone shows the list at the next
                // start instead, as the fragment cannot be added then.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    listPending = true;
                    return;
                }
                fragment = LiveClassicFragment247.newInstance("", "");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
            }
        }.execute();
    }

    /**
     * Plays a 24/7 channel: the stream id itself when it is a URL, else the connection's stream
     * URL in the chosen stream format. During a cast session it goes to the cast device.
     */
    public void playSelectedChannel(LiveChannelModel247 channel) {
        if (channel == null) {
            return;
        }
        String url = channel.getStream_id().contains("http") ? channel.getStream_id()
                : AppHelper.buildStreamUrl(this, connectionInfoModel, "247", channel.getStream_id(), "ts", channel.getLinkTS(), channel.getLinkM3u8());
        if (url == null) {
            return;
        }
        if (fragment != null && fragment.castSession != null && fragment.castSession.isConnected()) {
            fragment.playOnCast(url);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (remoteConfig != null && remoteConfig.getOnlineHeaderValue() != null) {
            headers.put(remoteConfig.getOnlineHeaderKey(), remoteConfig.getOnlineHeaderValue());
        }
        playerView.play(url, headers);
    }

    public void showPlayError(int code) {
        Toast.makeText(this, getString(R.string.play_error, code), Toast.LENGTH_SHORT).show();
    }

    public boolean isCastingActive() {
        return LiveClassicFragment247.castPlaying;
    }

    /**
     * Ends the cast session; the channel then plays here again.
     */
    public void toggleCastMode() {
        if (fragment != null && fragment.castContext != null) {
            fragment.castContext.getSessionManager().endCurrentSession(true);
        }
    }

    public void onCastStarted() {
        playerView.setCasting(true);
    }

    public void onCastSessionUpdate() {
        playerView.setCasting(false);
    }

    /**
     * Index of the current category in categoryChannels, -1 when it is not there.
     */
    public int getSelectedIndex() {
        if (categoryChannels == null || categoryName == null) {
            return -1;
        }
        for (int i = 0; i < categoryChannels.size(); i++) {
            if (categoryName.equals(categoryChannels.get(i).getCategory_name())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the playing channel in list (matched by stream id), -1 when it is not there.
     */
    public int findIndexOf(List<BaseModel> list) {
        if (selectedChannel == null || list == null) {
            return -1;
        }
        String streamId = (isEpgModel(selectedChannel) ? ((LiveChannel247WithEpgModel) selectedChannel).getLiveTVModel() : (LiveChannelModel247) selectedChannel).getStream_id();
        for (int i = 0; i < list.size(); i++) {
            BaseModel item = list.get(i);
            LiveChannelModel247 model = isEpgModel(item) ? ((LiveChannel247WithEpgModel) item).getLiveTVModel() : (LiveChannelModel247) item;
            if (model.getStream_id().equals(streamId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fragment != null && fragment.getView() != null && fragment.handleKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.closeSearch()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.setPaused(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listPending) {
            listPending = false;
            loadCategories();
        }
        if (!LiveClassicFragment247.castPlaying) {
            playerView.setPaused(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.release();
    }
}
