package com.zalnotec.androidx.videoplayer.models.mode_code;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One section's source in a code login's server_info: an Xtream panel (type "Xtream": url,
 * username, passowrd, status) or an M3U playlist (m3url).
 */
public class SectionSource implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("username")
    private String username;
    @SerializedName("passowrd")
    private String passowrd;
    @SerializedName("status")
    private boolean status;
    @SerializedName("m3url")
    private String m3url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassowrd() {
        return passowrd;
    }

    public boolean getStatus() {
        return status;
    }

    public String getM3url() {
        return m3url;
    }
}
