package unnamed;

/**
 * The result a {@link DeferredCall} is given once run.
 */
public class TaskResult extends BaseResult {
}
