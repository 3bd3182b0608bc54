package async;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link Runnable} whose {@link #compute()} gets evaluated once when {@link #run()} is called.
 * <p/>
 * If {@link #cancel()} is called before {@link #run()}, {@link #compute()} will not be evaluated
 * and {@link #onCancelled()} is called instead.
 */
public abstract class CancellableTask<T> implements Runnable {

  private static final int WAITING = 0;
  private static final int COMPUTING = 1;
  private static final int CANCELED = 2;
  private static final int COMPUTED = 3;
  private static final int ERROR = 4;

  /**
   * The state only moves forward: from WAITING to CANCELED or COMPUTING, then to COMPUTED or
   * ERROR. Nothing resets it.
   */
  public final AtomicInteger state = new AtomicInteger(WAITING);

  /**
   * Calls {@link #onCancelled()} when this function is called before computation starts.
   */
  public void cancel() {
    // Once computing has started, cancel does nothing and onCancelled is not called.
    if (state.compareAndSet(WAITING, CANCELED)) {
      onCancelled();
    }
  }

  @Override
  public final void run() {
    // Only the first run from WAITING computes. Later runs, or runs after cancel, do nothing.
    if (state.compareAndSet(WAITING, COMPUTING)) {
      T computed;
      try {
        computed = compute();
      } catch (Exception e) {
        // On this path onFinally is never called.
        state.set(ERROR);
        onError(e);
        return;
      }

      state.set(COMPUTED);

      // An exception thrown by onResult still propagates after onFinally has run.
      try {
        onResult(computed);
      } finally {
        onFinally(computed);
      }
    }
  }

  /**
   * Override with computation task's body.
   */
  public abstract T compute() throws Exception;

  /**
   * Called when {@link #compute()} returns, but it's finished before {@link #onFinally(Object)}.
   */
  public abstract void onResult(T result);

  /**
   * This function is similar to Java's {@code finally} block. It runs after
   * {@link #onResult(Object)}, even if that throws.
   * <p/>
   * Override with destruction or post-eval functions.
   */
  public abstract void onFinally(T result);

  /**
   * Called when {@link #cancel()} prevented from evaluation of {@link #compute()}.
   */
  public abstract void onCancelled();

  /**
   * Called when {@link #compute()} throws.
   */
  public abstract void onError(Exception e);
}
