/*
 * Adds ads around leaving the library's VideoActivity. onCreate logs an analytics event, builds a
 * reusable exit dialog, loads a banner into ad_banner, and preloads finishAd, plus backAd when
 * AdDisplayPolicy allows. The overridden ShowInterstitialAD walks a stored counter so that
 * finishWithAd runs on only some calls. onBackImpl either shows backAd after a 1500 ms dialog or
 * toggles a confirm-exit dialog. The shared handler delays the ad display, and the finishing flag
 * stops the ad paths from calling finish twice.
 */
package com.syneno.instasquarevideo.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.ad.AdDisplayPolicy;
import com.syneno.instasquarevideo.application.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.activity.VideoActivity;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.util.PreferenceLogger;

public class SquareVideoActivity extends VideoActivity {

	/**
	 * Created once in onCreate; onBackImpl toggles it and reinstalls its content and listeners on
	 * each showing.
	 */
	private AlertDialog exitDialog;
	private AdView bannerView;

	private int adLoadCount = 0;
	private boolean pendingExit = false;

	private void loadBannerAd(ViewGroup container) {
		bannerView = new AdView(this);
		bannerView.setAdUnitId(AppConfig.bannerAdUnitId);
		bannerView.setAdSize(AdSize.BANNER);
		container.addView(bannerView);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

		});
		bannerView.loadAd(adRequest);
	}

	/**
	 * Both use backAdUnitId; finishAd is loaded in every onCreate, backAd only when
	 * AdDisplayPolicy.shouldShowBackAd allows.
	 */
	InterstitialAd finishAd, backAd;

	@Override
	public void ShowInterstitialAD() {

		// The stored value cycles "2" -> "0" -> "1" -> "2"; the ad is only shown on "2".
		String pop = PreferenceLogger.getValue(this, "AdmobPop", "pop");
		// A missing value takes the final else branch and becomes "2", so the first call only
		// finishes and the second is the first to try the ad, followed by every third call after
		// that.
		if (pop != null && pop.compareTo("2") == 0) {
			PreferenceLogger.setValue(this, "AdmobPop", "pop", "0");
			finishWithAd();
			Map<String, String> map = new HashMap<String, String>();
			map.put("video_top_event", "back");
			MobclickAgent.onEventValue(this, "video_top_event", map, 1);
		} else {
			if (pop != null && pop.compareTo("0") == 0) {
				PreferenceLogger.setValue(this, "AdmobPop", "pop", "1");
				finish();
			} else {
				PreferenceLogger.setValue(this, "AdmobPop", "pop", "2");
				finish();
			}
		}
	}

	/**
	 * Shows the process dialog, then either shows finishAd after 800 ms and finishes under it, or
	 * finishes at once when no ad is loaded or anything throws. Each path sets finishing, so
	 * repeated calls here run finish at most once.
	 */
	public void finishWithAd() {
		try {
			showAdProcessDialog();
			if (finishAd != null && finishAd.isLoaded()) {

				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						dismissProcessDialog();
						finishAd.show();
						if (!finishing) {

							SquareVideoActivity.this.finish();
						}
						finishing = true;
					}
					
				}, 800);

			} else {
				if (!finishing) {

					SquareVideoActivity.this.finish();
				}
				finishing = true;
			}
		} catch (Exception e) {
			if (!finishing) {


				SquareVideoActivity.this.finish();

			}
			finishing = true;
		}catch (Throwable e) {
			if (!finishing) {
				SquareVideoActivity.this.finish();
			}
			finishing = true;
		}
	}
	
	public void showAdProcessDialog() {
		try {
			if (dlg != null) {
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				ft.remove(dlg);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
				dlg = null;
			}
			if (dlg == null) {
				dlg = new ProcessDialogFragment();
				Bundle args = new Bundle();
				args.putString("text", "Showing Ads \u2026......");
				dlg.setArguments(args);
			}

			dlg.show(getSupportFragmentManager(), "process");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Closing backAd finishes the activity unless it is already finishing, so the back press that
	 * showed the ad ends in an exit.
	 */
	void loadBackInterstitial(){
		backAd=new InterstitialAd(this);
		backAd.setAdUnitId(AppConfig.backAdUnitId);
		AdRequest adRequest=new AdRequest.Builder().build();
		AdSettings.addTestDevice("CCAD725FC367DF9C50308CF359111884");
		backAd.loadAd(adRequest); 
		backAd.setAdListener(new AdListener(){
			public void onAdLoaded(){
				super.onAdLoaded();
			}
			public void onAdClosed(){
				super.onAdClosed();
				if(!isFinishing())finish();
			}
		});
	}
	
	/**
	 * A loaded backAd takes priority: the dialog shows for 1500 ms, then the ad, and backAd's
	 * onAdClosed does the finish. Otherwise each back press toggles exitDialog.
	 */
	@Override
	public void onBackImpl() {
		if(backAd!=null && backAd.isLoaded()){
			showAdProcessDialog();
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					dismissProcessDialog();
					backAd.show();
					
				}
			}, 1500);
		}else{
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			} else {
				exitDialog.show();

				// Set after show() so this layout replaces the content the AlertDialog installs
				// when shown; the cancel and confirm buttons are then looked up in it and rebound
				// each time.
				exitDialog.getWindow().setContentView(R.layout.dialog_back_ad);
				FrameLayout nativeAdLayout = exitDialog.getWindow().findViewById(R.id.ad_back_native);

				exitDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});

				exitDialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						finish();
					}
				});
				Log.i("VideoActivity", "load success ad count: " + adLoadCount);
			}
		}
	}

	/**
	 * Created while the activity object is built on the main thread, so the delayed ad runnables
	 * run on the main thread.
	 */
	Handler handler = new Handler();
	boolean finishing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Map<String, String> map = new HashMap<String, String>();
		map.put("video_top_event", "loadAd");
		MobclickAgent.onEventValue(this, "video_top_event", map, 1);

		exitDialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();

		LinearLayout layout = findViewById(R.id.ad_banner);
		loadBannerAd(layout);
		
		// Loaded regardless of AdDisplayPolicy, unlike backAd; ShowInterstitialAD decides when it
		// is shown.
		finishAd = new InterstitialAd(this);
		finishAd.setAdUnitId(AppConfig.backAdUnitId);
		finishAd.loadAd(new AdRequest.Builder().build());

		if(AdDisplayPolicy.shouldShowBackAd(this)){
			loadBackInterstitial();
		}

	}

	@Override
	protected void onDestroy() {
		// bannerView is set in onCreate by loadBannerAd, and it is destroyed before the base
		// teardown runs.
		bannerView.destroy();
		super.onDestroy();
	}

}
