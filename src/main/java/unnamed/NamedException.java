package unnamed;

@UnstableApi public class NamedException extends MessageException {

  /**
   * Message is marked non-null and passed straight to MessageException.
   */
  @UnstableApi public NamedException(@NonNull String message) {
    super(message);
  }
}
