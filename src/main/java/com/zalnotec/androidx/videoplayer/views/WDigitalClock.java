package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The clock shown in the live TV header, in the device's 12/24-hour setting.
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
