package unnamed;

/**
 * Thrown when a {@link MediaSession} cannot be created or a channel of it cannot be had.
 */
public class SessionException extends Exception {
}
