/*
 * Package names that the share helpers pass to setPackage or setClassName, so that each intent
 * reaches one app. ChooserShareHelper checks that the package is installed first.
 */
package org.cyvirix.lib.app;

/** Package names of the apps pictures and videos are shared to. */
public class ShareConstants {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /** Instagram's build for China. */
    public static final String INSTAGRAM_CN_PACKAGE = "com.instagram.android.cn";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
}
