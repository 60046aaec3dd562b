// STAND-IN for the analytics service: it only writes to the log, nothing is sent anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Records screens, clicks and events. Nothing is sent anywhere: each record is written to the
 * log under the tag "Analytics".
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * A screen was shown.
     */
    public static void trackScreen(String screenName, Context context) {
        Log.i(TAG, "screen: " + screenName + " (" + (context == null ? "-" : context.getClass().getSimpleName()) + ")");
    }

    /**
     * The layout a dashboard uses.
     */
    public void trackLayout(String layoutName) {
        Log.i(TAG, "layout: " + layoutName);
    }

    /**
     * A view was clicked on a screen.
     */
    public void trackClick(View view, Object screen) {
        String viewName = String.valueOf(view == null ? null : view.getId());
        if (view != null && view.getId() != View.NO_ID) {
            try {
                viewName = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                // an id made at run time has no name
            }
        }
        Log.i(TAG, "click: " + viewName + " on " + (screen == null ? "-" : screen.getClass().getSimpleName()));
    }

    /**
     * A named control was clicked on a screen.
     */
    public void trackClick(Context screen, String control) {
        Log.i(TAG, "click: " + control + " on " + (screen == null ? "-" : screen.getClass().getSimpleName()));
    }

    /**
     * An event such as an activity or fragment starting ("ACTIVITY ", "Purchase").
     */
    public void logEvent(String category, String name) {
        Log.i(TAG, "event: " + category + name);
    }

    private long sessionStart;

    /**
     * A playback session starts.
     */
    public void startSession() {
        sessionStart = System.currentTimeMillis();
        Log.i(TAG, "session start");
    }

    /**
     * A playback session ends.
     */
    public void endSession(String screen, String player) {
        long seconds = sessionStart == 0 ? 0 : (System.currentTimeMillis() - sessionStart) / 1000;
        sessionStart = 0;
        Log.i(TAG, "session end: " + screen + " " + player + " " + seconds + " s");
    }
}
