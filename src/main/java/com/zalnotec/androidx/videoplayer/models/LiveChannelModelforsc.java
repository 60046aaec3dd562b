/*
 * Stores a programme reminder as a Room row. It records the connection and stream it belongs to,
 * the channel's name, icon and two stream links, the programme's title and description with start
 * and end, and the user's answer. The object also writes itself to a Parcel and is rebuilt by
 * CREATOR. writeToParcel and the Parcel constructor handle the same twelve fields in the same
 * order, so any new field has to be added at the same position in both.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A reminder: a channel's programme the user asked to be reminded of (times in ms). status is
 * the user's answer to the reminder ("watched", "recordnow", "dismissed"), null before. Passed to
 * the player as the extra "currentPlayingChannel".
 */
@Entity(tableName = "LiveChannelModelforsc")
public class LiveChannelModelforsc extends BaseModel {

    /**
     * Stays 0 before insert; Room then generates the id.
     */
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

    public LiveChannelModelforsc() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid is parcelled too, so a reminder rebuilt on the receiving side still points at its
        // stored row. status goes last and may be null, which writeString and readString carry
        // through as null.
        dest.writeLong(uid);
        dest.writeLong(connection_id);
        dest.writeString(stream_id);
        dest.writeString(name);
        dest.writeString(stream_icon);
        dest.writeString(linkTS);
        dest.writeString(linkM3u8);
        dest.writeString(programme_title);
        dest.writeString(programme_desc);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeString(status);
    }

    protected LiveChannelModelforsc(Parcel in) {
        uid = in.readLong();
        connection_id = in.readLong();
        stream_id = in.readString();
        name = in.readString();
        stream_icon = in.readString();
        linkTS = in.readString();
        linkM3u8 = in.readString();
        programme_title = in.readString();
        programme_desc = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
        status = in.readString();
    }

    public static final Creator<LiveChannelModelforsc> CREATOR = new Creator<LiveChannelModelforsc>() {
        @Override
        public LiveChannelModelforsc createFromParcel(Parcel in) {
            return new LiveChannelModelforsc(in);
        }

        @Override
        public LiveChannelModelforsc[] newArray(int size) {
            return new LiveChannelModelforsc[size];
        }
    };
}
