/*
 * Runs one step of a continuation chain for ContinuationListener, on whatever executor that
 * listener was given.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.CancellationException;

public final class ContinuationRunner implements Runnable {
    public final Task<?> task;
    public final ContinuationListener listener;

    public ContinuationRunner(ContinuationListener continuationListener, Task task) {
        this.listener = continuationListener;
        this.task = task;
    }

    public final void run() {
        Task nextTask;
        try {
            // getResult throws RuntimeExecutionException for a failed source task and
            // CancellationException for a canceled one; a continuation that throws ends up in the
            // same handlers.
            nextTask = this.listener.continuation.then(this.task.getResult());
        } catch (RuntimeExecutionException e) {
            // Unwrapping the cause passes the original exception on rather than the wrapper; a
            // cause that is not an Exception stays wrapped.
            if (e.getCause() instanceof Exception) {
                this.listener.onFailure((Exception) e.getCause());
            } else {
                this.listener.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            this.listener.onCanceled();
            return;
        } catch (Exception e) {
            this.listener.onFailure(e);
            return;
        }
        // A null task has nothing to listen to, so it is reported as a failure.
        if (nextTask == null) {
            this.listener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // All three outcomes of the returned task come back to the listener on the main thread.
        nextTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this.listener);
        nextTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, this.listener);
        nextTask.addOnCanceledListener(TaskExecutors.MAIN_THREAD, this.listener);
    }
}
