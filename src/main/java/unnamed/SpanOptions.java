package unnamed;

/**
 * The options a {@link Tracer} span is started with.
 */
public class SpanOptions {
}
