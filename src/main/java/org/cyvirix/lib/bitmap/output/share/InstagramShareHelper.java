/*
 * Optionally adds a caption to the image intent, then starts it only in the Instagram package,
 * after ChooserShareHelper checks that the app is installed.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/** Sends a picture to Instagram. */
public class InstagramShareHelper {

    /** withShareText adds the app's share line (ShareTextUtil) as the caption. */
    public static void share(Activity activity, Uri uri, boolean withShareText) {
        Intent intent = ChooserShareHelper.imageIntent(uri);
        if (withShareText) {
            // ShareTextUtil gives "Made with" followed by the app's label.
            intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(activity));
        }
        ChooserShareHelper.startInPackage(activity, intent, ShareConstants.INSTAGRAM_PACKAGE,
                "Instagram is not installed");
    }
}
