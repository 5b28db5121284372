package c.c.c.a.a;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the listenable future that ConstraintWorkerTask hands on (no registry serves it
 * under this name): a JDK future that can also take its outcome from another one.
 */
public class a_2<V> extends CompletableFuture<V> {
    /** Completes this future as the given one completes. */
    public void l(a_2<? extends V> future) {
        future.whenComplete((value, error) -> {
            if (error != null) {
                completeExceptionally(error);
            } else {
                complete(value);
            }
        });
    }
}
