package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.hq8;
import unnamed.tk1;
import unnamed.vc;

/**
 * Same shape as RemoteConfigModelFordb: one stored string plus a uid.
 */
@tk1(tableName = "ResponseModelFordb")
public class ResponseModelFordb extends BaseModel implements Parcelable {

    @hq8(autoGenerate = true)
    private long uid;
    @vc(name = "responseModelFordb")
    public String responseModelFordb;

    public ResponseModelFordb() {
    }

    /**
     * Despite their names, this getter and setter read and write responseModelFordb.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.responseModelFordb);
    }

    /**
     * Reads uid first and then the string, mirroring writeToParcel.
     */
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
