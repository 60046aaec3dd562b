package unnamed;

/**
 * Values shared by the screens.
 */
public class AppConstants {

    /**
     * Part of the package name of the recording plugin app; any installed package whose name
     * contains it is taken as the plugin.
     */
    public static final String RECORDING_PLUGIN_PACKAGE = "recording.plugin";

    /**
     * The background image currently chosen, handed to the recording plugin so it looks the same.
     */
    public static String BACKGROUND_IMAGE = "";

    /**
     * The cast session in use, or null when nothing is being cast.
     */
    public static Object castManager = null;

    /** YouTube apps, TV first, that can play a trailer. */
    public static final String[] YOUTUBE_PACKAGES = {"com.google.android.youtube.tv", "com.google.android.youtube"};
}
