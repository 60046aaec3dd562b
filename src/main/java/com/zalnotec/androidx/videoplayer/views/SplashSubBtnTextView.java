package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A focusable settings button: a label with its icon above it.
 */
public class SplashSubBtnTextView extends AppCompatTextView {

    public SplashSubBtnTextView(Context context) {
        super(context);
        init();
    }

    public SplashSubBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Shows the label with the given gravity and the icon (sized iconSizePx square) above it.
     */
    public void setupButton(String label, int gravity, int iconRes, int iconSizePx) {
        setText(label);
        setGravity(gravity);
        Drawable icon = ContextCompat.getDrawable(getContext(), iconRes);
        if (icon != null) {
            icon.setBounds(0, 0, iconSizePx, iconSizePx);
        }
        setCompoundDrawables(null, icon, null, null);
    }
}
