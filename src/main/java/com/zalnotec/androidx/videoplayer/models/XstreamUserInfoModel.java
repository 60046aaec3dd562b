/*
 * Holds one connection's panel account and server details as a Room row. The primary key is the
 * connection's id, so there is at most one row per connection. Every value except the key is kept
 * as text exactly as it was set, so readers must parse numbers and dates themselves. Callers fill
 * it through the setters. Only the expiry date and the connection limit have getters; the other
 * fields are public and are read directly.
 */
package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A connection's account and server info, from the panel's player_api.php answer (user_info and
 * server_info). One row per connection.
 */
@Entity(tableName = "XstreamUserInfoModel")
public class XstreamUserInfoModel extends BaseModel {

    /**
     * Not generated by Room: the caller must set the owning connection's id before saving, or it
     * stays at the default 0.
     */
    @PrimaryKey
    public long connection_id;
    public String user_name;
    public String account_status;
    /**
     * Stored as given, with no format check or conversion, so an empty or null value reaches
     * readers of getExpiry_date unchanged.
     */
    public String expiry_date;
    public String is_trial;
    public String active_connection;
    public String created_at;
    /**
     * The limit is text; code that compares it with active_connection has to parse both values
     * itself.
     */
    public String max_connection;
    /**
     * The address, ports and protocol are kept apart; nothing here joins them into one server
     * address.
     */
    public String url;
    public String port;
    public String https_port;
    public String server_protocol;
    public String rtmp_port;
    public String timezone;
    public String timestamp_now;
    public String time_now;

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setIs_trial(String is_trial) {
        this.is_trial = is_trial;
    }

    public void setActive_connection(String active_connection) {
        this.active_connection = active_connection;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMax_connection() {
        return max_connection;
    }

    public void setMax_connection(String max_connection) {
        this.max_connection = max_connection;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setHttps_port(String https_port) {
        this.https_port = https_port;
    }

    public void setServer_protocol(String server_protocol) {
        this.server_protocol = server_protocol;
    }

    public void setRtmp_port(String rtmp_port) {
        this.rtmp_port = rtmp_port;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimestamp_now(String timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }
}
