/*
 * A Room entity and a Parcelable that hold one saved connection. Room can fill it through the
 * public no-argument constructor and the public fields, while screens pass it as a parcel.
 * writeToParcel and the Parcel constructor handle the eleven fields in the same order, and CREATOR
 * links that constructor to Android's Parcelable handling. The expiry is kept as a string, and a
 * long overload converts the panel's numeric value.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved connection (playlist) of the login screen: an Xtream panel's URL with its username and
 * password. Passed between screens as the extra "connectionInfoModel".
 */
@Entity(tableName = "ConnectionInfoModel")
public class ConnectionInfoModel extends BaseModel implements Parcelable {

    /**
     * Left at 0 on a new model so that Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;
    public String friendly_name;
    public String type;
    public String domain_url;
    public String username;
    public String password;
    public String expire_date;
    public String codelogindata;
    public long parent_profile_id;
    public String sub_profile_name;
    /** The panel's time zone (server_info.timezone), stored when the data is downloaded. */
    public String xstreamTimeZone;

    /**
     * Used when a connection is built field by field, and by Room.
     */
    public ConnectionInfoModel() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    /**
     * The expiry as the panel gives it (user_info.exp_date, seconds).
     */
    public void setExpire_date(long expire_date) {
        // For example 1700000000 is stored as the string "1700000000"; nothing here converts it to
        // a date.
        this.expire_date = String.valueOf(expire_date);
    }

    public String getCodelogindata() {
        return codelogindata;
    }

    public void setCodelogindata(String codelogindata) {
        this.codelogindata = codelogindata;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public String getSub_profile_name() {
        return sub_profile_name;
    }

    public String getXstreamTimeZone() {
        return xstreamTimeZone;
    }

    public void setXstreamTimeZone(String xstreamTimeZone) {
        this.xstreamTimeZone = xstreamTimeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(friendly_name);
        dest.writeString(type);
        dest.writeString(domain_url);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(expire_date);
        dest.writeString(codelogindata);
        dest.writeLong(parent_profile_id);
        dest.writeString(sub_profile_name);
        dest.writeString(xstreamTimeZone);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected ConnectionInfoModel(Parcel in) {
        uid = in.readLong();
        friendly_name = in.readString();
        type = in.readString();
        domain_url = in.readString();
        username = in.readString();
        password = in.readString();
        expire_date = in.readString();
        codelogindata = in.readString();
        parent_profile_id = in.readLong();
        sub_profile_name = in.readString();
        xstreamTimeZone = in.readString();
    }

    /**
     * Required by Parcelable: getParcelableExtra and Bundle.getParcelable use this field to
     * rebuild the model.
     */
    public static final Creator<ConnectionInfoModel> CREATOR = new Creator<ConnectionInfoModel>() {
        @Override
        public ConnectionInfoModel createFromParcel(Parcel in) {
            return new ConnectionInfoModel(in);
        }

        @Override
        public ConnectionInfoModel[] newArray(int size) {
            return new ConnectionInfoModel[size];
        }
    };
}
