/*
 * Top-level reply holding a status, a message and nested user_info and server_info objects, read
 * from JSON by Gson and read or changed through plain getters and setters.
 */
package com.zalnotec.androidx.videoplayer.models.mode_code;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelServerinfo implements Serializable {

    /**
     * Expose only takes effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; otherwise the SerializedName keys alone decide the
     * mapping.
     */
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("server_info")
    private ServerInfo serverInfo;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("user_info")
    private UserInfo userInfo;

    public String getMessage() {
        return message;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public String getStatus() {
        return status;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Labels use the JSON keys rather than the field names, and a null nested object prints as
        // null.
        return
                "ModelServerinfo{" +
                        "status = '" + status + '\'' +
                        ",message = '" + message + '\'' +
                        ",user_info = '" + userInfo + '\'' +
                        ",server_info = '" + serverInfo + '\'' +
                        "}";
    }
}
