// Stand-in for Google Mobile Ads AdRequest: a request is built but never sent (no ad service here).
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        /**
         * The device id is dropped; the SDK adds it to the request's test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
