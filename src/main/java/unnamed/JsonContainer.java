package unnamed;

/**
 * A JSON object or array that a {@link JsonScanner} fills (scanObject, scanArray).
 */
public interface JsonContainer {
}
