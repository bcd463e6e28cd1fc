// Stand-in for the Zeus ads SDK's error messages: the texts of AdsSdk's argument checks.
package com.zeus.ads.constant;

public enum ErrorMessage {
    ERROR_INVALID_CONTEXT("context must be non-null and not a finishing activity"),
    ERROR_INVALID_PUBLISHER("publisher id must not be empty");

    private final String key;

    ErrorMessage(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
