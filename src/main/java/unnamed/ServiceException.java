/*
 * Each constructor fixes the error code at 1002 and forwards any given message and cause to
 * BaseServiceException.
 */
package unnamed;

/**
 * A service exception carrying error code 1002.
 */
public class ServiceException extends BaseServiceException {


  private static final long serialVersionUID = -1426533877490484964L;

  public ServiceException() {
    super(1002);
  }

  public ServiceException(String message, Throwable cause) {
    super(1002, message, cause);
  }

  public ServiceException(String message) {
    super(1002, message);
  }

  public ServiceException(Throwable cause) {
    super(1002, cause);
  }
}
