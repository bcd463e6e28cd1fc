/*
 * Shows a dialog that offers to share the video file at a given path. The constructor sizes the
 * window from the screen width and wires four buttons. Instagram and Facebook route through
 * shareVideo, which checks the path, the file and the target app before sending an ACTION_SEND
 * video/mp4 intent pinned to that package. The "more" button sends the same intent with no
 * package, and "next" just cancels.
 */
package com.melralin.videocreator.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melralin.videocreator.R;

import java.io.File;
import java.util.Locale;

import org.cyvirix.lib.app.AppInstallChecker;
import org.cyvirix.lib.bitmap.output.share.ShareTextUtil;
import org.cyvirix.lib.app.ShareConstants;
import org.cyvirix.lib.util.ScreenUtils;

public class ShareVideoDialog extends Dialog {

    private static final String TAG = "SquareMaker";

    private Context mContext;

    private Activity mActivity;

    /**
     * Reference panel size in pixels; only the 2:1 ratio between them is used, to scale the panel
     * height to the real screen width.
     */
    private int width = 668, height = 334;
    private int actualHeight;
    private int screenWidth;

    private String mFilePath = null;


    public ShareVideoDialog(Activity activity, Context context, String filepath) {
        super(context);
        mActivity = activity;
        mContext = context;
        mFilePath = filepath;
        setContentView(R.layout.view_share_video);

        Window win = getWindow();
        // Panel width is the screen width less 32dp, taken as 16dp of margin per side.
        screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 32.0f);
        // Example: screenWidth 1048 gives scale 668/1048 ≈ 0.637, so actualHeight starts at
        // 334/0.637 ≈ 524 px before the 140dp is added.
        float scale = (float) width / (float) screenWidth;

        // keep the share panel's aspect ratio, plus room for the buttons
        actualHeight = (int) (height / scale);
        actualHeight += ScreenUtils.dip2px(context, 140.0f);

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.x = 0;
        // The offset is the screen height less actualHeight, so offset plus window height equals
        // the screen height and the panel's bottom meets the screen's bottom.
        wl.y = ScreenUtils.getScreenHeight(context) - actualHeight;

        // The window spans the full screen width even though its height was derived from the
        // narrower margin-adjusted width.
        wl.width = ScreenUtils.getScreenWidth(context);
        wl.height = actualHeight;

        win.setAttributes(wl);
        getWindow().setBackgroundDrawableResource(R.color.template_tool_bar_bg);
        getWindow().setWindowAnimations(R.style.share_animation);
        findViewById(R.id.btn_share_instagram).setOnClickListener(
                new BtnInstagramListener());
        findViewById(R.id.btn_share_facebook)
                .setOnClickListener(new BtnFacebookListener());
        findViewById(R.id.btn_share_more).setOnClickListener(new BtnMoreListener());
        findViewById(R.id.btn_share_next).setOnClickListener(
                new BtnNextClickListener());
    }

    /**
     * Returns the bare language code, except that zh with cn or tw and pt with br or pt get a
     * region suffix; zh_HK, for example, stays "zh".
     */
    private String getLanguageEnv() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Lowercased because Locale reports country codes in upper case, such as "CN", and the
        // comparisons below use lower case.
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancels first, then still hands the key to the default handling.
            this.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A null or empty package, a null path or a missing file all return without any feedback; only
     * an absent target app shows a toast.
     */
    public void shareVideo(String packageName) {
        if (packageName != null && packageName.length() > 0) {
            if (mFilePath == null) {
                return;
            }
            File videofile = new File(mFilePath);
            if (videofile != null && videofile.exists()) {
                // Checked before pinning the package, because an intent limited to an app that is
                // not installed cannot resolve and startActivity would throw.
                if (!AppInstallChecker.isInstalled(mContext, packageName)) {
                    String warning = mContext
                            .getResources()
                            .getString(R.string.warning_no_installed);
                    Toast.makeText(mContext, warning, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videofile));
                // Limits resolution to the one app, so no app picker appears.
                shareIntent.setPackage(packageName);
                shareIntent.setType("video/mp4");


                shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                shareIntent
                        .putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(mActivity));

                // Launched from the stored activity rather than the dialog's context.
                mActivity.startActivity(shareIntent);
            }

        }
    }


    protected class BtnInstagramListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Each app button only picks the package; all checks live in shareVideo.
            shareVideo(ShareConstants.INSTAGRAM_PACKAGE);


        }
    }

    protected class BtnFacebookListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            shareVideo(ShareConstants.FACEBOOK_PACKAGE);

        }
    }

    protected class BtnNextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ShareVideoDialog.this.cancel();

        }
    }

    protected class BtnMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Same path and file checks as shareVideo, but no installed check is needed because no
            // package is set.
            if (mFilePath == null) {
                return;
            }
            File videofile = new File(mFilePath);
            if (videofile != null && videofile.exists()) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videofile));
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                shareIntent
                        .putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(mActivity));

                // no target package: let the user pick an app
                mActivity.startActivity(shareIntent);
            }
        }
    }

}
