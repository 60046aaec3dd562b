/*
 * Forwards each call unchanged to android.view.Gravity and keeps no state; the apply methods write
 * their result into the caller's outRect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.NonNull;

public final class GravityUtils {
    public static final int RELATIVE_HORIZONTAL_GRAVITY_MASK = 8388615;
    public static final int RELATIVE_LAYOUT_DIRECTION = 8388608;
    public static final int END = 8388613;
    public static final int START = 8388611;

    /**
     * Turns relative START and END bits into LEFT or RIGHT for the given layout direction.
     */
    public static int getAbsoluteGravityValue(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

    /**
     * Changes inoutObj in place against display, so it is meant for a rect that apply has already
     * placed.
     */
    public static void applyDisplay(int gravity, @NonNull Rect display, @NonNull Rect inoutObj, int layoutDirection) {
        Gravity.applyDisplay(gravity, display, inoutObj, layoutDirection);
    }

    /**
     * Works like apply, but also shifts the placed rect by xAdj and yAdj.
     */
    public static void applyLayout(int gravity, int width, int height, @NonNull Rect container, int xAdj, int yAdj, @NonNull Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, width, height, container, xAdj, yAdj, outRect, layoutDirection);
    }

    public static void apply(int gravity, int width, int height, @NonNull Rect container, @NonNull Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, width, height, container, outRect, layoutDirection);
    }
}
