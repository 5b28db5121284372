package app.tasks.internal;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The result a continuation completes: a TaskCompletionSource whose task can also be canceled,
 * through a token of its own.
 */
public class ResultHolder<TResult> extends TaskCompletionSource<TResult> {
    public final CancellationTokenSource cancellation;

    public ResultHolder() {
        this(new CancellationTokenSource());
    }

    private ResultHolder(CancellationTokenSource cancellation) {
        super(cancellation.getToken());
        this.cancellation = cancellation;
    }

    public void setCanceled() {
        cancellation.cancel();
    }
}
