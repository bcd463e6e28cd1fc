// Stand-in for the Batmobi "Mnt" SDK MntAdType: the ad kinds a request names.
package com.mnt;

public enum MntAdType {
    NATIVE(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
