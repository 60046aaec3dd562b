/*
 * Groups a live channel with two guide lists, the programmes (EPGModel) and their descriptions
 * (EPGModelDescription), and moves the whole group through a Parcel. The channel is written as a
 * nested Parcelable and each list as a typed list. Reading must therefore use the matching class
 * loader and CREATORs, in the same order as the writes.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A live channel with its guide programmes (in start order).
 */
public class LiveChannelWithEpgModel extends BaseModel implements Parcelable {

    public LiveChannelModel liveTVModel;
    public List<EPGModel> epg_list;
    public List<EPGModelDescription> epgDes_list;

    public LiveChannelWithEpgModel() {
    }

    public LiveChannelModel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    public void setEpgDes_list(List<EPGModelDescription> epgDes_list) {
        this.epgDes_list = epgDes_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null channel or a null list survives the round trip. writeParcelable and
        // writeTypedList mark the null, and readParcelable and createTypedArrayList return null
        // for it.
        dest.writeParcelable(liveTVModel, flags);
        dest.writeTypedList(epg_list);
        dest.writeTypedList(epgDes_list);
    }

    protected LiveChannelWithEpgModel(Parcel in) {
        liveTVModel = in.readParcelable(LiveChannelModel.class.getClassLoader());
        epg_list = in.createTypedArrayList(EPGModel.CREATOR);
        epgDes_list = in.createTypedArrayList(EPGModelDescription.CREATOR);
    }

    public static final Creator<LiveChannelWithEpgModel> CREATOR = new Creator<LiveChannelWithEpgModel>() {
        @Override
        public LiveChannelWithEpgModel createFromParcel(Parcel in) {
            return new LiveChannelWithEpgModel(in);
        }

        @Override
        public LiveChannelWithEpgModel[] newArray(int size) {
            return new LiveChannelWithEpgModel[size];
        }
    };
}
