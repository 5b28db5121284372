/*
 * Forwards a task's failure to an OnFailureListener on a chosen executor; cancel detaches the
 * listener by nulling it under lock.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class FailureListenerWrapper<TResult> implements TaskListener<TResult> {
    @Nullable
    @GuardedBy("lock")
    public OnFailureListener failureListener;
    public final Executor executor;
    public final Object lock = new Object();

    public FailureListenerWrapper(Executor executor, OnFailureListener onFailureListener) {
        this.executor = executor;
        this.failureListener = onFailureListener;
    }

    public final void onComplete(Task<TResult> task) {
        // Only failed tasks pass: a canceled task is also not successful, so it is excluded
        // explicitly.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.failureListener == null) {
                    return;
                }
            }
            // The notifier is queued outside the lock and checks the listener again when it runs,
            // so a cancel in between still stops the call.
            this.executor.execute(new FailureNotifier(this, task));
        }
    }

    public final void cancel() {
        synchronized (this.lock) {
            this.failureListener = null;
        }
    }
}
