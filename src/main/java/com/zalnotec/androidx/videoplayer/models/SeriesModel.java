/*
 * Holds one series both as a Room row tied to a connection and as a Parcelable passed between
 * screens. The two composite indices serve queries that filter by connection and then by category
 * or by series_id. The panel's data stays as strings, rating and last_modified included. archive,
 * favourite and parental_control are the app's own flags. writeToParcel and the Parcel constructor
 * mirror each other, nineteen values in the same order.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A series of a connection (one entry of the panel's get_series). Category lists of series are
 * made of these rows too: one row stands for its category. (The panel's backdrop_path array is
 * not kept; the detail screens read it from get_series_info.)
 */
@Entity(tableName = "SeriesModel", indices = {@Index({"connection_id", "category_id"}), @Index({"connection_id", "series_id"})})
public class SeriesModel extends BaseModel implements Parcelable {

    // Stays 0 until the row is inserted; autoGenerate makes Room assign the id.
    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public long num;
    public String name;
    public String series_id;
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public String last_modified;
    public String rating;
    public String category_id;
    public String category_name;
    public String youtube_trailer;
    public boolean archive;
    public boolean favourite;
    public boolean parental_control;

    public SeriesModel() {
    }

    public long getConnection_id() {
        return connection_id;
    }

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public boolean isArchive() {
        return archive;
    }

    // Changes only this object; the stored row keeps its old value until it is written again.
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
        // The order matters here. The constructor below reads these values back by position, so
        // adding a field means adding it at the same spot in both methods.
        dest.writeLong(uid);
        dest.writeLong(connection_id);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(series_id);
        dest.writeString(cover);
        dest.writeString(plot);
        dest.writeString(cast);
        dest.writeString(director);
        dest.writeString(genre);
        dest.writeString(releaseDate);
        dest.writeString(last_modified);
        dest.writeString(rating);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(youtube_trailer);
        // Flags travel as ints, 1 for true and 0 for false.
        dest.writeInt(archive ? 1 : 0);
        dest.writeInt(favourite ? 1 : 0);
        dest.writeInt(parental_control ? 1 : 0);
    }

    protected SeriesModel(Parcel in) {
        uid = in.readLong();
        connection_id = in.readLong();
        num = in.readLong();
        name = in.readString();
        series_id = in.readString();
        cover = in.readString();
        plot = in.readString();
        cast = in.readString();
        director = in.readString();
        genre = in.readString();
        releaseDate = in.readString();
        last_modified = in.readString();
        rating = in.readString();
        category_id = in.readString();
        category_name = in.readString();
        youtube_trailer = in.readString();
        // Any value other than 1 reads back as false.
        archive = in.readInt() == 1;
        favourite = in.readInt() == 1;
        parental_control = in.readInt() == 1;
    }

    public static final Creator<SeriesModel> CREATOR = new Creator<SeriesModel>() {
        @Override
        public SeriesModel createFromParcel(Parcel in) {
            return new SeriesModel(in);
        }

        @Override
        public SeriesModel[] newArray(int size) {
            return new SeriesModel[size];
        }
    };
}
