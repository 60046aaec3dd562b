package unnamed;

import android.app.Activity;

/**
 * The per-screen set-up that activities not based on BaseActivity run first thing in onCreate.
 * The screens that call it have no members to inject or configure here, so it has nothing to do.
 */
public class AppInitializer {

    public static void setup(Activity activity) {
    }
}
