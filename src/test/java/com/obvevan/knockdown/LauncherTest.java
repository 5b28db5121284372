/*
 * Starts the launcher through KnockdownHost and checks the activity: a full-screen window, the
 * game view with a banner aligned to the layout's bottom, both ads loaded at start, the banner
 * following pause, resume and destroy, and what each uiHandler message code does to the banner and
 * the interstitial.
 */
package com.obvevan.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launchShowsGameWithBannerBelowAndLoadsInterstitial() {
        KnockdownHost host = new KnockdownHost().start();
        AndroidLauncher launcher = host.launcher;

        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The content view's first child holds the game view first and the banner second, so the
        // banner is drawn over the game.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(host.graphics.getView(), layout.getChildAt(0));
        assertSame(launcher.bannerView, layout.getChildAt(1));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) launcher.bannerView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals("knockdown-banner", launcher.bannerView.adUnitId);
        assertEquals(1, launcher.bannerView.loads);
        assertNotNull(launcher.interstitialAd);

        // Pausing and destroying run under lifecycle, which keeps drawing frames from another
        // thread while the step waits on the backend.
        host.lifecycle(() -> host.controller.pause());
        assertTrue(launcher.bannerView.paused);
        host.controller.resume();
        host.frame();
        assertFalse(launcher.bannerView.paused);
        host.lifecycle(() -> host.controller.pause().stop().destroy());
        assertTrue(launcher.bannerView.destroyed);
    }

    @Test
    public void adMessagesDriveBannerAndInterstitial() {
        KnockdownHost host = new KnockdownHost().start();
        AndroidLauncher launcher = host.launcher;

        // uiHandler messages run on the main looper, so each send is followed by idle: 0 hides the
        // banner and 1 shows it again.
        launcher.uiHandler.sendEmptyMessage(0);
        host.idle();
        assertEquals(View.GONE, launcher.bannerView.getVisibility());
        launcher.uiHandler.sendEmptyMessage(1);
        host.idle();
        assertEquals(View.VISIBLE, launcher.bannerView.getVisibility());

        // 2 shows the loaded interstitial once; the dismissal clears it, so a second 2 does nothing.
        launcher.uiHandler.sendEmptyMessage(2);
        host.idle();
        assertNull(launcher.interstitialAd);
        launcher.uiHandler.sendEmptyMessage(2);
        host.idle();
        assertNull(launcher.interstitialAd);
        // 3 loads a fresh interstitial.
        launcher.uiHandler.sendEmptyMessage(3);
        host.idle();
        assertNotNull(launcher.interstitialAd);

        // 4 loads the banner again, taking its count from 1 to 2.
        launcher.uiHandler.sendEmptyMessage(4);
        host.idle();
        assertEquals(2, launcher.bannerView.loads);
    }
}
