/*
 * A task that gathers call arguments and holds a result slot, while its own apply does nothing.
 * The inherited apply runs only through applyBase, and getResult hands back whatever setResult
 * last stored, which is null until then.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public class DeferredCall extends BaseTask implements ResultProvider {
    public ArrayList<Object> args = new ArrayList<>();
    public final TaskOwner owner;
    public final TaskOwner.TaskInfo ownerInfo;
    public TaskResult result;

    public DeferredCall(TaskOwner owner, TaskOwner.TaskInfo ownerInfo) {
        super(owner);
        this.owner = owner;
        this.ownerInfo = ownerInfo;
    }

    /**
     * Overridden as a no-op so that the base behavior runs only when applyBase is called
     * explicitly.
     */
    @Override
    public void apply() {
    }

    @Override
    public BaseResult getResult() {
        return getResultDirect();
    }

    public void applyBase() {
        super.apply();
    }

    public DeferredCall addArgs(Object... variables) {
        Collections.addAll(this.args, variables);
        return this;
    }

    public TaskOwner.TaskInfo getOwnerInfo() {
        return this.ownerInfo;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }

    public TaskResult getResultDirect() {
        return this.result;
    }
}
