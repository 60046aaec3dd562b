/*
 * Lists the settings pages by name and opens the tapped one. NameListAdapter reports the tapped
 * position to openPage, which uses it to index both PAGE_NAMES and PAGE_TAGS, so the two must stay
 * the same length and order.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import java.util.Arrays;
import java.util.List;

import unnamed.NameListAdapter;
import unnamed.RequestNames;

/**
 * The settings pages the app holds; each opens SettingsFragmentActivity with its req_name and
 * req_tag. Extra: "connectionInfoModel".
 */
public class SettingListActivity extends BaseActivity {

    /** The pages as (req_name, req_tag); -1 where a page has no number of its own. */
    public static final List<String> PAGE_NAMES = Arrays.asList(
            RequestNames.REFRESH, RequestNames.STREAM_FORMAT, RequestNames.SHARE_SCREEN);
    /**
     * Matched to PAGE_NAMES by index. 17 makes SettingsFragmentActivity show the refresh page,
     * while -1 pages are picked by name. For example, position 1 sends STREAM_FORMAT with -1 and
     * opens the stream format page.
     */
    public static final int[] PAGE_TAGS = {17, -1, -1};

    public ConnectionInfoModel connectionInfo;
    public RecyclerView settingsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        settingsList = findViewById(R.id.recycler_settings);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(new NameListAdapter(this, PAGE_NAMES, this::openPage));
    }

    /**
     * position comes from the adapter built over PAGE_NAMES, so it is in range for both arrays.
     */
    public final void openPage(int position) {
        Intent intent = new Intent(this, SettingsFragmentActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        intent.putExtra("req_name", PAGE_NAMES.get(position));
        intent.putExtra("req_tag", PAGE_TAGS[position]);
        startActivity(intent);
    }
}
