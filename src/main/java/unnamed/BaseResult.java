package unnamed;

/**
 * Base of the results a {@link ResultProvider} gives.
 */
public class BaseResult {
}
