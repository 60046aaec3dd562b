package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs submitted tasks and gives a {@link Future} for each (see {@link ExecutorKt}).
 */
public interface TaskExecutor {
    Future<?> submitRunnable(Runnable task);

    <T> Future<T> submitCallable(Callable<T> task);

    <T> Future<T> submitRunnableWithResult(Runnable task, T result);
}
