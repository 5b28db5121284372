/*
 * Runs on the wrapper's executor after a failed task; the listener is read and called under the
 * wrapper's lock, so cancel waits until a running callback returns.
 */
package app.tasks.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

/** Dispatches a failure to an {@link com.google.android.gms.tasks.OnFailureListener}. */
public final class FailureNotifier implements Runnable {
    public final Task<?> task;
    public final FailureListenerWrapper wrapper;

    public FailureNotifier(FailureListenerWrapper failureListenerWrapper, Task task) {
        this.wrapper = failureListenerWrapper;
        this.task = task;
    }

    public final void run() {
        synchronized (wrapper.lock) {
            if (wrapper.failureListener != null) {
                // checkNotNull throws if the failed task reports no exception.
                wrapper.failureListener.onFailure(Preconditions.checkNotNull(task.getException()));
            }
        }
    }
}
