package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * Today's date on the player overlays, kept current by TextClock.
 */
public class WDate extends TextClock {

    public static final String DATE_FORMAT = "EEE, dd MMM yyyy";

    public WDate(Context context) {
        this(context, null);
    }

    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat12Hour(DATE_FORMAT);
        setFormat24Hour(DATE_FORMAT);
    }
}
