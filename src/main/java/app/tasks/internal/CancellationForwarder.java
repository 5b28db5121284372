package app.tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;

/**
 * Forwards cancellation of a token to the held ResultHolder.
 */
public final class CancellationForwarder implements OnTokenCanceledListener {
    public final ResultHolder source;

    public CancellationForwarder(ResultHolder taskCompletionSource) {
        this.source = taskCompletionSource;
    }

    public final void onCanceled() {
        this.source.setCanceled();
    }
}
