/*
 * Wraps a FutureTask built either from a Callable or from a Runnable plus a fixed result, and
 * forwards run, cancel, the state queries and both get variants to it. Running this object runs
 * the task, and callers of get block until the task finishes, is cancelled or fails. The
 * ScheduledFuture methods for delay and ordering are not backed by any schedule and throw
 * UnsupportedOperationException.
 */
package async;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

/**
 * {@link ScheduledFuture} that delegates to a {@link FutureTask}; the given {@link Handler} is only kept.
 */
public class HandlerFuture<V> implements RunnableFuture<V>, ScheduledFuture<V> {

  public final Handler handler;
  public final FutureTask<V> task;

  public HandlerFuture(Handler handler, Callable<V> callable) {
    this.handler = handler;
    this.task = new FutureTask<>(callable);
  }

  public HandlerFuture(Handler handler, Runnable runnable, @Nullable V result) {
    this.handler = handler;
    // When the runnable completes normally, get() returns this result, which may be null.
    this.task = new FutureTask<>(runnable, result);
  }

  @Override
  public int compareTo(Delayed delayed) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // If this wins before run starts, a later run does nothing and get throws
    // CancellationException, as FutureTask does.
    return task.cancel(mayInterruptIfRunning);
  }

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return task.get();
  }

  @Override
  public long getDelay(TimeUnit unit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCancelled() {
    return task.isCancelled();
  }

  @Override
  public boolean isDone() {
    return task.isDone();
  }

  @Override
  public void run() {
    // FutureTask runs its body only while still new, so a second call, or a call after cancel,
    // returns without running it again.
    task.run();
  }

  @Override
  public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return task.get(timeout, unit);
  }
}
