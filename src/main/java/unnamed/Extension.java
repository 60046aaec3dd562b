package unnamed;

/**
 * An extension enabled on a {@link MediaSession} when it is created.
 */
public interface Extension {
}
