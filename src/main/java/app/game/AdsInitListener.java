/*
 * Receives the callback that the Google Mobile Ads SDK raises once it has finished initializing,
 * and offers one shared listener instance.
 */
package app.game;

import com.obvevan.knockdown.AndroidLauncher;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {

    /**
     * A single shared listener, so every initialization request can pass the same object.
     */
    public static final AdsInitListener instance = new AdsInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        int adsStatus = AndroidLauncher.adsStatus;
    }
}
