package unnamed;

/**
 * Something that gives a result once it has run (see {@link DeferredCall}).
 */
public interface ResultProvider {
    BaseResult getResult();
}
