/*
 * Lays a screen's content out under the status bar and makes that bar transparent so the content
 * shows through.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Lets a screen draw behind a transparent status bar.
 */
public class StatusBarHelper {

    public static void makeTransparent(Activity activity) {
        Window window = activity.getWindow();
        // These are layout flags only, so the status bar itself stays visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
