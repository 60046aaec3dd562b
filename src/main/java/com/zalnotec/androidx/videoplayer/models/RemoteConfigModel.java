package com.zalnotec.androidx.videoplayer.models;

import java.io.Serializable;

/**
 * The remote config. Its JSON comes with the app (res/raw/remote_config.json); field names are the
 * JSON keys.
 */
public class RemoteConfigModel extends BaseModel implements Serializable {

    public String web_privacy_policy;
    public String legal_msg;
    public String sport_guide;
    public boolean is_subscribed;

    public String getWeb_privacy_policy() {
        return web_privacy_policy;
    }

    public String getLegal_msg() {
        return legal_msg;
    }

    public String getSport_guide() {
        return sport_guide;
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }
}
