package unnamed;

/**
 * The table of symbols (field names) that a {@link JsonScanner} reads names against.
 */
public class SymbolTable {
}
