/*
 * Hosts the game as an Android activity with a banner ad beneath it and a full-screen ad kept
 * ready. onCreate starts the ad SDK, lays out the game view with the bottom-centred banner, and
 * starts the first banner and interstitial loads. Ad requests arrive as message codes on uiHandler
 * and run on the main thread. The banner follows the activity's pause, resume and destroy.
 */
package com.obvevan.knockdown;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.game.AdsInitListener;
import app.game.KnockdownGame;
import app.game.LauncherBridge;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AndroidLauncher extends AndroidApplication implements LauncherBridge {

	public static final int DEFAULT_FLAGS = 0;

	/** Read by AdsInitListener when the ad SDK reports that it is ready. */
	public static int adsStatus;

	/**
	 * Views and ads here belong to the main thread, so other threads send message codes to this
	 * handler instead of calling them directly.
	 */
	public Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 hides the banner, 1 shows it, 2 shows the interstitial, 3 loads a new one,
			// 4 requests a fresh banner ad; other codes are ignored.
			switch (msg.what) {
			case 0:
				bannerView.setVisibility(View.GONE);
				break;
			case 1:
				bannerView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// With no ad loaded, or the last one already used, the show request is dropped and
				// no load is started.
				if (interstitialAd != null) {
					interstitialAd.show(AndroidLauncher.this);
				}
				break;
			case 3:
				loadInterstitial(AndroidLauncher.this);
				break;
			case 4:
				bannerView.loadAd(new AdRequest.Builder().build());
				break;
			}
		}
	};

	public AdView bannerView;
	public InterstitialAd interstitialAd;

	/**
	 * Clearing the field on dismissal or show failure keeps a used ad from being shown again; code
	 * 3 must load the next one.
	 */
	public FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			interstitialAd = null;
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			interstitialAd = null;
		}

		@Override
		public void onAdShowedFullScreenContent() {

		}
	};

	/**
	 * Loading is asynchronous: the field is filled only when onAdLoaded fires, and stays null on
	 * failure.
	 */
	public void loadInterstitial(Context context) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(
			context, 
			getString(R.string.ad_interstitial_id), 
			adRequest, 
			new InterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					interstitialAd = null;
				}

				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// The parameter shadows the field, hence the qualified this; attaching the
					// callback lets a later dismissal clear the field.
					AndroidLauncher.this.interstitialAd = interstitialAd;
					AndroidLauncher.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
				}
			});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileAds.initialize(this, AdsInitListener.instance);

		RelativeLayout layout = new RelativeLayout(this);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		// initializeForView returns the game's view instead of making it the content, so it can
		// share one layout with the banner.
		View gameView = initializeForView(new KnockdownGame(this), cfg);

		AdSize adSize = AdSize.BANNER;
		bannerView = new AdView(this);
		bannerView.setAdSize(adSize);
		bannerView.setAdUnitId(getString(R.string.ad_banner_id));
		bannerView.loadAd(new AdRequest.Builder().build());

		// Define the parameters for the ad view
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-centred over the game view; it is added after that view, so the banner is drawn
		// on top.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(gameView);
		layout.addView(bannerView, adParams);
		setContentView(layout);

		// Preloaded so a show request (code 2) has an ad ready.
		loadInterstitial(this);
	}

	@Override
	public void onDestroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (bannerView != null) {
			// Pause runs before super.onPause and resume after super.onResume, mirroring each
			// other.
			bannerView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (bannerView != null) {
			bannerView.resume();
		}
	}
}
