package com.zalnotec.androidx.videoplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

/**
 * Search, history and favourites across live channels, movies and series (extra "media_type":
 * universal_search, universal_history, universal_favourite). Its own screen comes with the search
 * work; until then it shows which list was asked for.
 */
public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        TextView title = findViewById(R.id.txt_placeholder_title);
        title.setText(getString(R.string.str_placeholder_search, String.valueOf(mediaType)));
    }
}
