/*
 * Holds one live channel both as a Room row and as a Parcelable passed between screens. Each row
 * belongs to a connection through connection_id. The two composite indices serve lookups by
 * connection plus category and by connection plus stream_id. The panel's fields stay as strings,
 * while archive, favourite, parental_control and last_played are the app's own columns.
 * writeToParcel and the Parcel constructor mirror each other field for field, uid included, so a
 * parcelled channel still identifies its database row.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A live channel of a connection (one entry of the panel's get_live_streams). The JSON fields
 * keep the panel's names; connection_id, category_name and the flags are the app's own. Category
 * lists are made of these rows too: one row stands for its category (category_id, category_name,
 * archive, parental_control).
 */
@Entity(tableName = "LiveChannelModel", indices = {@Index({"connection_id", "category_id"}), @Index({"connection_id", "stream_id"})})
public class LiveChannelModel extends BaseModel implements Parcelable {

    // Stays 0 until the row is inserted; Room then assigns the id because of autoGenerate.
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
    public String custom_sid;
    public String tv_archive;
    public String direct_source;
    public String tv_archive_duration;
    public String linkTS;
    public String linkM3u8;
    public String user_agent;
    // These flags are separate from the panel's tv_archive string. The setters below change only
    // this object, so a change lasts only if the row is written back.
    public boolean archive;
    public boolean favourite;
    public boolean parental_control;
    /** When the channel was last played (ms), 0 when never. */
    public long last_played;

    public LiveChannelModel() {
    }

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

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads the same 22 values
        // back by position with the same types, so a field added on one side must be added at the
        // same spot on the other.
        dest.writeLong(uid);
        dest.writeLong(connection_id);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(stream_type);
        dest.writeString(stream_id);
        dest.writeString(stream_icon);
        dest.writeString(epg_channel_id);
        dest.writeString(added);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(custom_sid);
        dest.writeString(tv_archive);
        dest.writeString(direct_source);
        dest.writeString(tv_archive_duration);
        dest.writeString(linkTS);
        dest.writeString(linkM3u8);
        dest.writeString(user_agent);
        // Each flag is written as an int: 1 for true, 0 for false.
        dest.writeInt(archive ? 1 : 0);
        dest.writeInt(favourite ? 1 : 0);
        dest.writeInt(parental_control ? 1 : 0);
        dest.writeLong(last_played);
    }

    protected LiveChannelModel(Parcel in) {
        uid = in.readLong();
        connection_id = in.readLong();
        num = in.readLong();
        name = in.readString();
        stream_type = in.readString();
        stream_id = in.readString();
        stream_icon = in.readString();
        epg_channel_id = in.readString();
        added = in.readString();
        category_id = in.readString();
        category_name = in.readString();
        custom_sid = in.readString();
        tv_archive = in.readString();
        direct_source = in.readString();
        tv_archive_duration = in.readString();
        linkTS = in.readString();
        linkM3u8 = in.readString();
        user_agent = in.readString();
        // Only an int equal to 1 restores true; 0 or any other value gives false.
        archive = in.readInt() == 1;
        favourite = in.readInt() == 1;
        parental_control = in.readInt() == 1;
        last_played = in.readLong();
    }

    public static final Creator<LiveChannelModel> CREATOR = new Creator<LiveChannelModel>() {
        @Override
        public LiveChannelModel createFromParcel(Parcel in) {
            return new LiveChannelModel(in);
        }

        @Override
        public LiveChannelModel[] newArray(int size) {
            return new LiveChannelModel[size];
        }
    };
}
