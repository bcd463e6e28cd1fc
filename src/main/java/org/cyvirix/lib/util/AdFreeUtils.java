/*
 * Reads the flag from the "ad_free" preferences file; any value other than exactly "1", including
 * none, means not ad-free.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/** Whether the ads are bought off: a purchase kept as a preference flag ("1"). */
public class AdFreeUtils {

    public static boolean isAdFree(Context context) {
        return "1".equals(PreferenceLogger.getValue(context, "ad_free", "ad_free"));
    }
}
