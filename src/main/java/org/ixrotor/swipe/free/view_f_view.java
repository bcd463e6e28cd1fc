/*
 * Shows a native ad from the ad SDK in an inflated card and reuses loaded ads through a static
 * cache that all instances share, keyed by placement id. loadAd either takes a cached entry that
 * is loaded, under 30 minutes old and not clicked, and fills the card at once, or creates a fresh
 * ad, stores it in the cache and fills the card when its load callback fires. Both paths then bind
 * the card through inflateAd, add an AdChoices view once, set success, tell the listener and start
 * the light sweep. release takes this view's entry out of the cache and destroys the ad.
 */
package org.ixrotor.swipe.free;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Date;

import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.cache.NativeAdCache;
import org.cyvirix.libnativemanager.cache.NativeAdCacheEntry;
import org.ixrotor.swipe.R;

public class view_f_view extends RelativeLayout {

	private NativeAdLoadSuccessListener adLoadListener;

    private NativeAd nativeAd;
    private RelativeLayout bigAdLayout;
    private TextView nameView, descView, btnView;
    private ImageView iconView;
    private ImageView coverView;
    private MediaView mediaView;

    private AdChoicesView adChoicesView;
    
    private View labelView ;
    private ViewGroup imageContainer;
    
    private boolean success = false;
    private boolean allViewClickable = false;
    /**
     * Empty by default; set by the String constructor or setPlacementId, and used both as the ad
     * request id and as the cache key.
     */
    private String placementId ="";

    /**
     * Sizes in dp; adjustLayout recomputes contentHeight, contentWidth and screenWidth from the
     * real screen width.
     */
    private int contentHeight = 180;
    private int extraHeight = 10;
    private int contentWidth = 320;
    private int marginWidth = 36;
    private int screenWidth = 320;
    
    private Context context;
    
    View lightView;
    TranslateAnimation lightAnimation;
    
    org.cyvirix.libnativemanager.NativeAdManagerInterface nextButtonAdManager;
    
    /**
     * Shared by every instance and made lazily by getAdCache, initViews or loadAd. getADCache
     * returns it without creating it, so it can be null before any view is built.
     */
    static NativeAdCache adCache;
    
    public static NativeAdCache getAdCache(){
    	
    	if (adCache==null){
    		adCache = new NativeAdCache();
    	}
    	return adCache;
    }
    
    public static  NativeAdCache getADCache(){
    	return adCache;
    }
    
    public view_f_view(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
    
    public view_f_view(Context context, String placementId) {
		super(context);
		this.context = context;
		this.placementId = placementId;
		initViews();
	}
    
    public view_f_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    public view_f_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    
    /**
     * Inflates the card and looks up its children by library ids. Any exception or error is
     * swallowed, which can leave later fields null, and the cache is still created afterwards.
     */
    private void initViews() {
    	try {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_save_native, this, true);
        bigAdLayout = findViewById(org.cyvirix.libnativemanager.R.id.big_ad);
        nameView = findViewById(org.cyvirix.libnativemanager.R.id.card_name);
        iconView = findViewById(org.cyvirix.libnativemanager.R.id.card_icon);
        descView = findViewById(org.cyvirix.libnativemanager.R.id.card__des);
        coverView = findViewById(org.cyvirix.libnativemanager.R.id.card_image);
        btnView = findViewById(org.cyvirix.libnativemanager.R.id.card_btn);
        labelView = (ImageView) findViewById(org.cyvirix.libnativemanager.R.id.card_label);
        mediaView = findViewById(org.cyvirix.libnativemanager.R.id.fb_ad);
        adjustLayout();
    	} catch (Exception e){
    		
    	} catch (Throwable e){
    		
    	}
        if (adCache==null){
        	adCache = new NativeAdCache();
        }
	}
    
