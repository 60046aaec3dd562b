package com.zalnotec.androidx.videoplayer.models;

import java.util.List;

/**
 * A 24/7 channel with its guide entries from now on.
 */
public class LiveChannel247WithEpgModel extends BaseModel {

    public LiveChannelModel247 liveTVModel;
    public List<EpgSingleModel> epgModels;

    public LiveChannelModel247 getLiveTVModel() {
        return liveTVModel;
    }

    public List<EpgSingleModel> getEpgModels() {
        return epgModels;
    }
}
