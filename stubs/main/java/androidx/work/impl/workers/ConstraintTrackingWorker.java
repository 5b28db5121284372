package androidx.work.impl.workers;

import c.c.c.a.a.a_2;

/**
 * Stand-in for androidx.work's ConstraintTrackingWorker as ConstraintWorkerTask uses it; the served
 * work-runtime keeps these members private under other names. g is the lock, h is set when the
 * constraints became unmet, b() asks for a retry, and i is the worker's result future.
 */
public class ConstraintTrackingWorker {
    public enum Result { RETRY }

    public final Object g = new Object();
    public volatile boolean h;
    public final a_2<Object> i = new a_2<Object>();

    public void b() {
        i.complete(Result.RETRY);
    }
}
