package unnamed;

/**
 * The base viewport a {@link Frame} is made on (see {@link SpecFactory}).
 */
public class Viewport {
}
