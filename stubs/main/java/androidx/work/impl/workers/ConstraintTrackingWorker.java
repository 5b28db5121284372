package androidx.work.impl.workers;

import com.google.common.util.concurrent.SettableFuture;

/**
 * Stand-in for androidx.work's ConstraintTrackingWorker as ConstraintWorkerTask uses it; the served
 * work-runtime keeps these members package-private. mLock is the lock, mAreConstraintsUnmet is set
 * when the constraints became unmet, setFutureRetry() asks for a retry, and mFuture is the worker's
 * result future.
 */
public class ConstraintTrackingWorker {
    public enum Result { RETRY }

    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture<Object> mFuture = SettableFuture.create();

    public void setFutureRetry() {
        mFuture.set(Result.RETRY);
    }
}
