/*
 * Checks the helper, task, executor, worker and ad callback classes through their outputs, under
 * Robolectric so Android and Play Services types work on a plain JVM. Listeners and continuations
 * run on an executor that runs each task on the calling thread. Work posted to the main looper,
 * which Robolectric holds until told, is flushed by idling that looper before results are read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.ads.callbacks.AdCallbacks;
import app.ads.callbacks.AdLoadListener;
import app.ads.callbacks.LoadResult;
import app.tasks.internal.CancellationForwarder;
import app.tasks.internal.ContinuationListener;
import app.tasks.internal.FailureListenerWrapper;
import app.tasks.internal.ListenerQueue;
import app.tasks.internal.MainThreadExecutor;
import app.tasks.internal.ResultHolder;
import app.tasks.internal.SuccessListenerWrapper;
import app.tasks.internal.TaskListener;
import app.util.Utils;
import app.worker.constraint.ConstraintWorkerTask;


import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Runs each task on the calling thread, so a wrapper has delivered by the time onComplete
     * returns.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void utilsStringHelpers() {
        assertEquals("anullb", Utils.joinWithValue("a", null, "b"));
        assertEquals("ab", Utils.concatPair("a", "b"));
        assertEquals("abc", Utils.concatTriple("a", "b", "c"));
        // The builder is shared by the next two calls: appendPair writes into it and returns its
        // text, and appendTriple then goes on from "level_7.tmx", so both must add to sb itself
        // rather than to a copy.
        StringBuilder sb = Utils.newBuilderFrom("level_");
        assertEquals("level_7.tmx", Utils.appendPair(sb, "7", ".tmx"));
        assertEquals("level_7.tmxabc", Utils.appendTriple(sb, "a", "b", "c"));
        assertEquals("x1234", Utils.appendQuad(new StringBuilder("x"), "1", "2", "3", "4"));
        StringBuilder inPlace = new StringBuilder();
        Utils.appendQuadInPlace(inPlace, "a", "b", "c", "d");
        assertEquals("abcd", inPlace.toString());
        assertEquals("p3s", Utils.buildWithInt("p", 3, "s").toString());
        assertEquals("a1c2e", Utils.buildWithInts("a", 1, "c", 2, "e").toString());
        assertEquals("base9", Utils.buildWithCapacity(2, "base", 9));
        assertEquals("f1.5", Utils.concatFloat("f", 1.5f));
        assertEquals("i3", Utils.concatInt("i", 3));
        assertEquals("x1y2", Utils.concatMixed("x", 1, "y", 2));
    }

    @Test
    public void utilsNumberHelpers() {
        assertEquals(4f, Utils.scaleOffset(10, 4, 0.5f, 1), 0f);
        assertEquals(17f, Utils.multiplyAdd(3, 2, 1, 10), 0f);
        assertEquals(11, Utils.scaleIntOffset(7, 3, 2, 1));
        // With zeros in both of the last two arguments the int helper divides by zero and throws
        // ArithmeticException instead of returning a value.
        assertThrows(ArithmeticException.class, () -> Utils.scaleIntOffset(1, 1, 0, 0));
        ScaledNumericValue value = new ScaledNumericValue();
        value.setScaling(new float[]{0.5f});
        assertEquals(2f, Utils.scaledValue(value, 0.3f, 2, 1), 0.0001f);
    }

    @Test
    public void utilsMapParcelAndErrorHelpers() {
        TiledMap map = new TiledMap();
        MapLayer layer = new MapLayer();
        layer.setName("layer_monster");
        MapObject monster = new MapObject();
        layer.getObjects().add(monster);
        map.getLayers().add(layer);
        Iterator objects = Utils.layerObjects(map, "layer_monster");
        assertSame(monster, objects.next());
        assertFalse(objects.hasNext());
        // A name that matches no layer ends in NullPointerException, not in an empty iterator, so
        // callers may only ask for layers the map has.
        assertThrows(NullPointerException.class, () -> Utils.layerObjects(map, "layer_bottle"));

        Object payload = new Object();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(ObjectWrapper.wrap(payload).asBinder());
        // Rewinding is needed because writing left the position after the binder.
        parcel.setDataPosition(0);
        // An in-process wrapper reads back as the very same object.
        assertSame(payload, ObjectWrapper.unwrap(Utils.readObjectWrapper(parcel)));

        Throwable cause = new IllegalStateException();
        // Prefix, number and suffix are joined with nothing between them, and the throwable
        // becomes the cause.
        Exception error = Utils.wrapError("size ", 5, " bytes", cause);
        assertEquals("size 5 bytes", error.getMessage());
        assertSame(cause, error.getCause());
    }

    @Test
    public void listenerWrappersDeliverOnlyTheirOutcomeUntilCanceled() {
        List<Object> seen = new ArrayList<>();
        Exception failure = new Exception("no");
        Task<String> success = Tasks.forResult("yes");
        Task<String> failed = Tasks.forException(failure);

        SuccessListenerWrapper<String> onSuccess = new SuccessListenerWrapper<>(DIRECT, seen::add);
        FailureListenerWrapper<String> onFailure = new FailureListenerWrapper<>(DIRECT, seen::add);
        // Each wrapper passes on only its own outcome and neither reacts to the canceled task,
        // which leaves exactly "yes" then the failure.
        for (Task<String> task : List.of(success, failed, Tasks.<String>forCanceled())) {
            onSuccess.onComplete(task);
            onFailure.onComplete(task);
        }
        assertEquals(List.of("yes", failure), seen);

        // After cancel neither wrapper delivers even a matching outcome, so the list stays at two
        // entries.
        onSuccess.cancel();
        onFailure.cancel();
        onSuccess.onComplete(success);
        onFailure.onComplete(failed);
        assertEquals(2, seen.size());
    }

    @Test
    public void continuationsCompleteTheirResultHolder() {
        // A successful antecedent's value goes through the continuation, and the task it returns
        // completes the holder: 21 becomes 42.
        ResultHolder<Integer> doubled = continueWith(Tasks.forResult(21), n -> Tasks.forResult(n * 2));
        assertEquals(Integer.valueOf(42), doubled.getTask().getResult());

        Exception failure = new Exception("antecedent");
        // A failed antecedent hands its own exception on to the holder unchanged.
        ResultHolder<Integer> failed = continueWith(Tasks.forException(failure), n -> Tasks.forResult(n));
        assertSame(failure, failed.getTask().getException());

        // A continuation that returns null instead of a task fails the holder with
        // NullPointerException.
        ResultHolder<Integer> nothing = continueWith(Tasks.forResult(1), n -> null);
        assertTrue(nothing.getTask().getException() instanceof NullPointerException);

        // Cancellation of either the antecedent or the continuation's task leaves the holder
        // canceled, not failed.
        assertTrue(continueWith(Tasks.<Integer>forCanceled(), n -> Tasks.forResult(n)).getTask().isCanceled());
        assertTrue(continueWith(Tasks.forResult(1), n -> Tasks.<Integer>forCanceled()).getTask().isCanceled());
    }

    private static ResultHolder<Integer> continueWith(Task<Integer> antecedent,
                                                      com.google.android.gms.tasks.SuccessContinuation<Integer, Integer> then) {
        ResultHolder<Integer> holder = new ResultHolder<>();
        // The looper is idled so that anything posted to the main thread while completing the
        // holder has run before the caller reads it.
        new ContinuationListener<>(DIRECT, then, holder).onComplete(antecedent);
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Test
    public void listenerQueueDrainsInOrderOnce() {
        List<String> order = new ArrayList<>();
        ListenerQueue<String> queue = new ListenerQueue<>();
        // A result dispatched while the queue is empty reaches nobody and is not kept for later
        // listeners, so "none yet" never appears.
        queue.dispatchResult(Tasks.forResult("none yet"));
        for (String name : new String[]{"first", "second", "third"}) {
            queue.addListener(new TaskListener<String>() {
                public void cancel() {
                }

                public void onComplete(Task<String> task) {
                    order.add(name + ":" + task.getResult());
                }
            });
        }
        // Listeners run in the order they were added, and the first drain empties the queue: the
        // second result, "again", reaches none of them.
        queue.dispatchResult(Tasks.forResult("r"));
        queue.dispatchResult(Tasks.forResult("again"));
        assertEquals(List.of("first:r", "second:r", "third:r"), order);
    }

    @Test
    public void mainThreadExecutorQueuesOnTheMainLooper() throws Exception {
        List<Looper> ran = new ArrayList<>();
        MainThreadExecutor executor = new MainThreadExecutor();
        // One task is queued from another thread and one from the test thread; the main looper
        // holds both until idle, then each runs there.
        Thread other = new Thread(() -> executor.execute(() -> ran.add(Looper.myLooper())));
        other.start();
        other.join();
        executor.execute(() -> ran.add(Looper.myLooper()));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper(), Looper.getMainLooper()), ran);
    }

    @Test
    public void aCanceledTokenCancelsThroughTheForwarder() {
        CancellationTokenSource token = new CancellationTokenSource();
        ResultHolder<String> holder = new ResultHolder<>();
        // The forwarder is the token's cancel listener; it cancels the holder's task only once the
        // token is canceled, seen after the looper is idled.
        token.getToken().onCanceledRequested(new CancellationForwarder(holder));
        assertFalse(holder.getTask().isComplete());
        token.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.getTask().isCanceled());
    }

    @Test
    public void constraintWorkerTaskRetriesOrHandsTheFutureOnUnderTheLock() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        SettableFuture<Object> inner = SettableFuture.create();
        Thread task = new Thread(new ConstraintWorkerTask(worker, inner));
        // While the test holds the worker's lock the task cannot finish: after 50 ms it is still
        // alive.
        synchronized (worker.mLock) {
            task.start();
            Thread.sleep(50);
            assertTrue(task.isAlive());
        }
        task.join();
        // With constraints met, mFuture follows the inner future: not done until inner is set,
        // then it carries inner's value.
        assertFalse(worker.mFuture.isDone());
        inner.set("done");
        assertEquals("done", worker.mFuture.get());

        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.mAreConstraintsUnmet = true;
        // With constraints unmet the task sets RETRY on mFuture and ignores inner.
        new ConstraintWorkerTask(unmet, inner).run();
        assertEquals(ConstraintTrackingWorker.Result.RETRY, unmet.mFuture.get());
    }

    @Test
    public void adCallbacksReceiveTheLoadResult() {
        // LoadResult has no members, so an empty anonymous class serves as the payload.
        LoadResult result = new LoadResult() {
        };
        List<LoadResult> seen = new ArrayList<>();
        AdCallbacks.AdLoadCallback callback = seen::add;
        AdLoadListener listener = seen::add;
        callback.onResult(result);
        listener.onAdLoaded(result);
        assertEquals(List.of(result, result), seen);
    }
}
