/*
 * A dashboard tile whose only addition, setItem, passes label, gravity, icon and pixel size
 * unchanged to the base bind.
 */
package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tile of the preview dashboards 7, 8, 9, 11 and 17.
 */
public class SevenDashboardTextView extends DashboardTileView {

    public SevenDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(String label, int gravity, int iconRes, int iconSizePx) {
        bind(label, gravity, iconRes, iconSizePx);
    }
}
