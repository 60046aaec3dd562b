/*
 * Holds a recorded file's name and path. There are no setters, so callers assign the public fields
 * directly.
 */
package com.zalnotec.androidx.videoplayer.models;

/**
 * A recorded file.
 */
public class RecordingModel extends BaseModel {

    public String fileName;
    public String filePath;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
