package unnamed;

/**
 * The object kind of {@link Data}; {@link #EMPTY} is the object with nothing in it.
 */
public final class ObjectData implements Data {
    public static final ObjectData EMPTY = new ObjectData();
}
