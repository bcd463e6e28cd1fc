// Stand-in for the Batmobi "Mnt" SDK Ad: one native ad's content. No ad service here, so none is
// ever handed out.
package com.mnt;

import java.util.ArrayList;
import java.util.List;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private String name;
    private String description;
    private String icon;
    private String callToAction;
    private final List<String> creatives = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    /** The creative URLs of the requested size (the request names a single size). */
    public List<String> getCreatives(String size) {
        return creatives;
    }
}
