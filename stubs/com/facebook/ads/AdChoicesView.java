// Stand-in for Facebook Audience Network 4.x AdChoicesView: an empty view beside a loaded ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * The ad and the expandable flag are ignored; the SDK builds its AdChoices icon from the ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
