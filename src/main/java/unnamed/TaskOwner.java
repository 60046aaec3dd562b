package unnamed;

/**
 * What a {@link BaseTask} runs for; {@link TaskInfo} describes the owner to the task (see
 * {@link DeferredCall}).
 */
public interface TaskOwner {
    final class TaskInfo {
    }
}
