/*
 * Both entry points build one image intent and bind it with setClassName to a named activity in
 * the WeChat package, so the user lands directly on that screen.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.app.ShareConstants;

/**
 * Sends a picture to WeChat: to a chat (share) or to Moments (shareToTimeline). The compact share
 * screen labels its two buttons for these WeChat targets.
 */
public class WeChatShareHelper {

    public static void share(Activity activity, Uri uri, String caption) {
        send(activity, uri, caption, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareToTimeline(Activity activity, Uri uri, String caption) {
        send(activity, uri, caption, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void send(Activity activity, Uri uri, String caption, String screen) {
        Intent intent = ChooserShareHelper.imageIntent(uri);
        intent.setClassName(ShareConstants.WECHAT_PACKAGE, screen);
        // A null or empty caption adds no EXTRA_TEXT.
        if (caption != null && caption.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, caption);
        }
        // The install check comes after setClassName and tests only the package, not whether the
        // named activity exists.
        ChooserShareHelper.startInPackage(activity, intent, ShareConstants.WECHAT_PACKAGE,
                "WeChat is not installed");
    }
}
