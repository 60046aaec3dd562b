package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.PrimaryKey;
import androidx.room.Entity;
import androidx.room.ColumnInfo;

@Entity(tableName = "ResponseModelFordb")
public class ResponseModelFordb extends BaseModel implements Parcelable {

    /**
     * A uid of 0 on insert lets Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private long uid;
    @ColumnInfo(name = "responseModelFordb")
    public String responseModelFordb;

    public ResponseModelFordb() {
    }

    public String getRemoteconfig() {
        return responseModelFordb;
    }

    public long getUid() {
        return uid;
    }

    public void setRemoteconfig(String remoteconfig) {
        this.responseModelFordb = remoteconfig;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uid and then the text. The Parcel constructor must read them in this order, since a
     * Parcel stores values by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.responseModelFordb);
    }

    public ResponseModelFordb(Parcel in) {
        this.uid = in.readLong();
        this.responseModelFordb = in.readString();
    }

    public static final Parcelable.Creator<ResponseModelFordb> CREATOR = new Parcelable.Creator<ResponseModelFordb>() {
        @Override
        public ResponseModelFordb createFromParcel(Parcel source) {
            return new ResponseModelFordb(source);
        }

        @Override
        public ResponseModelFordb[] newArray(int size) {
            return new ResponseModelFordb[size];
        }
    };
}
