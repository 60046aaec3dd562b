package unnamed;

/**
 * The settings a {@link FrameSpec} carries.
 */
public class Settings {
}
