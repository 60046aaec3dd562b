package unnamed;

import android.app.Activity;

/**
 * Keeps the player screen that is in the foreground: a player activity registers itself in
 * onStart and unregisters in onStop.
 */
public class SessionManager {

    private static SessionManager instance;

    public Activity currentActivity;

    private int registeredCount;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        currentActivity = activity;
        registeredCount++;
    }

    public void unregister() {
        if (--registeredCount <= 0) {
            registeredCount = 0;
            currentActivity = null;
        }
    }
}
