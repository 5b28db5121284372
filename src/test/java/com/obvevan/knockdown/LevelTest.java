/*
 * Robolectric tests that play levels through KnockdownHost with taps, drags, back presses and
 * frame steps, checking LevelScreen fields, the saved progress file and banner visibility. Each
 * test starts from Play.menu(), a host already past the splash. The play() helper also closes the
 * How To Play panel, so play starts at once. The HIT, BOTTLE and MISS pairs are release points in
 * view pixels for Play.shoot, which always starts its drag at the sling rest (120, 330).
 */
package com.obvevan.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import app.game.BallSprite;
import app.game.LevelScreen;
import app.game.LevelScreen.GameState;
import app.game.LevelSelectScreen;
import app.game.OscillatingBody;
import app.game.ui.Button2;

import com.badlogic.gdx.math.Vector2;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /** Level 1 shots, each in the middle of its range: the monster falls, the bottle falls, or both stay. */
    static final float[] HIT = {40, 354}, BOTTLE = {40, 381}, MISS = {40, 340};

    /**
     * Play.level can leave a level paused on its How To Play panel, as level 1 is. Tapping button
     * 2, the play button, resumes it. A level that opens already playing is returned unchanged.
     */
    private static LevelScreen play(KnockdownHost host, int level) {
        LevelScreen screen = Play.level(host, level);
        if (screen.state == GameState.PAUSE) {
            Play.tapButton(host, screen.panel, 2);
        }
        return screen;
    }

    @Test
    public void aFirstLevelOpensOnHowToPlayWithTheMapsBodies() {
        KnockdownHost host = Play.menu();
        // Play.level is called directly here, not play(), so the opening panel stays up and can be
        // checked.
        LevelScreen level = Play.level(host, 1);
        assertEquals(GameState.PAUSE, level.state);
        assertEquals("How To Play", level.titleText);
        // Every panel button except playButton must be hidden.
        for (Button2 button : level.panel.buttons) {
            assertEquals(button == level.playButton, button.visible);
        }
        assertEquals(4, level.ballCount);
        assertEquals(5, level.projectiles.size());
        assertEquals(1, level.monsters.size());
        assertEquals(1, level.bottles.size());
        assertEquals(2, level.groundBlocks.size());
        assertNotNull(level.monsters.get(0).frames[1][1]);
        assertNotNull(level.monsters.get(0).effect);

        Play.tapButton(host, level.panel, 2);
        assertEquals(GameState.PLAYING, level.state);
        assertEquals(View.GONE, host.launcher.bannerView.getVisibility());
    }

    @Test
    public void fullScreenAdsFollowTheLevelRules() {
        KnockdownHost host = Play.menu();
        LevelScreen level = Play.level(host, 1);
        // These argument values always allow a full-screen ad, while 1 and 2 never do. For 5 the
        // answer varies between calls, so 200 tries are expected to give both results.
        for (int always : new int[]{4, 16, 18, 35}) {
            assertTrue(level.shouldShowFullAd(always));
        }
        // Indexed by the result: slot 0 records a false, slot 1 a true.
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 200; i++) {
            assertFalse(level.shouldShowFullAd(1) || level.shouldShowFullAd(2));
            seen[level.shouldShowFullAd(5) ? 1 : 0] = true;
        }
        assertTrue(seen[0] && seen[1]);
    }

    @Test
    public void aDragPullsTheSlingAtMost100AndTheReleaseFiresByThePull() {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        // Presses on the sling rest, then moves by (-120, +120) view pixels, a pull of about 169.7
        // that must be clamped to 100.
        host.touch(MotionEvent.ACTION_DOWN, 120, 330);
        host.touch(MotionEvent.ACTION_MOVE, 0, 450);
        assertTrue(level.pulled);
        assertEquals(100, level.pullLength, 0.01f);
        assertEquals(100, level.slingshotRest.dst(level.slingshotPulled), 0.01f);

        host.touch(MotionEvent.ACTION_UP, 0, 450);
        assertEquals(1, level.shotsFired);
        // The first projectile shows frame 1 once fired.
        assertEquals(1, level.projectiles.get(0).frame);
        Vector2 velocity = level.projectiles.get(0).body.getLinearVelocity();
        // The launch goes opposite the pull, right and up. A 45-degree speed of about 20 (14.14
        // times the square root of 2) gives 14.14 on each axis. The vertical part is 10/60 lower,
        // as one 1/60 s step under a downward pull of 10 would make it.
        assertEquals(14.14f, velocity.x, 0.05f);
        assertEquals(14.14f - 10 / 60f, velocity.y, 0.05f);

        // A drag that starts outside the aim area fires nothing.
        host.drag(600, 100, 500, 200);
        assertEquals(1, level.shotsFired);
    }

    @Test
    public void knockingTheMonsterDownWinsSavesStarsAndUnlocksTheNextLevel() throws Exception {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        BallSprite monster = level.monsters.get(0);
        Play.shoot(host, HIT[0], HIT[1]);
        // until keeps drawing frames against the wall clock and throws with host.describe() on
        // timeout. The monster must first switch to frameSet 0, then the level must complete.
        Play.until(host, 2000, () -> monster.frameSet == 0);
        Play.until(host, 8000, () -> level.state == GameState.LEVEL_COMPLETE);

        assertEquals(3, monster.burnState);
        byte[] progress = Files.readAllBytes(Play.progressFile().toPath());
        // Byte n-1 holds level n as stars + 1, so 4 means three stars. Level 2's byte of 1 means
        // unlocked with no stars.
        assertEquals(4, progress[0]);
        assertEquals(1, progress[1]);
        assertEquals(View.VISIBLE, host.launcher.bannerView.getVisibility());
        assertTrue(level.nextButton.visible);

        // Button 5 is the next-level button made visible above.
        Play.tapButton(host, level.panel, 5);
        LevelScreen next = (LevelScreen) host.screen();
        assertEquals("2", next.levelNumber);
        // A level reached through the next button opens straight into play, with no How To Play
        // pause.
        assertEquals(GameState.PLAYING, next.state);
    }

    @Test
    public void fourOrMoreShotsEarnOneStar() throws Exception {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        // Three misses and then a hit make four shots, saved as byte 2: one star.
        for (int i = 0; i < 3; i++) {
            Play.shoot(host, MISS[0], MISS[1]);
        }
        Play.shoot(host, HIT[0], HIT[1]);
        Play.until(host, 8000, () -> level.state == GameState.LEVEL_COMPLETE);
        assertEquals(2, Files.readAllBytes(Play.progressFile().toPath())[0]);
    }

    @Test
    public void aBrokenBottleFailsTheLevel() {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        Play.shoot(host, BOTTLE[0], BOTTLE[1]);
        Play.until(host, 8000, () -> level.state == GameState.LEVEL_FAIL);
        assertEquals("Don't break the bottle", level.messageText);
        // The bottle hit by this shot must be marked landed when the level fails.
        assertTrue(level.bottles.get(0).landed);
    }

    @Test
    public void runningOutOfStonesFailsTheLevel() {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        // Uses up every ball with misses.
        for (int i = 0; i < level.ballCount; i++) {
            Play.shoot(host, MISS[0], MISS[1]);
        }
        // A release after the last ball ends the round at once.
        Play.shoot(host, MISS[0], MISS[1]);
        // One frame is enough for the failure to register.
        host.frame();
        assertEquals(GameState.LEVEL_FAIL, level.state);
        assertEquals("Out of stone", level.messageText);
    }

    @Test
    public void pauseResumeRetryMenuAndBackKey() {
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 1);
        // A stone is put in flight so that freezing during the pause can be seen.
        Play.shoot(host, MISS[0], MISS[1]);
        Play.tapButton(host, level.panel, 1);
        assertEquals(GameState.PAUSE, level.state);
        assertEquals(View.VISIBLE, host.launcher.bannerView.getVisibility());
        // Nothing moves while paused.
        Vector2 stone = level.projectiles.get(0).body.getPosition().cpy();
        host.frames(10);
        assertEquals(stone, level.projectiles.get(0).body.getPosition());
        Play.tapButton(host, level.panel, 2);
        assertEquals(GameState.PLAYING, level.state);
        assertEquals(View.GONE, host.launcher.bannerView.getVisibility());

        // A hidden button under a tap does nothing.
        host.tap(level.menuButton.x + 32, KnockdownHost.HEIGHT - level.menuButton.y - 32);
        assertSame(level, host.screen());
        assertEquals(GameState.PLAYING, level.state);

        // The back key pauses the same way button 1 does.
        host.back();
        assertEquals(GameState.PAUSE, level.state);
        // Button 3 retries by building a new LevelScreen for the same level.
        Play.tapButton(host, level.panel, 3);
        LevelScreen reloaded = (LevelScreen) host.screen();
        assertNotSame(level, reloaded);
        assertEquals("1", reloaded.levelNumber);
        // The level left behind is released on the next frame, its map with its assets.
        host.frame();
        assertEquals(0, level.assets.getLoadedAssets());
        // Button 2 resumes, button 1 pauses again, and button 4 leaves to the level select.
        Play.tapButton(host, reloaded.panel, 2);
        Play.tapButton(host, reloaded.panel, 1);
        Play.tapButton(host, reloaded.panel, 4);
        assertTrue(host.screen() instanceof LevelSelectScreen);
        host.frame();
        assertEquals(0, reloaded.assets.getLoadedAssets());
    }

    @Test
    public void movingStonesTravelAndTurn() throws Exception {
        // Flag 1 marks each of the 35 levels unlocked with no stars, so levels 5 and 10 can be
        // chosen.
        int[] all = new int[35];
        Arrays.fill(all, 1);
        Play.saveProgress(all);
        KnockdownHost host = Play.menu();
        LevelScreen level = play(host, 5);
        OscillatingBody stone = (OscillatingBody) level.movingBlocks.get(0);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        // The lowest and highest x seen over 420 frames must sit 1 unit either side of originX.
        for (int i = 0; i < 420; i++) {
            host.frame();
            float x = stone.body.getPosition().x;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
        }
        assertEquals(stone.originX - 1, minX, 0.02f);
        assertEquals(stone.originX + 1, maxX, 0.02f);

        Play.tapButton(host, level.panel, 1);
        Play.tapButton(host, level.panel, 4);
        // Gives the level select the same 600 ms that Play.level waits before tapping a cell.
        host.wait(600);
        Play.tapLevel(host, 10);
        OscillatingBody turning = (OscillatingBody) ((LevelScreen) host.screen()).movingBlocks.get(0);
        float angle = turning.angle;
        host.frames(10);
        // The turning block gains 1 in angle per frame and keeps its y at originY.
        assertEquals(angle + 10, turning.angle, 0.001f);
        assertEquals(turning.originY, turning.body.getPosition().y, 0.001f);
    }
}
