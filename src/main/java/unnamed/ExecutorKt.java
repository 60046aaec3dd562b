package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import androidx.annotation.Nullable;

/** Static helpers that delegate submissions to a {@link TaskExecutor}. */
public final class ExecutorKt {
  /**
   * Each overload hands the task to executor, through the TaskExecutor method matching the task
   * type.
   */
  public static Future submit(TaskExecutor executor, Runnable spec) {
    return executor.submitRunnable(spec);
  }

  public static Future submit(TaskExecutor executor, Callable spec) {
    return executor.submitCallable(spec);
  }

  public static Future submit(TaskExecutor executor, Runnable spec, @Nullable Object result) {
    return executor.submitRunnableWithResult(spec, result);
  }
}
