package app.worker.constraint;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import c.c.c.a.a.a_2;

/**
 * Under the worker's lock, calls the worker's b() when its flag h is set,
 * otherwise hands the future to the worker's own future.
 */
public class ConstraintWorkerTask implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final a_2 resultFuture;

    public ConstraintWorkerTask(ConstraintTrackingWorker worker,
                                a_2 resultFuture) {
        this.worker = worker;
        this.resultFuture = resultFuture;
    }

    /**
     * Holds the worker's g lock so reading h and making the call that follows form one step for
     * any other code that also locks g.
     */
    @Override
    public void run() {
        synchronized (worker.g) {
            if (worker.h) {
                worker.b();
            } else {
                worker.i.l(resultFuture);
            }
        }
    }
}
