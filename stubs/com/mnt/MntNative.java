// Stand-in for the Batmobi "Mnt" SDK MntNative: a loaded batch of native ads (never handed out
// here: no ad loads) with its click registration.
package com.mnt;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MntNative {
    private final List<Ad> ads = new ArrayList<Ad>();
    private View registeredView;

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        registeredView = view;
    }

    public void clean() {
        ads.clear();
        registeredView = null;
    }
}
