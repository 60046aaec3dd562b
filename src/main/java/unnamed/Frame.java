package unnamed;

/**
 * A frame that a {@link SpecFactory} makes.
 */
public interface Frame {
}
