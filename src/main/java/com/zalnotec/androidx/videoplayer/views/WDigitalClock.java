package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The time of day on the player overlays, in the device's 12/24-hour setting, kept current by
 * TextClock.
 */
public class WDigitalClock extends TextClock {

    public WDigitalClock(Context context) {
        this(context, null);
    }

    public WDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat12Hour("hh:mm a");
        setFormat24Hour("HH:mm");
    }
}
