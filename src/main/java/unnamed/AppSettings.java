package unnamed;

/**
 * Settings holder that the settings fragments declare (a static field) but never use.
 */
public class AppSettings {
}
