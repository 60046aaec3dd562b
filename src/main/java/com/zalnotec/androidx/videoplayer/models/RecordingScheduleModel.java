/*
 * Room entity for one scheduled recording. It holds the connection, show and channel names, start
 * and end in milliseconds, the stream url, a record path, a package name and a status string.
 * Setters fill it before it is stored; only uid and endTime have getters.
 */
package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A scheduled recording of a programme (times in ms).
 */
@Entity(tableName = "RecordingScheduleModel")
public class RecordingScheduleModel extends BaseModel {

    /**
     * Stays 0 until Room inserts the row and generates an id.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;
    public long connection_id;
    public String showName;
    public String channelName;
    /**
     * Start and end use the same millisecond scale, so endTime minus startTime is the recording
     * length; for example, 1,800,000 is 30 minutes.
     */
    public long startTime;
    public long endTime;
    public String url;
    public String recordpath;
    public String pkgname;
    public String status;

    public long getUid() {
        return uid;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRecordpath(String recordpath) {
        this.recordpath = recordpath;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
