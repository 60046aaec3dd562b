package unnamed;

/**
 * The consumer that an {@link AsyncStream} delivers its values to (type parameter: the value type
 * it takes).
 */
public interface Sink<T> {
}
