package unnamed;

/**
 * The second of the two sources a {@link ServiceSources} holds.
 */
public interface SecondarySource {
}
