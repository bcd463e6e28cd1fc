/*
 * A RelativeLayout that shows one native ad card and exposes it through NativeAdManagerInterface.
 * Control runs reloadAd → loadAd → the IAdListener's onAdLoadFinish → showAd →
 * startLightAnimation. loadAd prepares the shared ImageLoader and asks MntLib for native ads. The
 * callback keeps the result in mntNative, which showAd reads to fill and register the card and
 * destroy later cleans. Load outcomes go to the optional NativeAdLoadSuccessListener, and the
 * success flag records that a card was filled.
 */
package com.syneno.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.ixrotor.swipe.R;

public class view_batmobi_native_view extends RelativeLayout implements NativeAdManagerInterface {
    private Context context;

    /**
     * Read only by loadAd, so a setOid call made after construction still takes effect if it comes
     * before reloadAd.
     */
    private String oid = "home_top_native";

    private RelativeLayout bigAd;

    private TextView cardName;

    private ImageView cardIcon;

    private TextView cardDes;

    private ImageView cardImage;

    private TextView cardBtn;

    private View cardLabel;
    /**
     * Set only at the end of showAd and never reset, including by destroy.
     */
    private boolean success = false;

    /**
     * When true, startLightAnimation also sweeps a light over img_bigimage_light. It is read only
     * when showAd runs, so it must be set before the ad finishes loading.
     */
    private boolean bigImageLightShow = false;
    View lightView;
    TranslateAnimation lightAnimation;

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    NativeAdManagerInterface nextButtonAdManager;

    @Override
    public void setNextButtonAdManager(NativeAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NativeAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    /**
     * Selects the layout in initView, whether showAd loads the large creative, and whether the
     * img_light sweep runs. Field initializers run before the constructor body, so initView sees
     * the value set here.
     */
    NativeAdManagerInterface.ADState adState = NativeAdManagerInterface.ADState.HOMETOP;


    public view_batmobi_native_view(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The oid is stored before initView, but only loadAd reads it.
     */
    public view_batmobi_native_view(Context context, String oid) {
        super(context);

        this.context = context;
        setOid(oid);
        initView();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Inflates with attachToRoot true, so the card layout becomes this view's child and
     * findViewById can resolve its ids. The action button stays GONE until showAd fills it.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.adState == NativeAdManagerInterface.ADState.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
        } else if (this.adState == NativeAdManagerInterface.ADState.SHARE) {
            inflater.inflate(R.layout.view_share_common_native, this, true);
        } else if (this.adState == NativeAdManagerInterface.ADState.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
        } else {
            inflater.inflate(R.layout.view_exit_common_native, this, true);
        }

        bigAd = findViewById(org.cyvirix.admanager.R.id.big_ad);
        cardName = findViewById(org.cyvirix.admanager.R.id.card_name);
        cardIcon = findViewById(org.cyvirix.admanager.R.id.card_icon);
        cardDes = findViewById(org.cyvirix.admanager.R.id.card__des);
        cardImage = findViewById(org.cyvirix.admanager.R.id.card_image);
        cardBtn = findViewById(org.cyvirix.admanager.R.id.card_btn);
        cardLabel = (ImageView) findViewById(org.cyvirix.admanager.R.id.card_label);
        cardBtn.setVisibility(View.GONE);


    }

    private MntNative mntNative;


    private ImageLoader imageLoader;

    private Bitmap iconBitmap;
    private Bitmap imageBitmap;

    /**
     * Needs mntNative with at least one ad that has at least one 1200x627 creative; get(0) throws
     * on an empty list. It also needs imageLoader from loadAd. The listener's onSuccess fires
     * before the view is registered and the images start loading.
     */
    private void showAd() {
        Ad ad = mntNative.getAds().get(0);
        String icon = ad.getIcon();
        String creative = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0);

        String nameStr = ad.getName();
        String descriptionStr = ad.getDescription();
        String cta = context.getString(R.string.batmobi_btn_action);

        bigAd.setVisibility(VISIBLE);
        cardBtn.setVisibility(VISIBLE);

        cardName.setText(nameStr);
        cardDes.setText(descriptionStr);
        cardBtn.setText(cta);
        if (nativeAdLoadSuccessListener != null) {
            nativeAdLoadSuccessListener.onSuccess();
        }

        // Binds the card container to this ad through the SDK.
        mntNative.registerView(bigAd, ad);

        imageLoader.displayImage(icon, cardIcon);
        // The banner layout loads only the icon, but cardImage is still made visible below.
        if (adState != NativeAdManagerInterface.ADState.BANNER) {
            imageLoader.displayImage(creative, cardImage);
        }
        cardImage.setVisibility(View.VISIBLE);
        this.success = true;
        // Started only after text and images are in place, and only on a successful load.
        this.startLightAnimation();
    }

