package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A channel of the 24/7 set of a connection: the live streams of the panel's categories whose
 * name starts with "24/7" (or, for a code login, of its "247" source). Same JSON names as a live
 * channel.
 */
@Entity(tableName = "LiveChannelModel247", indices = {@Index({"connection_id", "category_id"})})
public class LiveChannelModel247 extends BaseModel {

    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public long num;
    public String name;
    public String stream_type;
    public String stream_id;
    public String stream_icon;
    public String epg_channel_id;
    public String added;
    public String category_id;
    public String category_name;
    public String tv_archive;
    public String linkTS;
    public String linkM3u8;
    public boolean archive;
    public boolean favourite;
    public boolean parental_control;
    /** When the channel was last played (ms), 0 when never. */
    public long last_played;

    public long getConnection_id() {
        return connection_id;
    }

    public long getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isParental_control() {
        return parental_control;
    }
}
