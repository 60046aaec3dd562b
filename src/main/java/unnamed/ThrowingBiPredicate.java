package unnamed;

public interface ThrowingBiPredicate<T1, T2> {

    /**
     * Like a two-argument predicate but may throw checked exceptions; both arguments must be
     * non-null.
     */
    boolean test(@NonNullArg T1 t1, @NonNullArg T2 t2) throws Exception;
}