    @Override
    public void reloadAd() {
        loadAd();
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);

    }

    @Override
    public void hide() {
        this.setVisibility(View.INVISIBLE);


    }

    /**
     * Only VISIBLE counts as shown; both the INVISIBLE state set by hide and GONE return false.
     */
    @Override
    public boolean getIsShow() {
        if (this.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean getIsSuccess() {
        return success;
    }

    @Override
    public String getClassName() {
        return "view_batmobi_native_view";
    }

    /**
     * The null check on mntNative lets this run before any ad has loaded. Each bitmap is recycled
     * only if it is not already recycled, then nulled so a second call does nothing.
     */
    @Override
    public void destroy() {
        if (mntNative != null) {
            mntNative.clean();
        }
        cardIcon.setImageBitmap(null);
        cardImage.setImageBitmap(null);

        if (iconBitmap != null) {
            if (!iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
        if (imageBitmap != null) {
            if (!imageBitmap.isRecycled()) {
                imageBitmap.recycle();
                imageBitmap = null;
            }
        }
    }

    /**
     * For SHARE or EXIT, sweeps img_light from x = -100 px to the screen width minus 12 dp,
     * converted to pixels, over 1400 ms. For example, a 360 dp screen gives dip2px(context, 348).
     * If img_light is missing, the early return also skips the big-image sweep.
     */
    public void startLightAnimation() {
        if (adState == NativeAdManagerInterface.ADState.SHARE || adState == NativeAdManagerInterface.ADState.EXIT) {
            lightView = findViewById(org.ixrotor.swipe.R.id.img_light);
            if (lightView == null)
                return;
            lightView.setVisibility(View.VISIBLE);
            int width = ScreenUtils.getScreenWidthDp(context);
            int finalwidth = ScreenUtils.dip2px(context, width - 12);
            lightAnimation = new TranslateAnimation(-100, finalwidth, 0, 0);
            lightAnimation.setDuration(1400);
            // restart the sweep each time it ends so the light keeps moving
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                // Restarting from onAnimationEnd makes the sweep loop without end; no repeat count
                // is set.
                public void onAnimationEnd(Animation animation) {
                    lightView.startAnimation(lightAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            lightView.startAnimation(lightAnimation);
        }

        if (bigImageLightShow) {
            // Declared final so the anonymous listener below can restart it.
            final View pLightView = findViewById(R.id.img_bigimage_light);
            if (pLightView == null)
                return;
            pLightView.setVisibility(View.VISIBLE);
            int width = ScreenUtils.getScreenWidthDp(context);
            int finalwidth = ScreenUtils.dip2px(context, width - 12);
            lightAnimation = new TranslateAnimation(-100, finalwidth, 0, 0);
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    pLightView.startAnimation(lightAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            pLightView.startAnimation(lightAnimation);
        }
    }


    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }

    @Override
    public void setBigImageLightShow(boolean bigImageLightShow) {
        this.bigImageLightShow = bigImageLightShow;
    }

    private NativeAdLoadSuccessListener nativeAdLoadSuccessListener;

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener nativeAdLoadSuccessListener) {
        this.nativeAdLoadSuccessListener = nativeAdLoadSuccessListener;
    }

    /**
     * Initializes the ImageLoader singleton with a default configuration on every call, then asks
     * for two native ads with 1200x627 creatives under the current oid. The result arrives later
     * through the listener.
     */
    public void loadAd() {
        ImageLoaderConfiguration imageLoadConfig = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(imageLoadConfig);
        imageLoader = ImageLoader.getInstance();
        MntLib.load(new MntBuild.Builder(context, oid, MntAdType.NATIVE.getType(), new IAdListener() {
            public void onAdShowed() {

            }

            // A load error is reported to the listener as onFail; success stays unchanged.
            public void onAdError(AdError error) {
                Log.i("wss", "onAdError");
                if (nativeAdLoadSuccessListener != null) {
                    nativeAdLoadSuccessListener.onFail();
                }
            }

            public void onAdClosed() {
            }

            public void onAdLoadFinish(Object obj) {

                Log.i("wss", "native_finish");
                // A null result, or one that is not an MntNative, is dropped without any listener
                // call.
                if (obj != null) {

                    if (obj instanceof MntNative) {
                        mntNative = (MntNative) obj;
                        showAd();


                    }
                }

            }

            public void onAdClicked() {

            }
        }).setAdsNum(2)
                .setCreatives(Ad.AD_CREATIVE_SIZE_1200x627)
                .build());
    }
}
