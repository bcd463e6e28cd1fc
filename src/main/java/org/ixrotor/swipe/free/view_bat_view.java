/*
 * Shows one native ad from the Mnt library in an inflated card. loadAd sets up the image loader
 * and asks for one ad with a 1200x627 creative. Its load callback hands the result to
 * showNativeAd, which fills the card's text and images, registers the card for clicks and starts a
 * looping light sweep. The image and card heights come from the screen width in adjustLayout,
 * which runs during construction. registerAdView is guarded by the registered flag and retries
 * through the shared handler until the card is visible. reloadAd clears that flag before loading
 * again, and release cancels pending retries and clears the images.
 */
package org.ixrotor.swipe.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.ixrotor.swipe.R;

public class view_bat_view extends RelativeLayout {

	private Ad currentAd;

	private RelativeLayout bigAdLayout;
	private TextView nameView, descView, btnView;
	private ImageView iconView;
	private ImageView coverView;
	private MntNative mntNative;

	private View headerView;

	private View labelView;
	private ViewGroup imageContainer;

	private Bitmap firstBitmap;
	private Bitmap secondBitmap;

	private ImageLoader imageLoader;

	private NativeAdLoadSuccessListener adLoadListener;

	/**
	 * Placement id given to the ad builder; the String constructor replaces it through setOid
	 * before initViews runs.
	 */
	private String oid = "home_top_native";

	private boolean success = false;

	private Handler handler = new Handler();
	/**
	 * Sizes in dp; adjustLayout overwrites baseHeight, contentWidth and screenWidth from the real
	 * screen width, while extraHeight and marginWidth keep these values.
	 */
	private int baseHeight = 180;
	private int extraHeight = 10;
	private int contentWidth = 320;
	private int marginWidth = 36;
	private int screenWidth = 320;

	private Context context;

	View lightView;
	TranslateAnimation lightAnimation;

	NativeAdManagerInterface nextButtonAdManager;

	/**
	 * Passed to onStateChanged on an ad click; only the two-argument constructor sets it, so the
	 * other constructors leave it null.
	 */
	private NativeAdManagerInterface.ADState adState;

	public view_bat_view(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public view_bat_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		adState = NativeAdManagerInterface.ADState.HOMETOP;
		this.context = context;
		initViews();
	}

	public view_bat_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public view_bat_view(Context context, String oid) {
		super(context);
		this.context = context;
		setOid(oid);
		initViews();
	}

	/**
	 * Walks from the view up through its parents and ANDs in whether each one is VISIBLE, stopping
	 * before the root view, which is never tested. Example: a VISIBLE card inside a GONE container
	 * gives false.
	 */
	private static boolean isViewVisible(View view) {
		boolean result = true;
		ViewParent parent;
		while (view != null) {
			result &= view.getVisibility() == View.VISIBLE;
			parent = view.getParent();
			view = (parent != view.getRootView()) ? (View) parent : null;
		}
		return result;
	}

	/**
	 * Inflates the card layout into this view, looks up its children and sizes the image and card
	 * containers before any ad exists.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_save_native, this, true);
		bigAdLayout = findViewById(R.id.big_ad);
		nameView = findViewById(R.id.card_name);
		iconView = findViewById(R.id.card_icon);
		descView = findViewById(R.id.card__des);
		coverView = findViewById(R.id.card_image);
		btnView = findViewById(R.id.card_btn);
		labelView = (ImageView) findViewById(R.id.card_label);
		// The button stays hidden until showNativeAd has a call-to-action text to put in it.
		btnView.setVisibility(INVISIBLE);

		headerView = findViewById(R.id.fb_header);
		adjustLayout();
	}

	/**
	 * Runs from the load callback and reads only the first ad and its first 1200x627 creative, so
	 * it needs the SDK to return at least one of each. The success listener is told before the
	 * icon and cover images finish loading.
	 */
	private void showNativeAd() {
		LogUtil.log("myApplication", "showNativeAd isSuccess true");
		success = true;
		currentAd = mntNative.getAds().get(0);

		String icon = currentAd.getIcon();
		String coverUrl = currentAd.getCreatives(
				Ad.AD_CREATIVE_SIZE_1200x627).get(0);

		String name = currentAd.getName();
		String des = currentAd.getDescription();
		String btnText = currentAd.getAdCallToAction();

		bigAdLayout.setVisibility(View.VISIBLE);
		btnView.setVisibility(View.VISIBLE);

		nameView.setText(name);
		descView.setText(des);
		btnView.setText(btnText);
		if (adLoadListener != null) {
			adLoadListener.onSuccess();
		}
		// imageLoader was set in loadAd, which always runs before this callback can fire.
		imageLoader.displayImage(icon, iconView);
		imageLoader.displayImage(coverUrl, coverView);
		coverView.setVisibility(View.VISIBLE);
		registerAdView();
		startLightAnimation();

	}

