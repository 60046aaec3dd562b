/*
 * Room entity for an app chosen for the dashboard's app row: its display name, its package name
 * and an added flag kept as text. The accessors read and set these columns, and Room assigns uid
 * on insert.
 */
package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An installed app pinned to the dashboard's app row. isadded is "true" or "false".
 */
@Entity(tableName = "ExternalAppModel")
public class ExternalAppModel extends BaseModel {

    /**
     * Left at 0 before insert, so Room generates the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;
    public String player_name;
    public String player_package_name;
    public String isadded;

    public long getUid() {
        return uid;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_package_name() {
        return player_package_name;
    }

    public void setPlayer_package_name(String player_package_name) {
        this.player_package_name = player_package_name;
    }

    public String getIsadded() {
        return isadded;
    }

    public void setIsadded(String isadded) {
        this.isadded = isadded;
    }
}
