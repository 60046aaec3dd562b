package unnamed;

/**
 * An exception that carries only a message (base of {@link NamedException}).
 */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