	/**
	 * The image container is half the content width plus extraHeight tall, and the card adds 130
	 * dp more. Example: a 360 dp screen gives content 324, base 162, image 172 dp and card 302 dp,
	 * each turned into pixels. Existing params keep their width; only newly made params get the
	 * content width.
	 */
	public void adjustLayout() {
		imageContainer = findViewById(R.id.fb_image);
		screenWidth = ScreenUtils.getScreenWidthDp(context);
		contentWidth = screenWidth - marginWidth;
		baseHeight = contentWidth / 2;
		ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
		if (params != null) {
	        params.height = ScreenUtils.dip2px(context, baseHeight + extraHeight);
		} else {
			params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, contentWidth),
			        ScreenUtils.dip2px(context, baseHeight + extraHeight));
		}
		imageContainer.setLayoutParams(params);
		
		ViewGroup.LayoutParams bigsize = bigAdLayout.getLayoutParams();
		if (bigsize != null) {
			bigsize.height = ScreenUtils.dip2px(context, baseHeight + extraHeight + 130);
		} else {
			bigsize = new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, contentWidth),
			        ScreenUtils.dip2px(context, baseHeight + extraHeight + 130));
		}
		bigAdLayout.setLayoutParams(bigsize);
	}

	/**
	 * Initialises the shared ImageLoader singleton with the default configuration on every call,
	 * then asks for one native ad; results arrive through the listener below.
	 */
	public void loadAd() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		MntBuild.Builder build = new MntBuild.Builder(context, oid,
				MntAdType.NATIVE.getType(), new IAdListener() {

					@Override
					public void onAdShowed() {
					}

					
					@Override
					public void onAdLoadFinish(Object object) {
						LogUtil.info("myApplication", "native_finish");
						// A null result returns without calling the failure hook, and a result of
						// any other type is ignored as well.
						if (object == null) {
							return;
						}
						if (object instanceof MntNative) {
							mntNative = (MntNative) object;
							showNativeAd();
							return;
						}
					}

					@Override
					public void onAdError(AdError error) {
						LogUtil.info("myApplication", "onAdError" + error.getErrorCode()
								+ error.getMsg());
						if (adLoadListener != null) {
							adLoadListener.onFail();
						}
					}

					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdClicked() {
						if (adLoadListener!=null){
							adLoadListener.onClick("Batmobi");
						}
						// Runs after the listener is told of the click; onStateChanged is empty in
						// this class.
						onStateChanged(getClassName(), adState);
					}
				}).setAdsNum(1)
				.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
		MntLib.load(build.build());
	}

	/**
	 * Keeps registerAdView from registering the same load twice; reloadAd resets it before the
	 * next load.
	 */
	boolean registered = false;

	private Runnable registerRunnable = new Runnable() {

		@Override
		public void run() {
			registerAdView();

		}
	};

	/**
	 * Hook called on each ad click with getClassName() and adState; it does nothing here.
	 */
	public void onStateChanged(String name,
			NativeAdManagerInterface.ADState adState) {
	}

	public void reloadAd() {
		registered = false;
		loadAd();
	}

	/**
	 * Cleans the loaded ad, cancels any pending registration retry and clears both images. A
	 * bitmap field is recycled and nulled only while it is not already recycled.
	 */
	public void release() {
		if (mntNative != null) {
			mntNative.clean();
		}
		handler.removeCallbacks(registerRunnable);
		iconView.setImageBitmap(null);
		coverView.setImageBitmap(null);
		if (firstBitmap != null) {
			if (!firstBitmap.isRecycled()) {
				firstBitmap.recycle();
				firstBitmap = null;
			}

		}
		if (secondBitmap != null) {
			if (!secondBitmap.isRecycled()) {
				secondBitmap.recycle();
				secondBitmap = null;
			}

		}
	}

	/**
	 * Slides img_light from -100 px to the screen width minus 12 dp over 1400 ms, and the end
	 * callback starts the same animation again, so it loops. Example: a 360 dp screen at density 2
	 * ends at 696 px. Without that view it returns at once.
	 */
	public void startLightAnimation() {
		lightView = findViewById(org.cyvirix.libnativemanager.R.id.img_light);
		if (lightView != null) {
			lightView.setVisibility(VISIBLE);
		} else {
			return;
		}
		int width = ScreenUtils.getScreenWidthDp(context);
		final int endTranslation = ScreenUtils.dip2px(context, width - 12);
		lightAnimation = new TranslateAnimation(-100, endTranslation, 0, 0);
		lightAnimation.setDuration(1400);
		lightAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lightView.startAnimation(lightAnimation);

			}
		});
		lightView.startAnimation(lightAnimation);
	}

	/**
	 * Registers the current ad for clicks at most once per load. While bigAdLayout or an ancestor
	 * is not VISIBLE, it reposts itself every 500 ms until release. If the layout is visible but
	 * no ad has loaded, it does nothing and stops retrying.
	 */
	public void registerAdView() {
		if (!registered) {
			if (isViewVisible(bigAdLayout)) {
				if (mntNative != null) {
					// A view set through setClickView replaces bigAdLayout as the click target.
					if (clickView != null) {
						mntNative.registerView(clickView, currentAd);
					} else {
						mntNative.registerView(bigAdLayout, currentAd);
					}
					registered = true;
				}
			} else {
				// Retry until the ad layout is actually visible on screen.
				handler.postDelayed(registerRunnable, 500);
			}
		}

	}

	/**
	 * Name passed to onStateChanged when the ad is clicked.
	 */
	public String getClassName() {
		return "view_batmobi_native_view";
	}

	public boolean getIsShow() {
		return getVisibility() == VISIBLE;
	}

	public boolean getIsSuccess() {
		return success;
	}

	public NativeAdManagerInterface getNextButtonAdManager() {
		return nextButtonAdManager;
	}

	public void setBigImageLightShow(boolean isShow) {}

	View clickView = null;

	public void setClickView(View view) {
		clickView  = view;
	}

	public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
		adLoadListener = listener;
	}

	public void setNextButtonAdManager(NativeAdManagerInterface am) {
		nextButtonAdManager = am;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

}
