/*
 * Splash screen that shows a launch interstitial or moves on to VideoSelectorActivity. onCreate
 * posts a timeout and then starts the ad load. If no ad has loaded when the timeout fires, it
 * navigates; otherwise onAdLoaded shows the ad once and its onAdClosed navigates. goToSelector's
 * navigated flag makes the selector start at most once from either path.
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.application.AppConfig;

import org.cyvirix.lib.util.PreferenceLogger;

public class StartPageActivity extends AppCompatActivity {

	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	private boolean navigated = false;
	private boolean adShown = false;

	/**
	 * With showAd false no ad is requested, a fade transition is applied and the timeout drops
	 * from 5000 to 3000 ms.
	 */
	boolean showAd = true;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if(!showAd){
			overridePendingTransition(R.anim.startpage_fade_in, R.anim.startpage_fade_out);
		}

		// Fall back to the selector if no interstitial has loaded in time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// goToSelector sets interstitialAd to null, so an ad that loads after this timeout
				// reaches onAdLoaded's else branch and only calls finish.
				if (interstitialAd == null || !interstitialAd.isLoaded()) {
					goToSelector();
				}
			}
		}, showAd ? 5000 : 3000);

		loadInterstitialAd();
	}

	private void goToSelector() {
		if (!navigated) {
			navigated = true;
			startActivity(new Intent(this, VideoSelectorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			interstitialAd = null;
			finish();
		} else {
			finish();
		}
	}

	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppConfig.splashAdUnitId);
		adRequest = new AdRequest.Builder().addTestDevice("1DCE3824337D61E461A736ACC0836E0A").build();

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d("StartPageActivity", "onAdClosed: ");
				goToSelector();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				Log.d("StartPageActivity", "onAdFailedToLoad: " + i);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.d("StartPageActivity", "onAdLeftApplication: ");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.d("StartPageActivity", "onAdOpened: ");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("StartPageActivity", "onAdLoaded: ");
				if (!adShown) {
					adShown = true;
					if (StartPageActivity.this != null && interstitialAd != null) {
						// Records the time the splash ad is shown, as a millisecond string, in
						// preferences.
						PreferenceLogger.setValue(StartPageActivity.this, "squareblur_starpage", "gohomeact_delay_time", "" + System.currentTimeMillis());
						interstitialAd.show();
					} else if (StartPageActivity.this != null) {
						finish();
					}
				}
			}
		});

		if(showAd)interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending timeout stops it from starting the selector after this screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
