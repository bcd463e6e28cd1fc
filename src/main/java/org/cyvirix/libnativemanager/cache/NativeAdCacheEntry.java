package org.cyvirix.libnativemanager.cache;

import com.facebook.ads.NativeAd;

import java.util.Date;

/** A cached Facebook native ad with its load time and whether it was clicked. */
public class NativeAdCacheEntry {
    private NativeAd nativeAd;
    private Date loadTime;
    private boolean clicked;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Date getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(Date loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
