package com.zalnotec.androidx.videoplayer.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An external player app the guide can hand a stream to.
 */
@Entity(tableName = "ExternalPlayerModel")
public class ExternalPlayerModel extends BaseModel {

    @PrimaryKey(autoGenerate = true)
    public long uid;
    public String player_name;
    public String player_package_name;
}
