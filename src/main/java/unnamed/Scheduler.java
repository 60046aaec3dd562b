package unnamed;

/**
 * Schedules the delayed work of a {@link MediaSession} (passed to its factory).
 */
public interface Scheduler {
}
