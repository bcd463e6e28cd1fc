/*
 * Presents a picture loaded from the "uri" intent extra with a row of share buttons, and onClick
 * hands that Uri to a share helper for each button. initViews wires the buttons and decodes the
 * preview. Outside compact mode, a tap on the small topPreview animates the full-size pictureShow
 * out from it. previewExpanded is shared by the listeners and makes a share button collapse the
 * picture instead of sharing. On a compact screen (HomeConfig.isCompactScreen) four slots are
 * relabelled and routed to ChooserShareHelper for the QQ package, WeChatShareHelper and
 * WeiboShareHelper, and no expand is wired. The home button may first show an interstitial whose
 * close listener calls backHome, while native ads fill native_layout.
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.ad.AdDisplayPolicy;
import com.syneno.instasquarevideo.application.AppConfig;
import com.syneno.librate.RateCounter;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.output.share.ChooserShareHelper;
import org.cyvirix.lib.bitmap.output.share.EmailShareHelper;
import org.cyvirix.lib.bitmap.output.share.FacebookShareHelper;
import org.cyvirix.lib.bitmap.output.share.InstagramShareHelper;
import org.cyvirix.lib.bitmap.output.share.WeChatShareHelper;
import org.cyvirix.lib.bitmap.output.share.TwitterShareHelper;
import org.cyvirix.lib.bitmap.output.share.WeiboShareHelper;
import org.cyvirix.lib.bitmap.output.share.WhatsAppShareHelper;
import org.cyvirix.lib.app.ShareConstants;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib_batmobi.view_batmobi_native_view;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdManagerInterface.ADState;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;

public class SquareShareActivity extends BaseActivity implements OnClickListener {

	/**
	 * Decoded preview shared by topPreview and, after the first expand, pictureShow; it is
	 * recycled on the first expand and again in onDestroy.
	 */
	private Bitmap previewBitmap;
	private ImageView pictureShow, topPreview;
	private Uri sourceUri;
	private FrameLayout nativeLayout;
	view_native_layout nativeAdLayout;
	
	InterstitialAd interstitialAd;
	
	/**
	 * Thumbnail edge in pixels; squareSize is the expanded edge. Their ratio is the start scale of
	 * the expand animation and the end scale of the collapse.
	 */
	int thumbSize;
	int squareSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_share);
		
		String uri_string = getIntent().getStringExtra("uri");
		// sourceUri is still null at this point, so the screen closes only when the "uri" extra is
		// absent or empty, and then no views, listeners or ads are set up.
		if (sourceUri == null && (uri_string == null || uri_string.equals(""))) {
			finish();
		} else {
			sourceUri = Uri.parse(uri_string);
			initViews();
			
			// When the policy declines, interstitialAd stays null and the home button goes
			// straight to backHome.
			if(AdDisplayPolicy.shouldShowShareAd(this)){
				loadInterstitialAd();
			}
			
			initNativeAds();
		}
	}
	
	/**
	 * Native ads are only built above ICE_CREAM_SANDWICH, and any Exception or Error from the ad
	 * views is swallowed so it cannot escape onCreate.
	 */
	private void initNativeAds() {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				showNativeAds();
				// Looping is turned on after showNativeAds has created nativeAdLayout; if that
				// creation failed, the null access lands in the catch below.
				nativeAdLayout.setIsLoop(true);
				nativeAdLayout.startLoop();
			}
		} catch (Exception e) {		}catch (Throwable e) {			
		}
	}
	
	/**
	 * If VideoSelectorActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
	 * activities above it, this one included; the "backhome" extra marks the return.
	 */
	void backHome(){
		Intent intent= new Intent(SquareShareActivity.this, VideoSelectorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backhome", true);
		startActivity(intent);
	}

	public void initViews() {

		this.findViewById(R.id.share_back).setOnClickListener(new BackClickListener());
		this.findViewById(R.id.share_home).setOnClickListener(this);
		this.findViewById(R.id.share_instagram).setOnClickListener(this);
		this.findViewById(R.id.share_facebook).setOnClickListener(this);
		this.findViewById(R.id.share_twitter).setOnClickListener(this);
		this.findViewById(R.id.share_email).setOnClickListener(this);
		this.findViewById(R.id.share_whatsapp).setOnClickListener(this);
		this.findViewById(R.id.share_more).setOnClickListener(this);
		
		// The expanded square is 90% of the screen width in pixels: a 1080 px wide screen gives
		// 1080 * 9 / 10 = 972.
		squareSize = ScreenUtils.getScreenWidth(this);
		squareSize = squareSize * 9 / 10;
		topPreview = findViewById(R.id.share_top_preview);
		
		// hSize is a third of the screen height left after 150 dp, in dp, and the thumbnail is 40
		// dp smaller before conversion to pixels. A 640 dp tall screen gives (640 - 150) * 3 / 9 =
		// 163 dp, so dip2px receives 123.5.
		int hSize = (ScreenUtils.getScreenHeightDp(this) - 150) * 3 / 9;
		thumbSize = ScreenUtils.dip2px(this, hSize - 40 + 0.5f);
		if (HomeConfig.isCompactScreen) {
			// In compact mode the square is also capped at the screen height minus 180 dp so it
			// fits vertically.
			int maxSquareSize = ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this, 180);
			if (squareSize > maxSquareSize) {
				squareSize = maxSquareSize;
			}
			// Compact mode decodes once at square size straight into topPreview, since no expand
			// step will decode again.
			previewBitmap = BitmapLoader.loadBitmap(SquareShareActivity.this, sourceUri, squareSize);
			topPreview.setImageBitmap(previewBitmap);
			((ImageView) findViewById(R.id.email_imageview)).setImageResource(R.drawable.share_qq);
			((ImageView) findViewById(R.id.facebook_imageview)).setImageResource(R.drawable.share_wechat);
			((ImageView) findViewById(R.id.twitter_imageview)).setImageResource(R.drawable.share_weibo);
			((ImageView) findViewById(R.id.whatsapp_imageview)).setImageResource(R.drawable.share_moment);
			((TextView) findViewById(R.id.email_text)).setText(R.string.share_qq);
			((TextView) findViewById(R.id.facebook_text)).setText(R.string.share_wechat);
			((TextView) findViewById(R.id.twitter_text)).setText(R.string.share_weibo);
			((TextView) findViewById(R.id.whatsapp_text)).setText(R.string.share_moment);
		} else {
			// The first decode is only thumbnail-sized; PreviewClickListener swaps in a squareSize
			// decode on the first expand.
			previewBitmap = BitmapLoader.loadBitmap(SquareShareActivity.this, sourceUri, thumbSize);
			findViewById(R.id.top_preview).setOnClickListener(new PreviewClickListener());
			pictureShow = findViewById(R.id.picture_show);
			pictureShow.setOnClickListener(new HidePictureListener());
			topPreview.setImageBitmap(previewBitmap);

			// pictureShow is fixed at squareSize by squareSize and centred; both animations
			// measure their offsets from this centred position.
			FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) pictureShow.getLayoutParams();
			params.width = squareSize;
			params.height = squareSize;
			params.gravity = Gravity.CENTER;
		}

		nativeLayout = findViewById(R.id.native_layout);
		// The rating counter goes up once per built share screen, not when onCreate closed the
		// activity early.
		RateCounter.incrementRateCount(getApplicationContext());
	}
	
	/**
	 * Two native ad sources, both added to the same view_native_layout by showNativeAds.
	 */
	NativeAdManagerInterface facebookAd;
	NativeAdManagerInterface batmobiAd;

	/**
	 * Clears native_layout, builds the ad layout and starts its load, and only then makes the
	 * container visible; an exception inside the try leaves the container's visibility as it was.
	 */
	public void showNativeAds() {
		nativeLayout.removeAllViews();
		facebookAd = new view_fb_native_view(this, HomeConfig.fbSecondaryPlacementId, ADState.SHARE);
		batmobiAd = new view_batmobi_native_view(this, AppConfig.shareSlotId, ADState.SHARE);
		try {
			nativeAdLayout = new view_native_layout(this);
			nativeAdLayout.addAdManager(facebookAd);
			nativeAdLayout.addAdManager(batmobiAd);

			nativeLayout.addView(nativeAdLayout);
			nativeAdLayout.setAdState(ADState.SHARE);
			nativeAdLayout.loadAd();

			nativeLayout.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * previewExpanded is true from the start of an expand until a collapse starts; firstExpand
	 * stays true until the first expand has reloaded the bitmap at full size.
	 */
	boolean previewExpanded = false;
	boolean firstExpand = true;

	/**
	 * Toggles the preview: a tap while expanded collapses it, otherwise pictureShow expands from
	 * the thumbnail position.
	 */
	private class PreviewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (previewExpanded) {
				animatePictureBack();
			} else {
				// The full-size bitmap is only decoded the first time the preview is expanded.
				if (firstExpand) {
					firstExpand = false;
					if (previewBitmap != null
							&& !previewBitmap.isRecycled()) {
						// topPreview is detached before recycle so it does not hold a recycled
						// bitmap; the new decode is then set on both image views.
						topPreview.setImageBitmap(null);
						previewBitmap.recycle();
					}
					previewBitmap = BitmapLoader.loadBitmap(SquareShareActivity.this, sourceUri, squareSize);
					topPreview.setImageBitmap(previewBitmap);
					pictureShow.setImageBitmap(previewBitmap);
				}
				// Start scale is thumbSize / squareSize, e.g. 369 / 972 ≈ 0.38 growing to 1.0;
				// this ScaleAnimation constructor scales about the view's top-left corner.
				float scale = thumbSize * 1.0f / squareSize * 1.0f;
				Animation scaleAnim = new ScaleAnimation(scale, 1.0f, scale, 1.0f);
				scaleAnim.setDuration(500);

				// middleLeft and middleTop are the top-left of the centred square; left and top
				// shift it to the thumbnail, horizontally centred using topPreview's height as its
				// edge and 70 dp from the top. With a 1080 px width, squareSize 972 and a 369 px
				// preview, middleLeft is 54 and left is 355.5 - 54 = 301.5.
				float middleLeft = (ScreenUtils.getScreenWidth(SquareShareActivity.this) - squareSize) / 2.0f;
				float middleTop = (ScreenUtils.getScreenHeight(SquareShareActivity.this) - squareSize) / 2.0f;

				float left = (ScreenUtils.getScreenWidth(SquareShareActivity.this) - topPreview.getHeight()) / 2.0f - middleLeft;
				float top = ScreenUtils.dip2px(SquareShareActivity.this, 70) - middleTop;
				Animation trans = new TranslateAnimation(left, 0, top, 0);
				trans.setDuration(500);

				AnimationSet anim = new AnimationSet(true);
				anim.addAnimation(scaleAnim);
				anim.addAnimation(trans);
				// Fill-after holds the full-size end state once the 500 ms run ends.
				anim.setFillAfter(true);
				pictureShow.startAnimation(anim);
				pictureShow.setVisibility(View.VISIBLE);
				previewExpanded = true;
			}
		}

	}

	private class HidePictureListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			animatePictureBack();
		}

	}

	/**
	 * Reverses the expand: scales from 1.0 down to the thumbnail ratio and moves to the same
	 * thumbnail offset. previewExpanded is cleared at once, not at the end, so a tap during the
	 * 500 ms run starts an expand again.
	 */
	private void animatePictureBack() {
		float scale = thumbSize * 1.0f / squareSize * 1.0f;
		Animation scaleAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale);
		scaleAnim.setDuration(500);

		float middleLeft = (ScreenUtils.getScreenWidth(SquareShareActivity.this) - squareSize) / 2.0f;
		float middleTop = (ScreenUtils.getScreenHeight(SquareShareActivity.this) - squareSize) / 2.0f;

		float left = (ScreenUtils.getScreenWidth(SquareShareActivity.this) - topPreview.getHeight()) / 2.0f - middleLeft;
		float top = ScreenUtils.dip2px(SquareShareActivity.this, 70) - middleTop;

		Animation trans = new TranslateAnimation(0, left, 0, top);
		trans.setDuration(500);

		AnimationSet anim = new AnimationSet(true);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fill-after the view returns to full size when the run ends, so it is
				// hidden here to finish the collapse.
				pictureShow.setVisibility(View.INVISIBLE);
			}
		});
		anim.addAnimation(scaleAnim);
		anim.addAnimation(trans);
		anim.setFillAfter(false);
		pictureShow.startAnimation(anim);
		previewExpanded = false;
	}

	/**
	 * Each share button other than home first collapses an expanded preview and shares only on the
	 * next tap; in compact mode the facebook, whatsapp, email and twitter slots go to the
	 * relabelled helpers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_instagram:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				InstagramShareHelper.share(SquareShareActivity.this, sourceUri, true);
			}
			break;
		case R.id.share_facebook:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				if (HomeConfig.isCompactScreen) {
					WeChatShareHelper.share(SquareShareActivity.this, sourceUri, "");
				} else {
					FacebookShareHelper.share(SquareShareActivity.this, sourceUri);
				}
			}
			break;
		case R.id.share_whatsapp:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				if (HomeConfig.isCompactScreen) {
					WeChatShareHelper.shareToTimeline(SquareShareActivity.this, sourceUri, "");
				} else {
					WhatsAppShareHelper.share(SquareShareActivity.this, sourceUri);
				}
			}
			break;
		case R.id.share_email:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				if (HomeConfig.isCompactScreen) {
					ChooserShareHelper.shareToPackage(SquareShareActivity.this, ShareConstants.PACKAGE_QQ, sourceUri);
				} else {
					EmailShareHelper.share(SquareShareActivity.this, sourceUri);
				}
			}
			break;
		case R.id.share_more:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				ChooserShareHelper.share(SquareShareActivity.this, sourceUri);
			}
			break;
		case R.id.share_home:
			// With a loaded interstitial, the process dialog shows for 1500 ms before the ad, and
			// the move home happens in the ad's onAdClosed; without one, home is immediate. This
			// branch ignores previewExpanded.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				showProcessDialog();
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						dismissProcessDialog();
						interstitialAd.show();
						
					}
					
				}, 1500);
			} else {
				backHome();
			}
			break;
		case R.id.share_twitter:
			if (previewExpanded) {
				animatePictureBack();
			} else {
				if (HomeConfig.isCompactScreen) {
					WeiboShareHelper.share(SquareShareActivity.this, sourceUri);
				} else {
					TwitterShareHelper.share(SquareShareActivity.this, sourceUri);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pictureShow exists only outside compact mode, and only once initViews ran (not when
		// "uri" was missing). Views are detached before the bitmap is recycled.
		if (!HomeConfig.isCompactScreen && pictureShow != null) {
			topPreview.setImageBitmap(null);
			pictureShow.setImageBitmap(null);
		}
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		previewBitmap = null;

		// The catch also absorbs a null nativeAdLayout, as when onCreate closed early or the ad
		// layout failed to build.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				nativeAdLayout.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Any earlier dlg is removed with commitAllowingStateLoss, which does not throw after state is
	 * saved. A fresh ProcessDialogFragment with the ads text is then created and shown on every
	 * call, and failures are ignored.
	 */
	public void showProcessDialog() {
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
	 * The listener is attached after loadAd; its onAdClosed calls backHome, which is how the home
	 * button's ad path ends.
	 */
	void loadInterstitialAd(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppConfig.shareAdUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSettings.addTestDevice("CCAD725FC367DF9C50308CF359111884");
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
			}
			
			public void onAdClosed() {
				super.onAdClosed();
				backHome();
			}
		});
	}
}
