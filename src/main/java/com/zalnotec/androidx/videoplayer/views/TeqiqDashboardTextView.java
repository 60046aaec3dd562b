/*
 * A dashboard tile whose only addition, setup, passes label, gravity, icon and pixel size
 * unchanged to the base bind.
 */
package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tile of the TeqIQ dashboard.
 */
public class TeqiqDashboardTextView extends DashboardTileView {

    public TeqiqDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(String label, int gravity, int iconRes, int iconSizePx) {
        bind(label, gravity, iconRes, iconSizePx);
    }
}
