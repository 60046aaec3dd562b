/*
 * A Room entity for one guide programme. It is indexed on connection, channel id and start time
 * together, so a query for one connection's channel in start order can use the index. It also
 * parcels its seven fields in a fixed order.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One programme of the TV guide (an XMLTV programme element) for a channel of a connection.
 * Times are in milliseconds.
 */
@Entity(tableName = "EPGModel", indices = {@Index({"connection_id", "epg_channel_id", "start_time"})})
public class EPGModel extends BaseModel implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public String epg_channel_id;
    public String programme_title;
    public String programme_desc;
    // The guide readers compare these against System.currentTimeMillis; a programme counts as over
    // once end_time is not above that value.
    public long start_time;
    public long end_time;

    public EPGModel() {
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(connection_id);
        dest.writeString(epg_channel_id);
        dest.writeString(programme_title);
        dest.writeString(programme_desc);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    protected EPGModel(Parcel in) {
        uid = in.readLong();
        connection_id = in.readLong();
        epg_channel_id = in.readString();
        programme_title = in.readString();
        programme_desc = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    // Used by Bundle and Parcel readers to rebuild a programme from its parcel.
    public static final Creator<EPGModel> CREATOR = new Creator<EPGModel>() {
        @Override
        public EPGModel createFromParcel(Parcel in) {
            return new EPGModel(in);
        }

        @Override
        public EPGModel[] newArray(int size) {
            return new EPGModel[size];
        }
    };
}
