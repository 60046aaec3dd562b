package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The date shown in the live TV header ("Mon, 05 Feb"), kept current by the framework's TextClock.
 */
public class WDate extends TextClock {

    private static final String FORMAT = "EEE, dd MMM";

    public WDate(Context context) {
        this(context, null);
    }

    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat12Hour(FORMAT);
        setFormat24Hour(FORMAT);
    }
}
