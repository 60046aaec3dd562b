package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common supertype of the models that lists, adapters and intents pass around. Screens put a
 * BaseModel from a list straight into an intent extra, so it is Parcelable; the models passed
 * that way (connection, channels, guide, movies, series) write their fields and have a CREATOR.
 */
public class BaseModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
