package com.zalnotec.androidx.videoplayer.models.mode_code;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account part of a code login's server info: its expiry (seconds, as text).
 */
public class UserInfo implements Serializable {

    @SerializedName("exp_date")
    private String expDate;

    public String getExpDate() {
        return expDate;
    }
}
