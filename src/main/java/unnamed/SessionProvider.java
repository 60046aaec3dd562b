package unnamed;

/**
 * Something that provides a session ({@link MediaSession} is one); {@link Factory} makes them.
 */
public interface SessionProvider {
    interface Factory {
    }
}
