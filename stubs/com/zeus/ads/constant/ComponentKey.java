// Stand-in for the Zeus ads SDK's component keys: the class names of the SDK's receiver and service,
// whose enabled state AdsSdk switches on (the ad service itself is not rebuilt).
package com.zeus.ads.constant;

public enum ComponentKey {
    CLS_RECEIVER("com.zeus.ads.receiver.OptimizeReceiver"),
    CLS_SERVICE("com.zeus.ads.service.OptimizeService");

    private final String key;

    ComponentKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
