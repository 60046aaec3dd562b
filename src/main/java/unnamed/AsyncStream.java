package unnamed;

/**
 * Emission state of a stream that delivers {@code T} values to a {@link Sink} of {@code U}.
 */
public interface AsyncStream<T, U> {
    int leave(int delta);

    long requested();

    /**
     * Values arrive as T while the sink consumes U; the types may differ.
     */
    boolean accept(Sink<? super U> sink, T value);

    boolean enter();

    boolean isCancelled();

    Throwable error();

    boolean isDone();

    long produced(long count);
}
