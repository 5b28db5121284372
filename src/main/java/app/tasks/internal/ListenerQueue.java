/*
 * Keeps TaskListeners in the order they were added and, on dispatchResult, removes and calls each
 * in turn with the given task.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class ListenerQueue<TResult> {
    @GuardedBy("lock")
    public Queue<TaskListener<TResult>> listeners;
    public final Object lock = new Object();
    @GuardedBy("lock")
    public boolean running;

    public final void addListener(TaskListener<TResult> taskListener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(taskListener);
        }
    }

    public final void dispatchResult(Task<TResult> task) {
        TaskListener<TResult> taskListener;
        synchronized (this.lock) {
            // No queue means nothing was ever added; running set means another call is already
            // draining, and that loop also picks up listeners queued meanwhile.
            if (this.listeners == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            synchronized (this.lock) {
                taskListener = this.listeners.poll();
                if (taskListener == null) {
                    this.running = false;
                    return;
                }
            }
            // Called outside the lock, so a listener may add more listeners without blocking;
            // those are polled by this same loop.
            taskListener.onComplete(task);
        }
    }
}
