package unnamed;

/**
 * The parent context a {@link Frame} is made in (see {@link SpecFactory}).
 */
public class RenderContext {
}
