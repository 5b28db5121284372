/*
 * Posts each runnable to a Handler on the main Looper, so it runs later on the main thread, even
 * when called from it.
 */
package app.tasks.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.tasks.zza;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler = new zza(Looper.getMainLooper());

    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
