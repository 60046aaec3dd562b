package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import androidx.annotation.Nullable;

/** Static helpers that delegate submissions to a {@link TaskExecutor}. */
public final class ExecutorKt {
  /**
   * Each overload forwards to the TaskExecutor method matching the task type; $this is the
   * executor receiving the task.
   */
  public static Future submit(TaskExecutor $this, Runnable spec) {
    return $this.submitRunnable(spec);
  }

  public static Future submit(TaskExecutor $this, Callable spec) {
    return $this.submitCallable(spec);
  }

  public static Future submit(TaskExecutor $this, Runnable spec, @Nullable Object result) {
    return $this.submitRunnableWithResult(spec, result);
  }
}
