package com.zalnotec.androidx.videoplayer.models;

/**
 * One guide entry as the 24/7 screen shows it: title, description, start and stop as clock
 * times, and how far the programme has run (0-100).
 */
public class EpgSingleModel extends BaseModel {

    public String title;
    public String description;
    public String start;
    public String stop;
    public int progressPercentage;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }
}
