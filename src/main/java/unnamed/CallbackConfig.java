package unnamed;

/**
 * The callback configuration a {@link MediaSession} is created with.
 */
public class CallbackConfig {
}
