/*
 * Common interface for objects a ListenerQueue calls with a completed task; what cancel does
 * depends on the implementer.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;

public interface TaskListener<TResult> {
    void cancel();

    void onComplete(Task<TResult> task);
}
