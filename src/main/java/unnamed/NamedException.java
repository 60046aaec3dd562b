/*
 * Exception that only passes its required message on to MessageException.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;

@UnstableApi public class NamedException extends MessageException {

  @UnstableApi public NamedException(@NonNull String message) {
    super(message);
  }
}
