/*
 * Robolectric tests of the main menu: splash timing, the sound toggle saved under "sound" in the
 * "knockdown" preferences, the info overlay, and link buttons. Each link button must start an
 * ACTION_VIEW intent, which Robolectric's shadow activity records.
 */
package com.obvevan.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.game.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void splashShowsLogoThenMenuWithMusic() {
        KnockdownHost host = new KnockdownHost().start();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        assertNotNull(menu.logoTexture);
        // After three frames the logo state (2) shows no buttons yet. Only after 1600 ms do state
        // 3, six buttons and music appear.
        host.frames(3);
        assertEquals(2, menu.state);
        assertTrue(menu.panel.buttons.isEmpty());

        host.wait(1600);
        assertEquals(3, menu.state);
        assertEquals(6, menu.panel.buttons.size());
        assertTrue(host.game.soundManager.music.isPlaying());
    }

    @Test
    public void soundButtonSavesSettingStopsMusicAndSwapsIcon() {
        KnockdownHost host = Play.menu();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        // Button 5 toggles sound; a first tap turns it off.
        Play.tapButton(host, menu.panel, 5);

        // The default of true means the test fails if the key was never written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("knockdown", Context.MODE_PRIVATE)
                .getBoolean("sound", true));
        assertFalse(host.game.soundManager.soundEnabled);
        assertFalse(host.game.soundManager.music.isPlaying());
        // uiRegions[1][0] is the sound-off icon and uiRegions[2][1] the sound-on icon.
        assertSame(menu.uiRegions[1][0], menu.soundButton.region);

        Play.tapButton(host, menu.panel, 5);
        assertTrue(host.game.soundManager.prefs.getBoolean("sound"));
        assertSame(menu.uiRegions[2][1], menu.soundButton.region);
    }

    @Test
    public void savedSoundOffKeepsMusicSilent() {
        // commit() writes synchronously, so the setting is stored before the host starts and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("knockdown", Context.MODE_PRIVATE).edit()
                .putBoolean("sound", false).commit();
        KnockdownHost host = Play.menu();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        assertFalse(host.game.soundManager.music.isPlaying());
        assertSame(menu.uiRegions[1][0], menu.soundButton.region);
    }

    @Test
    public void infoOverlayOpensAndATouchClosesIt() {
        KnockdownHost host = Play.menu();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        Play.tapButton(host, menu.panel, 2);
        assertTrue(menu.infoOpen);
        assertTrue(menu.appInfo.contains("Knockdown"));

        // While the overlay is open the play button under the touch is ignored.
        Play.tapButton(host, menu.panel, 1);
        // The touch only closes the overlay; the menu stays the current screen.
        assertFalse(menu.infoOpen);
        assertSame(menu, host.screen());
    }

    @Test
    public void developerRateAndPrivacyButtonsOpenTheirPages() {
        KnockdownHost host = Play.menu();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        String[] urls = {
            "https://play.google.com/store/apps/developer?id=Example+Studio",
            "https://play.google.com/store/apps/details?id=com.example.knockdown",
            "http://studio.example/privacy-policy.html"};
        // Button ids line up with urls by index.
        int[] ids = {3, 4, 6};
        for (int i = 0; i < ids.length; i++) {
            Play.tapButton(host, menu.panel, ids[i]);
            // getNextStartedActivity removes each recorded intent, so each loop pass sees only its
            // own tap's intent.
            Intent intent = shadowOf(host.launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
