/*
 * Starts an image share intent only in the Weibo package and shows a toast when that app is not
 * installed.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/** Sends a picture to Weibo. */
public class WeiboShareHelper {

    public static void share(Activity activity, Uri uri) {
        ChooserShareHelper.startInPackage(activity, ChooserShareHelper.imageIntent(uri),
                ShareConstants.WEIBO_PACKAGE, "Weibo is not installed");
    }
}
