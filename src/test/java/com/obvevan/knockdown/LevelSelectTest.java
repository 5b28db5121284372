/*
 * Opens the level select from the main menu through KnockdownHost and checks it against saved
 * progress: locks and stars on each cell, the file a new install writes, which taps open a level
 * and when, the way back to the menu, and how the scroll pane snaps to pages. Each test starts its
 * own host.
 */
package com.obvevan.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.game.LevelScreen;
import app.game.LevelSelectScreen;
import app.game.MainMenuScreen;
import app.game.SaveFlags;
import app.game.SnapScrollPane;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    private static LevelSelectScreen open(KnockdownHost host) {
        // Button 1 of the menu panel opens the select; the cast fails if any other screen ends up
        // showing.
        Play.tapButton(host, ((MainMenuScreen) host.screen()).panel, 1);
        return (LevelSelectScreen) host.screen();
    }

    /** How many images of the cell show the texture. */
    private static int count(Actor actor, Texture texture) {
        // Images count by texture, groups add up their children, and any other actor counts 0;
        // every Image is taken to hold a TextureRegionDrawable.
        if (actor instanceof Image) {
            return ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == texture ? 1 : 0;
        }
        int n = 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                n += count(child, texture);
            }
        }
        return n;
    }

    @Test
    public void cellsShowLocksAndStarsFromTheProgressFile() throws Exception {
        Play.saveProgress(4, 2, 1);
        KnockdownHost host = Play.menu();
        LevelSelectScreen select = open(host);
        // Rows are {level, filled stars, gray stars}; the two star counts of each unlocked level
        // add up to 3.
        int[][] expected = {{1, 3, 0}, {2, 1, 2}, {3, 0, 3}};
        for (int[] level : expected) {
            Actor cell = select.stage.getRoot().findActor(String.valueOf(level[0]));
            assertEquals(1, count(cell, select.cellUnlocked));
            assertEquals(level[1], count(cell, select.starFilled));
            assertEquals(level[2], count(cell, select.starGray));
        }
        Actor locked = select.stage.getRoot().findActor("4");
        assertEquals(1, count(locked, select.cellLocked));
        assertEquals(3, count(locked, select.starEmpty));
        // Cell 35 is shown and 36 hidden, so the grid offers levels up to 35.
        assertTrue(select.stage.getRoot().findActor("35").isVisible());
        assertFalse(select.stage.getRoot().findActor("36").isVisible());
    }

    @Test
    public void aNewInstallWritesProgressWithOnlyLevelOneOpen() throws Exception {
        KnockdownHost host = Play.menu();
        open(host);
        byte[] saved = Files.readAllBytes(Play.progressFile().toPath());
        // A fresh install saves 256 bytes with only the first set to 1; bytes 1, 34 and 255 sample
        // the zeros.
        assertEquals(256, saved.length);
        assertEquals(1, saved[0]);
        assertEquals(0, saved[1] | saved[34] | saved[255]);
        SaveFlags flags = new SaveFlags();
        assertEquals(1, flags.getFlag(1));
        assertEquals(0, flags.getFlag(2));
        // getFlag(1) matches the first byte and getFlag(0) is out of range, so levels are counted
        // from 1.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> flags.getFlag(0));
    }

    @Test
    public void onlyAnUnlockedLevelOpensAndNotWithin500ms() {
        KnockdownHost host = Play.menu();
        LevelSelectScreen select = open(host);
        // A tap straight after the select opens is ignored; each 600 ms wait clears the 500 ms
        // window, and level 2, still locked, stays shut.
        Play.tapLevel(host, 1);
        assertSame(select, host.screen());
        host.wait(600);
        Play.tapLevel(host, 2);
        assertSame(select, host.screen());
        host.wait(600);
        Play.tapLevel(host, 1);
        assertEquals("1", ((LevelScreen) host.screen()).levelNumber);
    }

    @Test
    public void backButtonAndBackKeyReturnToTheMenu() {
        KnockdownHost host = Play.menu();
        LevelSelectScreen select = open(host);
        Play.tapButton(host, select.panel, 1);
        assertEquals(3, ((MainMenuScreen) host.screen()).state);
        // Leaving the select disposes its background, which leaves the texture's GL handle at 0.
        assertEquals(0, select.background.getTextureObjectHandle());
        open(host);
        host.back();
        assertTrue(host.screen() instanceof MainMenuScreen);
    }

    @Test
    public void aPaneAtRestSnapsToThePageWhoseMiddleIsNotPassed() {
        KnockdownHost host = Play.menu();
        LevelSelectScreen select = open(host);
        host.frame();
        SnapScrollPane pane = (SnapScrollPane) select.rootTable.getCells().first().getActor();
        // Pages 644 wide in a 780 pane: a page is centred at its x less 68, within 0..1152.
        float[][] cases = {{250, 0}, {400, 576}, {1000, 1152}};
        // Pages start at 0, 576 and 1152 (1220 clamped), with midpoints 288 and 864: 250 is short
        // of 288 and snaps to 0, 400 is past it and snaps to 576, and 1000 is past 864 and snaps
        // to 1152.
        for (float[] c : cases) {
            pane.setScrollX(c[0]);
            // Flagging scrolling and acting with zero delta makes the pane settle, and the flag is
            // cleared once it has snapped.
            pane.scrolling = true;
            pane.act(0);
            assertEquals(c[1], pane.getScrollX(), 0.01f);
            assertFalse(pane.scrolling);
        }
    }
}
