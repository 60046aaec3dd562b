package unnamed;

import android.view.View;

/**
 * Scales a view up while it has focus and back when it loses it.
 */
public class FocusScaleListener implements View.OnFocusChangeListener {

    private static final long DURATION_MS = 150;

    private final View view;
    private final float scale;

    public FocusScaleListener(View view, float scale) {
        this.view = view;
        this.scale = scale;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float target = hasFocus ? scale : 1.0f;
        view.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start();
    }
}
