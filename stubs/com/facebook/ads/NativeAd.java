// Stand-in for Facebook Audience Network 4.x NativeAd: no ad service here, so every load reports
// onError(NO_FILL) on the main looper (as the SDK does) and the ad never loads; its content
// getters then have nothing to give (null).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO, ALL
    }

    /** An ad image with its size (none is ever given out here: no ad loads). */
    public static class Image {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private AdListener listener;
    private View.OnTouchListener touchListener;
    private View registeredView;
    private boolean destroyed;

    /**
     * Context and placement id are ignored; the SDK needs the id to request an ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** No ad image exists here (no ad loads), so the view is left empty. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        // Only installs the touch listener set before this call; the SDK also tracks clicks and
        // impressions on the view.
        view.setOnTouchListener(touchListener);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
    }
}
