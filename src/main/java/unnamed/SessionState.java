package unnamed;

/**
 * Session flags shared by the screens.
 */
public class SessionState {

    /**
     * Whether the user is logged in to the current connection. The dashboards clear it right
     * before they log out or switch profile.
     */
    public static boolean isLoggedIn = false;

    /**
     * Set when the programme guide could not be loaded; the guide then shows its failure message
     * instead of the empty-list one.
     */
    public static boolean epgLoadFailed = false;
}
