package com.zalnotec.androidx.videoplayer.activities;

import com.zalnotec.androidx.videoplayer.base.BaseActivity;

/**
 * The settings list, opened from the live TV menu with the extra "connectionInfoModel". Its pages
 * are not part of this build yet.
 */
public class SettingListActivity extends BaseActivity {
}
