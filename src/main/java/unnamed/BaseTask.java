package unnamed;

/**
 * Base of a task run on behalf of a {@link TaskOwner} (see {@link DeferredCall}); {@link #apply()}
 * runs it and does nothing here.
 */
public class BaseTask {
    public final TaskOwner taskOwner;

    public BaseTask(TaskOwner owner) {
        this.taskOwner = owner;
    }

    public void apply() {
    }
}
