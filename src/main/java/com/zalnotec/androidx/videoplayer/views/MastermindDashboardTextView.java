/*
 * A dashboard tile whose only addition, setContent, passes label, gravity, icon and pixel size
 * unchanged to the base bind.
 */
package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tile of the Mastermind and preview dashboards (4, 5, 6).
 */
public class MastermindDashboardTextView extends DashboardTileView {

    public MastermindDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String label, int gravity, int iconRes, int iconSizePx) {
        bind(label, gravity, iconRes, iconSizePx);
    }
}
