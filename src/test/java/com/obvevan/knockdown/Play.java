package com.obvevan.knockdown;

import app.game.LevelScreen;
import app.game.LevelSelectScreen;
import app.game.MainMenuScreen;
import app.game.ui.Button2;
import app.game.ui.ButtonPanel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What a player does on the host: taps where the screens draw their buttons and cells, and shots. */
final class Play {
    private Play() {
    }

    /** Starts the launcher and waits out the splash. */
    static KnockdownHost menu() {
        KnockdownHost host = new KnockdownHost().start();
        host.wait(1600);
        return host;
    }

    /** From the main menu through the level select into a level. */
    static LevelScreen level(KnockdownHost host, int level) {
        tapButton(host, ((MainMenuScreen) host.screen()).panel, 1);
        host.wait(600);
        tapLevel(host, level);
        return (LevelScreen) host.screen();
    }

    /** Taps the middle of a panel button; panels place buttons with y up. */
    static void tapButton(KnockdownHost host, ButtonPanel panel, int id) {
        for (Button2 button : panel.buttons) {
            if (button.id == id) {
                host.tap(button.x + button.width / 2, KnockdownHost.HEIGHT - (button.y + button.height / 2));
                return;
            }
        }
        throw new AssertionError("no button " + id);
    }

    static void tapLevel(KnockdownHost host, int level) {
        host.frame();
        Actor cell = ((LevelSelectScreen) host.screen()).stage.getRoot().findActor(String.valueOf(level));
        Vector2 middle = cell.localToStageCoordinates(new Vector2(cell.getWidth() / 2, cell.getHeight() / 2));
        host.tap(middle.x, KnockdownHost.HEIGHT - middle.y);
    }

    /** Pulls the sling from its rest (view pixels) to the point and lets go. */
    static void shoot(KnockdownHost host, float x, float y) {
        host.drag(120, 330, x, y);
    }

    /** Draws frames until the condition holds, failing after millis. */
    static void until(KnockdownHost host, int millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + host.describe());
            }
            host.frame();
        }
    }

    /** Writes the progress file as the game keeps it: flag n-1 is level n, 0 locked, else stars + 1. */
    static void saveProgress(int... flags) throws IOException {
        byte[] bytes = new byte[256];
        for (int i = 0; i < flags.length; i++) {
            bytes[i] = (byte) flags[i];
        }
        try (FileOutputStream out = new FileOutputStream(progressFile())) {
            out.write(bytes);
        }
    }

    static File progressFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "fdsecnf.bin");
    }
}
