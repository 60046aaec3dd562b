package unnamed;

/**
 * Turns a string taken from a source object into the form written to a destination object (see
 * {@link Capitalizer}).
 */
public interface Formatter {
    String capitalize(Object src, String str, Object dest);
}
