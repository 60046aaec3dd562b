package unnamed;

/**
 * The data a {@link Value} holds; {@link ObjectData} is the object kind.
 */
public interface Data {
}
