package unnamed;

/**
 * Names of the requests the screens pass around: the settings page to open ("req_name", next to
 * its "req_tag" number), the built-in player names and a few switches.
 */
public class RequestNames {

    /** req_tag 1: account information. */
    public static final String ACCOUNT = "Account";
    /** req_tag 6: remote support. */
    public static final String REMOTE_SUPPORT = "Remote Support";
    /** req_tag 12: the recording plugin (or its settings when it is missing). */
    public static final String RECORDING = "Recording";
    /** req_tag 17: refresh the downloaded data. */
    public static final String REFRESH = "Refresh Data";
    /** req_tag 19: VPN. */
    public static final String VPN = "VPN";
    /** req_tag 20: upgrade to premium. */
    public static final String UPGRADE_PREMIUM = "Upgrade to Premium";
    /** req_tag 22: the installed apps list. */
    public static final String APP_LIST = "App List";
    /** req_tag 23: the locked (private) apps list. */
    public static final String LOCK_APP_LIST = "Lock App List";
    /** The stream format page (it has no req_tag number of its own). */
    public static final String STREAM_FORMAT = "Stream Format";
    /** The share screen page (it has no req_tag number of its own). */
    public static final String SHARE_SCREEN = "Share Screen";

    /** The players built into the app; anything else is an external player's package name. */
    public static final String PLAYER_DEFAULT = "Default Player";
    public static final String PLAYER_EXO = "Exo Player";
    public static final String PLAYER_VLC = "VLC Player";
    /** The player a movie or episode opens in before the user's choice is read. */
    public static final String DEFAULT_PLAYER = PLAYER_DEFAULT;

    /** The stream format the panel decides (against "m3u8" and "ts"). */
    public static final String DEFAULT = "Default";

    /** When set, moving between live categories skips those whose name has no "24". */
    public static boolean FILTER_24H_CATEGORIES = false;
    /** Set by the dashboards' 24/7 tile: the live list then opens on the 24/7 channels only. */
    public static boolean ONLY_247 = false;
}
