/*
 * Holds one movie both as a Room row owned by a connection and as a Parcelable for passing between
 * screens. Composite indices on connection plus category and on connection plus stream_id back
 * lookups that filter this way. rating, added and container_extension keep the panel's text, while
 * the three flags are the app's own. writeToParcel and the Parcel constructor handle the same
 * fifteen values in the same order.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A movie of a connection (one entry of the panel's get_vod_streams). Category lists of movies
 * are made of these rows too: one row stands for its category.
 */
@Entity(tableName = "VodModel", indices = {@Index({"connection_id", "category_id"}), @Index({"connection_id", "stream_id"})})
public class VodModel extends BaseModel implements Parcelable {

    // Stays 0 before insert; Room then generates the id.
    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public long num;
    public String name;
    public String stream_type;
    public String stream_id;
    public String stream_icon;
    public String rating;
    public String added;
    public String category_id;
    public String category_name;
    public String container_extension;
    public boolean archive;
    public boolean favourite;
    public boolean parental_control;

    public VodModel() {
    }

    public long getConnection_id() {
        return connection_id;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getCategory_id() {
        return category_id;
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
        // This is a positional format. The constructor reads these fifteen values back in this
        // order, so both sides must change together.
        dest.writeLong(uid);
        dest.writeLong(connection_id);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(stream_type);
        dest.writeString(stream_id);
        dest.writeString(stream_icon);
        dest.writeString(rating);
        dest.writeString(added);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(container_extension);
        // Each flag is sent as 1 or 0.
        dest.writeInt(archive ? 1 : 0);
        dest.writeInt(favourite ? 1 : 0);
        dest.writeInt(parental_control ? 1 : 0);
    }

    protected VodModel(Parcel in) {
        uid = in.readLong();
        connection_id = in.readLong();
        num = in.readLong();
        name = in.readString();
        stream_type = in.readString();
        stream_id = in.readString();
        stream_icon = in.readString();
        rating = in.readString();
        added = in.readString();
        category_id = in.readString();
        category_name = in.readString();
        container_extension = in.readString();
        // Only 1 reads back as true; any other int gives false.
        archive = in.readInt() == 1;
        favourite = in.readInt() == 1;
        parental_control = in.readInt() == 1;
    }

    public static final Creator<VodModel> CREATOR = new Creator<VodModel>() {
        @Override
        public VodModel createFromParcel(Parcel in) {
            return new VodModel(in);
        }

        @Override
        public VodModel[] newArray(int size) {
            return new VodModel[size];
        }
    };
}
