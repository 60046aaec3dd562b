package com.zalnotec.androidx.videoplayer.models;

/**
 * A list entry that is not data: a group header of the reminder list, told apart by its type.
 */
public class BaseFakeModel extends BaseModel {

    public int type;

    public BaseFakeModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
