package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.PrimaryKey;
import androidx.room.Entity;
import androidx.room.ColumnInfo;

@Entity(tableName = "RemoteConfigModelFordb")
public class RemoteConfigModelFordb extends BaseModel implements Parcelable {

    /**
     * A uid of 0 on insert lets Room pick the key, and getUid and setUid give Room and callers
     * access to this private field.
     */
    @PrimaryKey(autoGenerate = true)
    private long uid;
    @ColumnInfo(name = "remoteconfig")
    public String remoteconfig;

    public RemoteConfigModelFordb() {
    }

    public String getRemoteconfig() {
        return remoteconfig;
    }

    public long getUid() {
        return uid;
    }

    public void setRemoteconfig(String remoteconfig) {
        this.remoteconfig = remoteconfig;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.remoteconfig);
    }

    /**
     * Must read the fields in the order writeToParcel wrote them, because a Parcel holds values by
     * position and not by name. Swapping the two reads would misread both values.
     */
    public RemoteConfigModelFordb(Parcel in) {
        this.uid = in.readLong();
        this.remoteconfig = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild single instances, or arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<RemoteConfigModelFordb> CREATOR = new Parcelable.Creator<RemoteConfigModelFordb>() {
        @Override
        public RemoteConfigModelFordb createFromParcel(Parcel source) {
            return new RemoteConfigModelFordb(source);
        }

        @Override
        public RemoteConfigModelFordb[] newArray(int size) {
            return new RemoteConfigModelFordb[size];
        }
    };
}
