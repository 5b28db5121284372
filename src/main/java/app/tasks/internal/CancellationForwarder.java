package app.tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Forwards cancellation of a token to the held TaskCompletionSource.
 */
public final class CancellationForwarder implements OnTokenCanceledListener {
    public final TaskCompletionSource source;

    public CancellationForwarder(TaskCompletionSource taskCompletionSource) {
        this.source = taskCompletionSource;
    }

    public final void onCanceled() {
        this.source.a.setCanceled();
    }
}
