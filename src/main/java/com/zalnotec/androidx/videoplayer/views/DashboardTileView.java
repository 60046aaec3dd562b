package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ultratvneo.purple.player.R;

/**
 * A dashboard tile: an icon above a label, focusable and clickable. The dashboards' tile views
 * extend it.
 */
public class DashboardTileView extends LinearLayout {

    public final ImageView iconView;
    public final TextView labelView;

    public DashboardTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.bg_dashboard_tile);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setSingleLine(true);
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the label, how icon and label sit in the tile (a Gravity value), the icon and its
     * size in pixels.
     */
    protected void bind(String label, int gravity, int iconRes, int iconSizePx) {
        labelView.setText(label);
        setGravity(gravity);
        iconView.setImageResource(iconRes);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = iconSizePx;
        params.height = iconSizePx;
        iconView.setLayoutParams(params);
    }
}
