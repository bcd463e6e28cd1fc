package org.cyvirix.libnativemanager.cache;

import java.util.HashMap;
import java.util.Map;

/** Cached native ads by placement id. */
public class NativeAdCache {
    private final Map<String, NativeAdCacheEntry> entries = new HashMap<String, NativeAdCacheEntry>();

    public NativeAdCacheEntry get(String placementId) {
        return entries.get(placementId);
    }

    public void put(String placementId, NativeAdCacheEntry entry) {
        entries.put(placementId, entry);
    }
}
