package com.obvevan.knockdown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.game.KnockdownGame;
import app.game.LevelScreen;
import app.game.MainMenuScreen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.obvevan.knockdown.host.StandInGL20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts Knockdown as Android would: Robolectric launches AndroidLauncher, and this host plays the
 * GL surface's part through the backend's own calls (surface created and changed at 800x480, one
 * frame at a time) and hands touches and keys to the game view. The start command runs it for
 * -Dhost.seconds and prints the showing screen once a second; the tests drive the game through it.
 */
@RunWith(RobolectricTestRunner.class)
public class KnockdownHost {
    public static final int WIDTH = 800, HEIGHT = 480;
    /** Frame time handed to the game, in seconds. */
    public static final float FRAME = 1 / 60f;

    private static final Field LAST_FRAME_TIME = field("lastFrameTime"), RUNNING = field("running");

    public final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0 stand-in"
                    : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
    public ActivityController<AndroidLauncher> controller;
    public AndroidLauncher launcher;
    public AndroidGraphics graphics;
    public KnockdownGame game;

    /** The start command: runs the launcher for host.seconds and reports the screen every second. */
    @Test
    public void run() {
        start();
        long start = System.currentTimeMillis(), seconds = Long.getLong("host.seconds", 5);
        for (long second = 0; second <= seconds; second++) {
            System.out.println("t=" + second + "s " + describe());
            while (System.currentTimeMillis() - start < (second + 1) * 1000) {
                frame();
            }
        }
    }

    public KnockdownHost start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(gl10, new EGLConfig() {});
        graphics.setGL20(new StandInGL20());
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        game = (KnockdownGame) launcher.getApplicationListener();
        idle();
        return this;
    }

    /** One frame of FRAME seconds, then the main thread's queued messages. */
    public void frame() {
        try {
            LAST_FRAME_TIME.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl10);
        idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Draws frames until the wall clock has moved on by millis, for waits the game times in ms. */
    public void wait(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
            pause(5);
        }
    }

    /** Real time passes; Robolectric's clock, which the media player follows, stands still. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch event in view pixels, y from the top, followed by a frame. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    public void back() {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Runs a lifecycle step (pause, destroy) while another thread draws the frames that the
     * backend waits for once it has stopped rendering.
     */
    public void lifecycle(Runnable step) {
        final boolean[] done = {false};
        Thread drawer = new Thread(() -> {
            while (!done[0]) {
                if (!isRunning()) {
                    graphics.onDrawFrame(gl10);
                }
                pause(2);
            }
        });
        drawer.start();
        try {
            step.run();
        } finally {
            done[0] = true;
        }
        try {
            drawer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean isRunning() {
        try {
            return RUNNING.getBoolean(graphics);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of the backend's graphics that Android's GL thread would otherwise look after. */
    private static Field field(String name) {
        try {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    public Screen screen() {
        return game.getScreen();
    }

    public String describe() {
        Screen screen = screen();
        String name = screen == null ? "none" : screen.getClass().getSimpleName();
        if (screen instanceof MainMenuScreen) {
            name += " state " + ((MainMenuScreen) screen).state;
        } else if (screen instanceof LevelScreen) {
            name += " level " + ((LevelScreen) screen).levelNumber + " " + ((LevelScreen) screen).state;
        }
        return name;
    }
}
