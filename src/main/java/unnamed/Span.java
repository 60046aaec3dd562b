package unnamed;

/**
 * A span that a {@link Tracer} started.
 */
public interface Span {
}
