package unnamed;

/**
 * A command, told apart by its type name (see {@link StartSessionCommand}).
 */
public abstract class Command {
    public abstract String getType();
}
