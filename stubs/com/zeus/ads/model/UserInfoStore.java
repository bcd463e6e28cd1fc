// Stand-in for the Zeus ads SDK's user info store: the publisher and channel ids, in memory.
package com.zeus.ads.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfoStore {
    private static final UserInfoStore instance = new UserInfoStore();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public enum UserInfoKey {
        USER_INFO_PUBLISHER_ID("publisher_id"),
        USER_INFO_CHANNEL_ID("channel_id");

        private final String key;

        UserInfoKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public static UserInfoStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
