/*
 * Forwards a successful task's result to an OnSuccessListener on a chosen executor; cancel
 * detaches the listener by nulling it under lock.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class SuccessListenerWrapper<TResult> implements TaskListener<TResult> {
    @Nullable
    @GuardedBy("lock")
    public OnSuccessListener<? super TResult> successListener;
    public final Executor executor;
    public final Object lock = new Object();

    public SuccessListenerWrapper(Executor executor, OnSuccessListener<? super TResult> onSuccessListener) {
        this.executor = executor;
        this.successListener = onSuccessListener;
    }

    public final void onComplete(Task<TResult> task) {
        // Failed and canceled tasks are ignored here.
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.successListener == null) {
                    return;
                }
            }
            // Queued outside the lock; SuccessNotifier checks the listener again when it runs, so
            // a cancel made after queuing still stops the call.
            this.executor.execute(new SuccessNotifier(this, task));
        }
    }

    public final void cancel() {
        synchronized (this.lock) {
            this.successListener = null;
        }
    }
}
