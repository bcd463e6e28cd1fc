// Stand-in for Facebook Audience Network 4.x AdError: the error a failed load reports.
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this one has no getErrorCode or getErrorMessage.
 */
public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
