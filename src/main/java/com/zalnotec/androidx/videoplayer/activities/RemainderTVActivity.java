package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;

import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

/**
 * Live TV opened from a reminder ("Open show"): the same screen as LiveTVActivity, on the
 * reminded channel. The reminder pop-up hands the reminder (LiveChannelModelforsc) as
 * "currentPlayingChannel"; it is replaced by that channel with its guide before live TV starts.
 */
public class RemainderTVActivity extends LiveTVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object extra = getIntent().getParcelableExtra("currentPlayingChannel");
        ConnectionInfoModel connection = getIntent().getParcelableExtra("connectionInfoModel");
        if (extra instanceof LiveChannelModelforsc && connection != null) {
            String streamId = ((LiveChannelModelforsc) extra).getStream_id();
            for (LiveChannelWithEpgModel channel : AppDatabase.getInstance(this).getChannelsByCategory(connection.getUid(), "all")) {
                if (channel.getLiveTVModel().getStream_id().equals(streamId)) {
                    getIntent().putExtra("currentPlayingChannel", channel);
                    break;
                }
            }
        }
        super.onCreate(savedInstanceState);
    }
}
