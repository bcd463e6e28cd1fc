package org.cyvirix.view;

import android.content.Context;

import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.ixrotor.swipe.free.view_f_view;

/**
 * The Facebook native ad card as the ad layer names it: view_f_view (whose getClassName already
 * answers "view_fb_native_view") as a NativeAdManagerInterface. Its card looks the same on every
 * screen, so the ADState is not needed.
 */
public class view_fb_native_view extends view_f_view implements NativeAdManagerInterface {

    public view_fb_native_view(Context context, String placementId) {
        super(context, placementId);
    }

    public view_fb_native_view(Context context, String placementId, ADState adState) {
        super(context, placementId);
    }

    /** view_f_view fills the card but leaves it hidden: showing the loaded ad reveals it. */
    @Override
    public void show() {
        findViewById(org.cyvirix.libnativemanager.R.id.big_ad).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void destroy() {
        release();
    }
}
