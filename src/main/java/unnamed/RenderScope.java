package unnamed;

/**
 * The scope a {@link Frame} is made for (see {@link SpecFactory}).
 */
public class RenderScope {
}
