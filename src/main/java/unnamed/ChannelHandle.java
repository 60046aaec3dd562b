package unnamed;

/**
 * A channel of a {@link MediaSession}, looked up by numeric id.
 */
public interface ChannelHandle {
}
