// Stand-in for the Batmobi "Mnt" SDK MntBuild: one ad request (placement, kind, count, creative
// size, listener).
package com.mnt;

import android.content.Context;

public class MntBuild {
    final IAdListener listener;

    MntBuild(Builder builder) {
        this.listener = builder.listener;
    }

    public static class Builder {
        private final IAdListener listener;
        private int adsNum = 1;
        private String creatives;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setCreatives(String creatives) {
            this.creatives = creatives;
            return this;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
