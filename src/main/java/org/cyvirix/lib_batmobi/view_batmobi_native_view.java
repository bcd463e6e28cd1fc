/*
 * Shows one native ad from the MntLib SDK in a layout chosen by ADState, and implements
 * NativeAdManagerInterface so a manager can load, show, hide, destroy and chain it. The
 * constructor picks and inflates the layout, then caches its views. loadAd asks for one ad with
 * 1200x627 creatives, and a successful result goes to bindAdData, which fills the text, starts the
 * image loads, marks the ad loaded and then tries to register the ad area for click tracking.
 * Registration waits until the ad area and its ancestors are visible, retrying through the
 * handler, and destroy cancels that retry. The success listener is read when each callback fires,
 * so it must be set before the load finishes.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import org.cyvirix.lib.util.AdClickLogger;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

public class view_batmobi_native_view extends RelativeLayout implements NativeAdManagerInterface{
    private Context context;

    private TextView nameText;// 名称
    private ImageView iconImage;  // icon 图片
    private TextView descText;  // 广告描述

    private ImageView coverImage; // 广告大图
    private TextView ctaText;


    private RelativeLayout bigAdLayout; // 广告 layout
    private View labelImage;

    private Bitmap iconBitmap;
    private Bitmap coverBitmap;

    private MntNative mntNative;
    private Ad ad;
    private ImageLoader imageLoader;


    /**
     * This is the placement id sent to MntLib; the four-argument constructor replaces it before
     * the layout is inflated.
     */
    private String oid = "home_top_native";
    private boolean adLoaded = false;
    /**
     * Field initializers run before the constructor bodies, so the three standard constructors
     * always inflate the HOMETOP layout.
     */
    private NativeAdManagerInterface.ADState adState = NativeAdManagerInterface.ADState.HOMETOP;
    private NativeAdLoadSuccessListener loadSuccessListener;

    NativeAdManagerInterface nextButtonAdManager;

    /**
     * The handler is bound to the looper of the thread that builds the view, and the registration
     * retries run there.
     */
    private Handler handler = new Handler();

    View lightView;

    TranslateAnimation lightAnimation;

    /**
     * Becomes true once registerView succeeds; reloadAd clears it so the next ad gets registered
     * too.
     */
    boolean registered = false;

    public view_batmobi_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public view_batmobi_native_view(Context context, String oid, NativeAdManagerInterface.ADState adState) {
        super(context);
        // adState must be set before initViews, because initViews reads it to pick the layout.
        this.adState = adState;
        this.context = context;
        setOid(oid);
        initViews();
    }

    // 判断 view 及其所有父 view 是否都可见
    private static boolean isEffectivelyVisible(View view) {
        // ANDs the visibility of the view and each ancestor. For example, a VISIBLE ad area inside
        // an INVISIBLE card gives false.
        boolean ret = true;
        for (; view != null; ) {
            ret = ret & (view.getVisibility() == View.VISIBLE);
            ViewParent parent = view.getParent();
            // The walk stops when the next parent would be the root view, so the root view itself
            // is never checked; a null parent also ends the loop.
            if (parent != view.getRootView()) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return ret;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (adState == ADState.HOMETOP){
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_home_common_native, this, true);
        }else if(adState == ADState.SHARE){
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_share_common_native, this, true);
        }else if (adState == ADState.SAVE) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_save_common_native, this, true);
        }else if (adState == ADState.BACK) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_back_common_native, this, true);
        }else if (adState == ADState.BANNER) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_banner_common_native, this, true);
        }else if (adState == ADState.CHARGE) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_charge_common_native, this, true);
        }else if (adState == ADState.EXIT) {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_exit_common_native, this, true);
        }
        else {
            inflater.inflate(org.cyvirix.libnativemanager.R.layout.view_home_common_native, this, true);
        }
        // Each of the seven layouts must define these ids. A missing one leaves its field null,
        // and the ctaText and bindAdData calls would then throw.
        bigAdLayout = findViewById(R.id.big_ad);

        nameText = findViewById(R.id.card_name);
        iconImage = findViewById(R.id.card_icon);

        descText = findViewById(R.id.card__des);
        coverImage = findViewById(R.id.card_image);
        ctaText = findViewById(R.id.card_btn);
        // The card_label view must be an ImageView, or this cast throws a ClassCastException.
        labelImage = (ImageView) findViewById(R.id.card_label);

        ctaText.setVisibility(View.INVISIBLE); //还没有加载广告成功 不显示下载按钮
    }

    private void bindAdData(){
        // Only the first ad is used, which matches setAdsNum(1) in loadAd; both get(0) calls
        // assume the lists are not empty.
        ad = mntNative.getAds().get(0);

        String iconUrl = ad.getIcon();//获取广告 图标
        String imgUrl = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0);//获取广告大图的url

        String adTile = ad.getName(); //头
        String adContent = ad.getDescription(); //描述
        String adAction = ad.getAdCallToAction();//推荐行为

        bigAdLayout.setVisibility(View.VISIBLE); //显示广告布局
        ctaText.setVisibility(View.VISIBLE); //显示下载按钮

        nameText.setText(adTile);
        descText.setText(adContent);  //描述
        ctaText.setText(adAction);  //推荐行为

        // Success is reported before the images arrive, because displayImage loads them
        // asynchronously.
        if (loadSuccessListener != null){
            loadSuccessListener.onSuccess();
        }

        imageLoader.displayImage(iconUrl,iconImage);
        // Banner layouts skip loading the large image, but coverImage is still made visible below.
        if (adState != ADState.BANNER){
            imageLoader.displayImage(imgUrl,coverImage); //显示广告大图
        }
        coverImage.setVisibility(View.VISIBLE);

        // Only this line sets adLoaded and nothing resets it, so getIsSuccess stays true after the
        // first ad binds, even during a later reload.
        adLoaded = true;

        // The ad area was made visible above, but registration can still be put off if this card
        // or an ancestor is hidden.
        tryRegisterView();
        startLightAnimation();


    }

    /**
     * 加载广告
     */
    public void loadAd(){
        // Getting the loader here also runs its one-time setup, so imageLoader is ready before
        // bindAdData uses it.
        imageLoader = ImageLoaderHelper.getImageLoader(context);
        MntLib.load(new MntBuild.Builder(context, oid, MntAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdLoadFinish(Object o) {
                //广告加载完成，以及广告数据返回
                Log.i("wss","native_finish");
                // Any result that is not an MntNative is ignored, and no fail callback fires for
                // it.
                if (o != null && o instanceof MntNative) {
                    mntNative = (MntNative) o;
                    bindAdData();
                }
            }

            @Override
            public void onAdError(AdError adError) {  //广告加载错误，或服务未返回广告，错误在adError中
                Log.i("wss","onAdError" + adError.getErrorCode() + adError.getMsg());
                if (loadSuccessListener != null){
                    loadSuccessListener.onFail();
                }
            }

            @Override
            public void onAdClicked() {
                if (loadSuccessListener != null){
                    // The click goes to the listener with the network name first, and is then
                    // logged by placement.
                    loadSuccessListener.onClick("Batmobi");
                }
                reportClick(getClassName(),adState);
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClosed() {
            }
        })
                .setAdsNum(1)
                .setCreatives(Ad.AD_CREATIVE_SIZE_1200x627)
                .build());
    }

    public void reportClick(String claName,NativeAdManagerInterface.ADState adState){
        if (context != null){
            // SAVE, BACK and BANNER all fall through to the "other" log, and nothing is logged
            // when context is null.
            if (adState == ADState.HOMETOP){
                AdClickLogger.logHomeAdClick(context);
            }else if (adState == ADState.SHARE){
                AdClickLogger.logShareAdClick(context);
            }else if (adState == ADState.EXIT){
                AdClickLogger.logExitAdClick(context);
            }else if (adState == ADState.CHARGE){
                AdClickLogger.logChargeAdClick(context);
            }else {
                AdClickLogger.logOtherAdClick(context);
            }

        }
    }


    @Override
    public void reloadAd() {
        // Clearing the flag lets the next bindAdData register the new ad; mntNative and ad keep
        // their old values until the callback replaces them.
        registered = false;
        loadAd();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the card's space, and isEffectivelyVisible then reports false, which
        // postpones any pending registration.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void destroy() {
        // This releases the SDK object and cancels a pending retry, so the runnable does not keep
        // re-posting after teardown.
        if (mntNative != null) {
            mntNative.clean();
        }
        handler.removeCallbacks(registerRunnable);

        //内存处理
        iconImage.setImageBitmap(null);
        coverImage.setImageBitmap(null);
        // Each bitmap is recycled only if it is set and not yet recycled, then set to null, so
        // calling destroy twice is harmless.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public boolean getIsShow() {

        // This checks only this view's own flag, not its ancestors, unlike isEffectivelyVisible.
        return getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public boolean getIsSuccess() {
        return adLoaded;
    }

    @Override
    public String getClassName() {
        // This fixed name is the claName passed to reportClick on a click.
        return "view_batmobi_native_view";
    }

    @Override
    public void setNextButtonAdManager(NativeAdManagerInterface nextButtonAdManager) {
        // The next manager is only stored and handed back here, so callers can chain cards.
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NativeAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener successListener){
        this.loadSuccessListener = successListener;
    }

    @Override
    public void setBigImageLightShow(boolean isShow) {

    }

    public void startLightAnimation() {
        // Only the SHARE and EXIT layouts get the light sweep, and nothing happens if img_light is
        // missing.
        if (adState == ADState.SHARE || adState == ADState.EXIT){
            lightView = findViewById(org.cyvirix.libnativemanager.R.id.img_light);
            if (lightView != null){
                lightView.setVisibility(View.VISIBLE);
                // For a 360 dp screen, lastX = dip2px(context, 348). TranslateAnimation treats
                // these float deltas as pixels, so the light moves from 100 px left of its spot to
                // lastX.
                int width = ScreenUtils.getScreenWidthDp(context);
                int lastX = ScreenUtils.dip2px(context, width - 12);
                lightAnimation = new TranslateAnimation(-100, lastX, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting in onAnimationEnd loops the 1400 ms sweep with no pause; each
                        // call to this method builds a new animation and replaces lightAnimation.
                        lightView.startAnimation(lightAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                lightView.startAnimation(lightAnimation);
            }
        }
    }

    // 广告布局可见时才注册，否则 500ms 后重试
    public void tryRegisterView(){
        if (!registered){
            // While the layout or an ancestor is hidden, the check runs again every 500 ms until
            // it becomes visible or the view is destroyed.
            if (isEffectivelyVisible(bigAdLayout)){
                // If the card is visible but mntNative is still null, nothing is registered and no
                // retry is posted.
                if (mntNative != null) {
                    mntNative.registerView(bigAdLayout, ad);
                    registered = true;
                }
            }else{
                // Removing any queued retry before posting keeps at most one retry pending.
                handler.removeCallbacks(registerRunnable);
                handler.postDelayed(registerRunnable,500);
            }
        }
    }

    /**
     * The runnable runs on the handler's thread and goes back through the same visibility check.
     */
    private Runnable registerRunnable = new Runnable() {
        public void run() {
            tryRegisterView();
        }
    };
}
