package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A reminder: a channel's programme the user asked to be reminded of (times in ms). status is
 * the user's answer to the reminder ("watched", "recordnow", "dismissed"), null before.
 */
@Entity(tableName = "LiveChannelModelforsc")
public class LiveChannelModelforsc extends BaseModel {

    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public String stream_id;
    public String name;
    public String stream_icon;
    public String linkTS;
    public String linkM3u8;
    public String programme_title;
    public String programme_desc;
    public long start_time;
    public long end_time;
    public String status;

    public long getUid() {
        return uid;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
