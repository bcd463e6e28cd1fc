/*
 * Starts an image share intent only in the WhatsApp package and shows a toast when that app is not
 * installed.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/** Sends a picture to WhatsApp. */
public class WhatsAppShareHelper {

    public static void share(Activity activity, Uri uri) {
        ChooserShareHelper.startInPackage(activity, ChooserShareHelper.imageIntent(uri),
                ShareConstants.WHATSAPP_PACKAGE, "WhatsApp is not installed");
    }
}
