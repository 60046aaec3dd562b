package unnamed;

/**
 * A media codec that a {@link CodecFactory} created by codec name.
 */
public interface CodecAdapter {
}
