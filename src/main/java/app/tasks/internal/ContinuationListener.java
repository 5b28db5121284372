/*
 * Chains a success continuation after a task and passes the final outcome into a ResultHolder.
 * onComplete hands the finished task to a ContinuationRunner on the given executor. That runner
 * calls the continuation and registers this same object on the task the continuation returns. The
 * three listener methods then copy that second task's result, exception or cancellation into
 * resultSource. Detaching is not supported: cancel always throws UnsupportedOperationException.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>,
        OnFailureListener, OnCanceledListener, TaskListener {
    public final Executor executor;
    public final SuccessContinuation<TResult, TContinuationResult> continuation;
    public final ResultHolder<TContinuationResult> resultSource;

    public ContinuationListener(Executor executor, SuccessContinuation<TResult, TContinuationResult> successContinuation,
            ResultHolder<TContinuationResult> resultSource) {
        this.executor = executor;
        this.continuation = successContinuation;
        this.resultSource = resultSource;
    }

    public final void onComplete(Task task) {
        this.executor.execute(new ContinuationRunner(this, task));
    }

    public final void onCanceled() {
        this.resultSource.setCanceled();
    }

    public final void onFailure(Exception e) {
        this.resultSource.setException(e);
    }

    public final void onSuccess(TContinuationResult result) {
        this.resultSource.setResult(result);
    }

    public final void cancel() {
        throw new UnsupportedOperationException();
    }
}
