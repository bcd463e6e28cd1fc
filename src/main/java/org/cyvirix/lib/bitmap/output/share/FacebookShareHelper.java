/*
 * Binds an image share intent to the Facebook package; if that app is not installed, a toast
 * appears and nothing starts.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/** Sends a picture to the Facebook app (the share screen's Facebook button). */
public class FacebookShareHelper {

    public static void share(Activity activity, Uri uri) {
        ChooserShareHelper.startInPackage(activity, ChooserShareHelper.imageIntent(uri),
                ShareConstants.FACEBOOK_PACKAGE, "Facebook is not installed");
    }
}
