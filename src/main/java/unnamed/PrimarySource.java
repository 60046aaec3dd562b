package unnamed;

/**
 * The first of the two sources a {@link ServiceSources} holds.
 */
public interface PrimarySource {
}
