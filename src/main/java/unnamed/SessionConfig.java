package unnamed;

/**
 * The configuration a {@link MediaSession} is created with.
 */
public class SessionConfig {
}
