/*
 * Listener lookup and call happen under the wrapper's lock, so cancel cannot return while
 * onSuccess is running. getResult does not throw here because the wrapper queues this only for
 * successful tasks.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;

/** Dispatches a success to an {@link com.google.android.gms.tasks.OnSuccessListener}. */
public final class SuccessNotifier implements Runnable {
    public final Task<?> task;
    public final SuccessListenerWrapper wrapper;

    public SuccessNotifier(SuccessListenerWrapper successListenerWrapper, Task task) {
        this.wrapper = successListenerWrapper;
        this.task = task;
    }

    public final void run() {
        synchronized (wrapper.lock) {
            if (wrapper.successListener != null) {
                wrapper.successListener.onSuccess(task.getResult());
            }
        }
    }
}
