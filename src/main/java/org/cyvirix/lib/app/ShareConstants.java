package org.cyvirix.lib.app;

/** Package names of the apps pictures and videos are shared to. */
public class ShareConstants {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /** Instagram's build for China. */
    public static final String INSTAGRAM_CN_PACKAGE = "com.instagram.android.cn";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
}