    /**
     * Same sizing rule as the card's image: half the content width plus extraHeight, and 130 dp
     * more for the card. Example: a 400 dp screen gives content 364, image 192 dp and card 322 dp.
     */
    public void adjustLayout(){
    	imageContainer = findViewById(R.id.fb_image);
    	screenWidth = ScreenUtils.getScreenWidthDp(context);
    	contentWidth  = screenWidth - marginWidth;
    	contentHeight = contentWidth / 2;
    	ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
    	if (params != null) {
    		params.height = ScreenUtils.dip2px(context, contentHeight + extraHeight);
        } else {
        	params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, contentWidth), ScreenUtils.dip2px(context, contentHeight + extraHeight));
        }
    	imageContainer.setLayoutParams(params);
    	
    	ViewGroup.LayoutParams bigAdParams = bigAdLayout.getLayoutParams();
        if (bigAdParams != null) {
        	bigAdParams.height = ScreenUtils.dip2px(context, contentHeight + extraHeight + 130);
        } else {
        	bigAdParams = new ViewGroup.LayoutParams(ScreenUtils.dip2px(context, contentWidth), ScreenUtils.dip2px(context, contentHeight + extraHeight + 130));
        }
        bigAdLayout.setLayoutParams(bigAdParams);
    }

    /**
     * Binds a loaded ad to the card; adView only supplies a width for sizing the media view. Both
     * loadAd paths call unregisterView first, so the ad can be registered again here.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
    	LogUtil.debug("myApplication", "inflateAd");

          // Setting the media view and the text.
          mediaView.setVisibility(VISIBLE);
          mediaView.setAutoplay(AdSettings.isVideoAutoplay());
          mediaView.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
          btnView.setText(nativeAd.getAdCallToAction());
          btnView.setVisibility(View.VISIBLE);
          nameView.setText(nativeAd.getAdTitle());
          descView.setText(nativeAd.getAdBody());

          // Downloading and setting the ad icon.
			  NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

          // Size the media view from the cover image's aspect ratio.
          NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		  // The media height follows the cover's aspect ratio at adWidth, capped at a third of the
		  // screen height. Example: a 1200x627 cover at 1080 px wide gives 564 px; on a 1920 px
		  // tall screen the cap is 640, so 564 stands.
		  int width = adCoverImage.getWidth();
		  int height = adCoverImage.getHeight();

		  DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		  int adWidth = 0;
		  // Before layout the card reports a width of 0, so the full screen width in pixels is
		  // used instead.
		  if (adView.getWidth() > 0) {
			adWidth = adView.getWidth();
		  } else {
			adWidth = metrics.widthPixels;
		  }
		  ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(adWidth,
				  Math.min((int)(((double) adWidth / width) * height), metrics.heightPixels / 3));

		  mediaView.setLayoutParams(params);

		  mediaView.setNativeAd(nativeAd);

          // Register the click view, or the button if none was set, for ad interaction.
          if ( clickView != null ){
        	  nativeAd.registerViewForInteraction(clickView);
          } else {
        	  nativeAd.registerViewForInteraction(btnView);
          }

          // A click flags the shared cache entry so loadAd will not hand this ad out again. On the
          // cached path loadAd sets another listener right after this call, and that one takes
          // over.
          nativeAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            	if (adLoadListener!=null){
            		adLoadListener.onClick("FaceBook");
            	}
            	// cacheEntry is the entry chosen by the latest loadAd on this view.
            	cacheEntry.setClicked(true);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            	LogUtil.debug("myApplication", "fb:onAdLoaded");
            }

            @Override
            public void onError(Ad ad, AdError error) {
            	LogUtil.debug("myApplication", "onError"+error.toString());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
          });
      
      }
    
      public boolean getBigImageLightShow(){
          
          return bigImageLightShow;
      }
      
      public org.cyvirix.libnativemanager.NativeAdManagerInterface getNextButtonAdManager() {
          return nextButtonAdManager;
      }
      
      public void setNextButtonAdManager(org.cyvirix.libnativemanager.NativeAdManagerInterface nextButtonAdManager) {
          this.nextButtonAdManager = nextButtonAdManager;
      }
      
     /**
      * Stored by setBigImageLightShow and returned by getBigImageLightShow.
      */
     private boolean bigImageLightShow = false;
      
      public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
          this.adLoadListener = listener;
      }
      
      public void setPlacementId(String placement){
            placementId = placement;
          
      }
      
      public void setIsCanReload(boolean isCan)  {
          canReload = isCan;
          
      }
    
      public  void setIsCanAllViewClick(boolean isCanAllViewClick){
          allViewClickable  = isCanAllViewClick;
          
      }
      
      public boolean getIsSuccess(){
          return success;
      }

	public boolean getIsShow() {
		return this.getVisibility() == VISIBLE;
	}
	
	boolean canReload = true;
    
    public String getClassName() {
		return "view_fb_native_view";
	}
    
    Handler handler = new Handler();
	
	public void setBigImageLightShow(boolean isShow){
		bigImageLightShow = isShow;
	}
	
	/**
	 * Entry for the ad held now, set by each loadAd; click callbacks flag it, and release compares
	 * it with the cache so it removes only its own entry.
	 */
	NativeAdCacheEntry cacheEntry = null;
	
	/**
	 * Reuses the cached ad for placementId when the check below allows it, otherwise requests a
	 * new one.
	 */
	public void loadAd(){
		Date date = new Date();
		
		if (adCache == null){
			adCache = new NativeAdCache();
		}
		cacheEntry = adCache.get(placementId);
		
		// Reuse a cached ad that is loaded, younger than 30 minutes and not yet clicked.
		if ( cacheEntry != null && cacheEntry.getNativeAd() !=null && cacheEntry.getNativeAd().isAdLoaded() 
				&& (date.getTime() - cacheEntry.getLoadTime().getTime() < 30 * DateUtils.MINUTE_IN_MILLIS )
				&& !cacheEntry.isClicked()){
			// Unregistering first detaches the cached ad from any view an earlier card registered,
			// so this card can take it over.
			try {
			LogUtil.debug("myApplication", "cache_loaded");
			nativeAd = cacheEntry.getNativeAd();
			nativeAd.unregisterView();
			inflateAd(nativeAd, bigAdLayout, context);
			
			// Only the first ad shown on this instance gets an AdChoices view. It goes at index 0
			// of ly_adchoices when that exists, otherwise right-aligned in the card, and on any
			// failure it is added at index 0 of the card.
			if (adChoicesView==null){
				adChoicesView = new AdChoicesView(context, nativeAd, true);
				try {
					RelativeLayout ly_adchoices = null;
					if (findViewById(org.cyvirix.libnativemanager.R.id.ly_adchoices)!=null){
						ly_adchoices = findViewById(org.cyvirix.libnativemanager.R.id.ly_adchoices);
					}
			   		 RelativeLayout.LayoutParams props = new RelativeLayout.LayoutParams(
			   	             RelativeLayout.LayoutParams.WRAP_CONTENT,
			   	             RelativeLayout.LayoutParams.WRAP_CONTENT);
			   		props.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			   		if (ly_adchoices!=null){
			   			ly_adchoices.addView(adChoicesView, 0);
			   		} else {
			   			bigAdLayout.addView(adChoicesView, props);
			   		}
			   		
			    } catch (Exception e){
			    	 bigAdLayout.addView(adChoicesView, 0);
			    } catch (Throwable e){
			    	bigAdLayout.addView(adChoicesView, 0);
			    }
			}
			
			// Logs only ACTION_DOWN and returns false, so the touch still goes on to the ad's own
			// handling.
			nativeAd.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_DOWN){
						LogUtil.debug("myApplication", "Other ad component clicked");
					}
					return false;
				}
			});
			
			// Set after inflateAd, so it replaces the listener installed there; unlike that one it
			// also reports errors to the load listener.
			nativeAd.setAdListener(new AdListener() {

	            @Override
	            public void onAdClicked(Ad ad) {
	            	if (adLoadListener!=null){
	            		adLoadListener.onClick("FaceBook");
	            	}
	            	cacheEntry.setClicked(true);
	            }

	            @Override
	            public void onAdLoaded(Ad ad) {
	            	LogUtil.debug("myApplication", "fb:onAdLoaded");
	            }

	            @Override
	            public void onError(Ad ad, AdError error) {
	            	LogUtil.debug("myApplication", "fb:onError"+error.toString());
	            	if (adLoadListener != null) {
	            		adLoadListener.onFail();
	            	}
	            }

	            @Override
	            public void onLoggingImpression(Ad ad) {
	            }
	          });
			success = true;
			if (adLoadListener!=null){
				LogUtil.debug("myApplication", "fb:mLoadListener.onSuccess");
				adLoadListener.onSuccess();
			}
			startLightAnimation();
		} catch (Exception e){
			e.printStackTrace();
		} catch (Throwable e){
			e.printStackTrace();
		}
			
		}
		else{
			LogUtil.debug("myApplication", "load");
	        // The new entry is cached before the ad loads, so another view with the same placement
	        // that calls loadAd meanwhile sees an unloaded ad, makes its own request and replaces
	        // this entry in the cache.
	        nativeAd = new NativeAd(context, placementId);
	        cacheEntry = new NativeAdCacheEntry();
	        cacheEntry.setNativeAd(nativeAd);
	        cacheEntry.setLoadTime(date);
	        adCache.put(placementId, cacheEntry);
	        
	        nativeAd.setAdListener(new AdListener() {

	            @Override
	            public void onAdClicked(Ad ad) {
	            	if (adLoadListener!=null){
	            		adLoadListener.onClick("FaceBook");
	            	}
	            	cacheEntry.setClicked(true);
	            }

	            @Override
	            public void onAdLoaded(Ad ad) {
	            	try {
	            	// Ignores callbacks for an ad this view no longer holds, such as one replaced
	            	// by a later loadAd or nulled by release.
	            	if (nativeAd ==null || nativeAd !=ad){
	            		return;
	            	}
	            	LogUtil.debug("myApplication", "onAdLoaded");
	            	// Same binding steps as the cached path, now that the fresh ad has loaded.
	            	nativeAd.unregisterView();
	            	inflateAd(nativeAd, bigAdLayout, context);
	            	
	            	if (adChoicesView==null){
	            		adChoicesView = new AdChoicesView(context, nativeAd, true);
	            		try {
	            			RelativeLayout ly_adchoices = null;
	            			if (findViewById(org.cyvirix.libnativemanager.R.id.ly_adchoices)!=null){
	            				ly_adchoices = findViewById(org.cyvirix.libnativemanager.R.id.ly_adchoices);
	            			}
	            			RelativeLayout.LayoutParams props = new RelativeLayout.LayoutParams(
	            					RelativeLayout.LayoutParams.WRAP_CONTENT,
	            					RelativeLayout.LayoutParams.WRAP_CONTENT);
	            			props.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            			if (ly_adchoices!=null){
	            				ly_adchoices.addView(adChoicesView, 0);
	            			} else {
	            				bigAdLayout.addView(adChoicesView, props);
	            			}
			   		
			    } catch (Exception e){
			    	 bigAdLayout.addView(adChoicesView, 0);
			    } catch (Throwable e){
			    	bigAdLayout.addView(adChoicesView, 0);
			    }
	            			                    	
	            	}

	            	nativeAd.setOnTouchListener(new OnTouchListener() {
	    				
	    				@Override
	    				public boolean onTouch(View v, MotionEvent event) {
	    					if (event.getAction()==MotionEvent.ACTION_DOWN){
	    					LogUtil.debug("myApplication", "Other ad component clicked");
	    					}
	    					return false;
	    					
	    				}
	    			});
	            	
	            	success = true;
	            	if (adLoadListener != null){
	              adLoadListener.onSuccess();
	            	}
	              startLightAnimation();
	            	} catch (Exception e){
	            		e.printStackTrace();
	            	} catch (Throwable e){
	            		e.printStackTrace();
	            	}
	              
	            }

	            @Override
	            public void onError(Ad ad, AdError error) {
	            	LogUtil.debug("myApplication", "onError"+error.toString());
	            	if (adLoadListener != null) {
	            		adLoadListener.onFail();
	            	}
	            }

	            @Override
	            public void onLoggingImpression(Ad ad) {
	            }
	          });
	        try {
	        // Asks for the ad with all media cached; a thrown failure is swallowed, so only
	        // onError can report a failed load.
	        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		        } catch (Exception e){
		        	
		        } catch (Throwable e){
		        	
		        }
		}
        
    }

    View clickView = null;

    public void setClickView(View view) {
    	clickView = view;
        
    }
    
    /**
     * Loops img_light from -100 px to the screen width minus 12 dp every 1400 ms by restarting in
     * the end callback; does nothing when that view is missing.
     */
    public void startLightAnimation(){
    	lightView = findViewById(org.cyvirix.libnativemanager.R.id.img_light);
    	if (lightView != null) {
    		lightView.setVisibility(VISIBLE);
	    	
		int width = ScreenUtils.getScreenWidthDp(context);
        final int endTranslation =   ScreenUtils.dip2px(context,width-12 );
    	
    	lightAnimation = new TranslateAnimation(-100,endTranslation , 0, 0);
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
    }
    
    /**
     * Just calls loadAd, so a reload can bring back the same cached ad while it is fresh and
     * unclicked; canReload is not consulted and failures are swallowed.
     */
    public void reloadAd(){
		try {
			loadAd();
		} catch (Exception e){
			
		} catch (Throwable e){
			
		}
	}
    
    /**
     * Clears the icon and destroys the held ad; nulling nativeAd makes any late onAdLoaded for it
     * return early.
     */
    public void release(){
		iconView.setImageBitmap(null);
		if (nativeAd!=null){
			// the destroyed ad leaves the cache, so no later view with this placement is given it
			if (adCache != null && adCache.get(placementId) == cacheEntry) {
				adCache.put(placementId, null);
			}
			nativeAd.destroy();
			nativeAd = null;
		}
	}
    
    public TextView getBtnView(){
        return btnView;
    }
    
}
