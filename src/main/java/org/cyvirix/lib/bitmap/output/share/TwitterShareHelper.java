/*
 * Starts an image share intent only in the Twitter package and shows a toast when that app is not
 * installed.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/** Sends a picture to Twitter. */
public class TwitterShareHelper {

    public static void share(Activity activity, Uri uri) {
        ChooserShareHelper.startInPackage(activity, ChooserShareHelper.imageIntent(uri),
                ShareConstants.TWITTER_PACKAGE, "Twitter is not installed");
    }
}
