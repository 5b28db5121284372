package app.worker.constraint;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Under the worker's lock, asks for a retry when its constraints are unmet,
 * otherwise hands the future to the worker's own future.
 */
public class ConstraintWorkerTask implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final ListenableFuture resultFuture;

    public ConstraintWorkerTask(ConstraintTrackingWorker worker,
                                ListenableFuture resultFuture) {
        this.worker = worker;
        this.resultFuture = resultFuture;
    }

    /**
     * Holds the worker's lock so reading the flag and making the call that follows form one step
     * for any other code that also takes the lock.
     */
    @Override
    public void run() {
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();
            } else {
                worker.mFuture.setFuture(resultFuture);
            }
        }
    }
}
