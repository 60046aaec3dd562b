/*
 * Carries one guide programme's title, description and start and end times so it can travel
 * between components as a Parcelable. writeToParcel and the Parcel constructor are a pair that
 * write and read the four fields in one fixed order and type sequence. CREATOR rebuilds instances
 * through that constructor, and LiveChannelWithEpgModel uses it to read back its description list.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The description of a guide programme, read from the EPGModel table.
 */
public class EPGModelDescription extends BaseModel implements Parcelable {

    public String programme_title;
    public String programme_desc;
    public long start_time;
    public long end_time;

    public EPGModelDescription() {
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programme_title);
        dest.writeString(programme_desc);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    protected EPGModelDescription(Parcel in) {
        // Reads title, description, start and end in the order writeToParcel wrote them.
        // Reordering either side would shift every later value.
        programme_title = in.readString();
        programme_desc = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    public static final Creator<EPGModelDescription> CREATOR = new Creator<EPGModelDescription>() {
        @Override
        public EPGModelDescription createFromParcel(Parcel in) {
            return new EPGModelDescription(in);
        }

        @Override
        public EPGModelDescription[] newArray(int size) {
            return new EPGModelDescription[size];
        }
    };
}
