package unnamed;

/**
 * The context a {@link Tracer} span is started in.
 */
public class SpanContext {
}
