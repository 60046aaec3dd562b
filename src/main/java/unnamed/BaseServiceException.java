/*
 * Checked exception that carries an integer service error code. Each constructor sets errorCode
 * and passes any message and cause to Exception unchanged.
 */
package unnamed;

/**
 * An exception from a service, with the service's numeric error code (see {@link ServiceException}).
 */
public class BaseServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; it is never derived from the message.
     */
    public final int errorCode;

    public BaseServiceException(int errorCode) {
        this.errorCode = errorCode;
    }

    public BaseServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseServiceException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public BaseServiceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
