/*
 * Runs the screen shown after a video is made: it converts a VideoConvertParam into the file at
 * savePath in the background, shows progress, and then shares that file to one chosen app, by
 * email or through a generic send. onCreate reads the param and, unless the caller says the video
 * is already saved, starts ConvertService, a one-second watchdog and a broadcast receiver.
 * ConvertReceiver turns the service's broadcasts into progress messages for updateBarHandler or
 * into an early finish. The flags isSaving, isBackHome and isBackVideo are shared by the receiver,
 * the watchdog and the exit dialogs, and they pick the result code and isSaved extra sent back.
 */
package com.melralin.videocreator.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.ConvertService;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.share.ad.CardRecommendAdapter;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.app.AppInstallChecker;
import org.cyvirix.lib.app.ShareConstants;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib_batmobi.view_batmobi_native_view;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;

public class VideoShareActivity extends Activity {
    public static final int REBACKHOMEPAGE = 273;
    /**
     * Result code for going back to the previous screen; every place that sets it also adds an
     * isSaved boolean extra.
     */
    protected static final int SHARE_ACTIVITY_RESULT = 2007;
    /**
     * Used when isBackHome is true; the home dialog shown while nothing is saving sends it with no
     * isSaved extra at all.
     */
    protected static final int RETURN_HOME = 2008;
    private static final String TAG = "ShareActivity";
    /**
     * True only when getLanguageEnv returns exactly zh-CN; it changes the package targets of the
     * share_facebook and share_instagram buttons.
     */
    private boolean cnFlag;
    private VideoConvertParam param;
    CardRecommendAdapter adapter;
    Handler handler = new Handler();
    private ViewGroup native_layout;
    private View facebookNativeView;
    view_native_layout vnative_layout;
    NativeAdManagerInterface fbNatvieManagerInterface;
    NativeAdManagerInterface batmobiNatvieManagerInterface;
    private LayoutInflater inflater;
    private int AD_INDEX = 0;
    /**
     * True from the start of a conversion until it finishes, stops or is judged failed; the
     * receiver, the watchdog, both exit dialogs and stopTransCode all read it.
     */
    private boolean isSaving = false;
    /**
     * Only ever set to false in this class; updateBarHandler drops every message while it is true.
     */
    private boolean isCancel = false;
    /**
     * The home and back buttons set these before showing their dialogs, and nothing resets them
     * when the user answers No, so a later stop or server-finish broadcast still closes the
     * activity with the matching result.
     */
    private boolean isBackHome = false;
    private boolean isBackVideo = false;
    /**
     * Output file of the conversion, copied from param.outputFileName; every share path reads it,
     * and a stopped conversion deletes it.
     */
    private String savePath;
    private FrameLayout share_cover;
    private TextView share_save_path;
    private ProgressBar video_save_progress;
    private TextView txt_video_save_progress;
    /**
     * Progress label prefix, loaded only when a save starts; the handler prints it as prefix : N%.
     */
    private String video_saveing;
    /**
     * Non-null only while registered; the handler and onDestroy both null it after unregistering,
     * so neither unregisters a receiver that is already gone.
     */
    private ConvertReceiver mConvertReceiver = null;

    /**
     * Listens for ConvertService.ACTION_INTENT_RECEIVER broadcasts and acts on the int extra
     * state; any other state, including the -1 default for a missing extra, is ignored.
     */
    public class ConvertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            if (state == ConvertService.INTENT_RECEIVER_STATE_DOING) {
                int percent = intent.getIntExtra("step", 0);
                // Clamps step into 0..99, so a step of -5 shows 0% and 150 shows 99%; only the
                // finished branch sends a value above 100, which the handler treats as completion.
                if (percent < 0) {
                    percent = 0;
                }

                if (percent >= 100) {
                    percent = 99;
                }

                Message message = new Message();
                message.arg1 = percent;
                updateBarHandler.sendMessage(message);

            } else if (state == ConvertService.INTENT_RECEIVER_STATE_FINISHED) {
                // Scanning gives the new file a MediaStore entry, which getVideoId later queries,
                // and makes it visible to media apps.
                scanFileSys(savePath);
                isSaving = false;
                share_cover.setVisibility(View.INVISIBLE);
                // Takes everything after the last slash, so /sdcard/Pictures/App/clip.mp4 gives
                // clip.mp4; a path with no slash gives the whole string, since lastIndexOf returns
                // -1 and -1 + 1 is 0.
                String name = savePath.substring(savePath.lastIndexOf("/") + 1);
                // The folder text is built from SysLibVideoConfig.savedApplicationName and a fixed
                // Pictures prefix, not from savePath; only the file name comes from the real path.
                share_save_path.setText(getResources().getString(R.string.share_to) + ":Pictures/" + SysLibVideoConfig.savedApplicationName + "/\n" + name);
                share_save_path.setVisibility(View.VISIBLE);
                Message message = new Message();
                // 111 is above 100, so updateBarHandler shows the finished text, unregisters this
                // receiver and stops the service.
                message.arg1 = 111;
                updateBarHandler.sendMessage(message);
                // Drops the keep-screen-on flag that acquireWakeLock set when the save started.
                releaseWakeLock();

            } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED
                    || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY
                    || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY
                    || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC
                    || state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC) {
                // Each failure state has its own toast; NO_VIDEO_DECODEC reuses the
                // select_video_destroy text, and plain STOPED shows nothing.
                if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY) {
                    Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.select_video_destroy), Toast.LENGTH_LONG).show();
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY) {
                    Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.select_audio_destroy), Toast.LENGTH_LONG).show();
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC) {
                    Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.select_video_destroy), Toast.LENGTH_LONG).show();
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC) {
                    Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.select_audio_no_decodec), Toast.LENGTH_LONG).show();
                }
                // A stopped conversion may leave a partial output file behind, so it is removed
                // before the activity reports isSaved false.
                if (savePath != null) {
                    File tempFile = new File(savePath);
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                isSaving = false;
                releaseWakeLock();
                Intent itent = new Intent();
                itent.putExtra("isSaved", false);
                // isBackHome picks between the two result codes, here and in the server-finish
                // branches below.
                if (isBackHome) {
                    VideoShareActivity.this.setResult(RETURN_HOME, itent);
                } else {
                    VideoShareActivity.this.setResult(SHARE_ACTIVITY_RESULT, itent);
                }
                finish();
            } else if (state == ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH) {
                if (isBackHome || isBackVideo) {
                    Intent itent = new Intent();
                    itent.putExtra("isSaved", false);
                    if (isBackHome) {
                        VideoShareActivity.this.setResult(RETURN_HOME, itent);
                    } else {
                        VideoShareActivity.this.setResult(SHARE_ACTIVITY_RESULT, itent);
                    }
                    finish();
                } else {
                    if (isSaving) {
                        isSaving = false;
                        Log.e("Test", "INTENT_RECEIVER_STATE_SERVER_FINISH stop");
                        Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.video_is_failure), Toast.LENGTH_LONG).show();
                        Intent itent = new Intent();
                        itent.putExtra("isSaved", false);
                        if (isBackHome) {
                            VideoShareActivity.this.setResult(RETURN_HOME, itent);
                        } else {
                            VideoShareActivity.this.setResult(SHARE_ACTIVITY_RESULT, itent);
                        }
                        finish();

                    }
                }
            }
        }
    }

    /**
     * Registers for ConvertService.ACTION_INTENT_RECEIVER; onCreate calls it last, after
     * startSaveVideo has already requested the service.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        mConvertReceiver = new ConvertReceiver();
        intentFilter.addAction(ConvertService.ACTION_INTENT_RECEIVER);
        registerReceiver(mConvertReceiver, intentFilter);
    }

    /**
     * Built in a field initializer, so it binds to the main thread's Looper and handleMessage may
     * touch views. arg1 holds the percent, and any value above 100 means the save is complete.
     */
    public Handler updateBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isCancel) {
                int del = 0;
                int p = msg.arg1;
                video_save_progress.setProgress(p);
                // Only the finished broadcast's 111 reaches this branch, because the receiver caps
                // real progress at 99.
                if (p > 100) {
                    txt_video_save_progress.setText("" + getResources().getString(R.string.video_save_finish));
                    del = 1;
                } else {
                    txt_video_save_progress.setText(video_saveing + " : " + p + "%");
                }

                //取消注册接收器
                if (del != 0) {
                    // Completion ends the conversion session: the receiver is unregistered first,
                    // so broadcasts from the stopping service are no longer handled, and then the
                    // service is stopped if it is still listed.
                    try {
                        if (mConvertReceiver != null) {
                            unregisterReceiver(mConvertReceiver);
                            mConvertReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isServiceWork()) {
                        try {
                            Intent service = new Intent(getApplicationContext(),
                                    ConvertService.class);
                            stopService(service);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                super.handleMessage(msg);
            }
        }
    };

    /**
     * Asks the media scanner to index one path; the completion callback is empty and any exception
     * is swallowed, so a failed scan passes without notice.
     */
    private void scanFileSys(String path) {
        try {
            String mediaPath = path;
            MediaScannerConnection.scanFile(
                    this,
                    new String[]{mediaPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    private class saveOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Toast.makeText(VideoShareActivity.this, "SaveTo:" + savePath, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Generic share: the same ACTION_SEND video/mp4 intent that shareVideo builds, but with no
     * package set, so any app that accepts it may take it. It checks no installation, leaves the
     * service alone and does nothing when the file is missing.
     */
    private class moreOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (savePath != null) {
                File tempFile = new File(savePath);
                if (tempFile != null && tempFile.exists()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(tempFile));
                    shareIntent.setPackage(null);
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
                    startActivity(shareIntent);
                }
            }
        }
    }

    private class whatsappOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            shareVideo(ShareConstants.WHATSAPP_PACKAGE);
        }
    }

    /**
     * With cnFlag set, this button sends to INSTAGRAM_PACKAGE instead of FACEBOOK_PACKAGE.
     */
    private class facebookOnClickListener implements OnClickListener {
        public void onClick(View v) {
            if (cnFlag) {
                shareVideo(ShareConstants.INSTAGRAM_PACKAGE);
                return;
            } else {
                shareVideo(ShareConstants.FACEBOOK_PACKAGE);
            }

        }
    }

    /**
     * With cnFlag set this button sends to INSTAGRAM_CN_PACKAGE, otherwise to INSTAGRAM_PACKAGE.
     */
    private class instagramOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (cnFlag) {
                shareVideo(ShareConstants.INSTAGRAM_CN_PACKAGE);
                return;
            } else {
                shareVideo(ShareConstants.INSTAGRAM_PACKAGE);
            }

        }
    }

    /**
     * Empty hook that onCreate calls between finding native_layout and loading ads; subclasses may
     * override it.
     */
    protected void changeSize() {
    }

    /**
     * Ads load only above ICE_CREAM_SANDWICH, that is API 15 and later. The layout is shown one
     * second later through handler, and the null check covers the case where building
     * view_native_layout threw inside initNativeAd.
     */
    protected void initNative() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            initNativeAd();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vnative_layout != null) {
                        vnative_layout.show();
                    }
                }
            }, 1000);

        }
    }

    /**
     * Needs native_layout, which onCreate looks up just before calling initNative. It clears the
     * container, creates the two NativeAdManagerInterface instances for ADState.SHARE, registers
     * both in that order with one view_native_layout, adds it to the container and starts loading.
     * The listener callbacks are empty, and an exception from the layout steps is printed while
     * the screen carries on without ads.
     */
    public void initNativeAd() {
        native_layout.removeAllViews();
        fbNatvieManagerInterface = new view_fb_native_view(this, "YOUR_FACEBOOK_PLACEMENT_ID", NativeAdManagerInterface.ADState.SHARE);
        batmobiNatvieManagerInterface = new view_batmobi_native_view(this, "YOUR_BATMOBI_PLACEMENT_ID", NativeAdManagerInterface.ADState.SHARE);
        try {
            vnative_layout = new view_native_layout(this);
            vnative_layout.addAdManager(fbNatvieManagerInterface);
            vnative_layout.addAdManager(batmobiNatvieManagerInterface);
            native_layout.addView(vnative_layout);
            vnative_layout.loadAd();
            vnative_layout.setNativeAdListener(new view_native_layout.NativeAdListener() {
                @Override
                public void Success() {

                }

                @Override
                public void OnClick(String type) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires the back and home controls and the five share buttons, then sizes the button row.
     */
    public void initView() {
        findViewById(R.id.share_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backImpl();
            }
        });
        findViewById(R.id.ly_video_share_top_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog and kept even if the user answers No, so a later stop or
                // server-finish broadcast reports RETURN_HOME.
                isBackHome = true;
                if (isSaving) {
                    Builder builder = new Builder(VideoShareActivity.this);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.is_saving_are_you_quite);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // isSaving is checked again because the save may have finished while
                            // the dialog was open; in that case the activity leaves with isSaved
                            // true.
                            if (isSaving) {
                                // stopTransCode only asks the service to stop; the activity then
                                // closes through a receiver broadcast or the watchdog, unless
                                // stopService throws.
                                stopTransCode();
                            } else {
                                Intent itent = new Intent();
                                itent.putExtra("isSaved", true);
                                if (isBackHome) {
                                    setResult(RETURN_HOME, itent);
                                } else {
                                    setResult(SHARE_ACTIVITY_RESULT, itent);
                                }
                                finish();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Builder builder = new Builder(VideoShareActivity.this);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.are_you_quite);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing was being saved, so RETURN_HOME goes back with no isSaved
                            // extra.
                            Intent itent = new Intent();
                            setResult(RETURN_HOME, itent);
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }
        });
        findViewById(R.id.share_instagram).setOnClickListener(new instagramOnClickListener());
        findViewById(R.id.share_facebook).setOnClickListener(new facebookOnClickListener());
        findViewById(R.id.share_whatsapp).setOnClickListener(new whatsappOnClickListener());
        findViewById(R.id.share_email).setOnClickListener(new emailOnClickListener());
        findViewById(R.id.share_more).setOnClickListener(new moreOnClickListener());
        // Makes the row five buttons wide at 4.5 buttons per screen width, so it is wider than the
        // screen: a 1080-pixel screen gives 1080 / 4.5 * 5 = 1200 for the container and 1200 / 5 =
        // 240 for each button.
        int buttom_width = (int) (ScreenUtils.getScreenWidth(this) / 4.5F * 5);
        findViewById(R.id.share_container).getLayoutParams().width = buttom_width;
        findViewById(R.id.share_instagram).getLayoutParams().width = buttom_width / 5;
        findViewById(R.id.share_facebook).getLayoutParams().width = buttom_width / 5;
        findViewById(R.id.share_whatsapp).getLayoutParams().width = buttom_width / 5;
        findViewById(R.id.share_email).getLayoutParams().width = buttom_width / 5;
        findViewById(R.id.share_more).getLayoutParams().width = buttom_width / 5;

    }

    /**
     * Opens a package's store page with the market: scheme, and with the web details URL if no app
     * handles that scheme. Any other exception returns silently, but an exception thrown by the
     * fallback start is not caught, because it is raised inside a catch block.
     */
    protected void loadAppStore(String taget_pkg_name) {
        try {
            Uri uri = Uri.parse("market://details?id=" + taget_pkg_name);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + taget_pkg_name);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Sends the output file as an attachment through a chooser, with MIME type plain/text, a fixed
     * subject and a line naming SysLibVideoConfig.savedApplicationName, under request code 10001.
     */
    private class emailOnClickListener implements OnClickListener {
        public void onClick(View arg0) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
            String string = "Video create by " + SysLibVideoConfig.savedApplicationName;
            shareIntent.putExtra(Intent.EXTRA_TEXT, string);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
            shareIntent.setType("plain/text");
            startActivityForResult(Intent.createChooser(shareIntent, "share"), 10001);
        }
    }

    /**
     * Starts an explicit component in a new task with ACTION_VIEW under request code 10001; an
     * ActivityNotFoundException for an unknown component is not caught here.
     */
    public void openOtherApp(String pkgName, String className) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName(pkgName,
                className);
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_VIEW);
        startActivityForResult(intent, 10001);
    }

    /**
     * Uses the same two-step store fallback as loadAppStore, with the same uncaught fallback
     * start.
     */
    public void downloadOtherApp(String pkgName) {
        try {
            String goMarket = "market://details?id=" + pkgName;
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(goMarket));
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
            startActivity(marketIntent);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Reads the running-service list from ActivityManager, with no cap beyond Integer.MAX_VALUE,
     * and returns true at the first service whose class name equals serviceName; it returns false
     * for an empty list or when nothing matches.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isExit = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString()
                        .equals(serviceName)) {
                    return true;
                }
            }
        }
        return isExit;
    }

    private boolean isServiceWork() {
        // ConvertService is matched by its fully qualified class name as a string, so this must
        // change if that class is moved or renamed.
        boolean isWork = isServiceWork(this, "com.melralin.videocreator.ffmpeg.ConvertService");
        return isWork;
    }

    /**
     * Shares the finished file to one package. It returns silently for a null or empty package, a
     * null savePath or a missing file, and only shows warning_no_installed when AppInstallChecker
     * reports the package absent.
     */
    public void shareVideo(String pkgName) {
        if (pkgName == null || pkgName.length() <= 0) return;

        if (savePath == null) return;

        File tempFile = new File(savePath);
        if (tempFile != null && tempFile.exists()) {
            if (AppInstallChecker.isInstalled(VideoShareActivity.this,
                    pkgName) == false) {
                Toast.makeText(
                        VideoShareActivity.this,
                        getResources().getString(
                                R.string.warning_no_installed),
                        Toast.LENGTH_LONG).show();
            } else {
                // A conversion still listed as running is stopped before the file goes to the
                // other app.
                if (isServiceWork()) {
                    try {
                        Intent service = new Intent(
                                getApplicationContext(),
                                ConvertService.class);
                        stopService(service);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(tempFile));
                // setPackage limits resolution to activities of that one package, unlike the
                // generic share.
                shareIntent.setPackage(pkgName);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
                startActivityForResult(shareIntent, 10001);
            }

        }
    }

    /**
     * Thumbnail bitmap made by crateThumb; it is recycled and nulled in crateThumb's finally
     * block, in both save callbacks and in onDestroy.
     */
    Bitmap thumbBmp = null;

    /**
     * Returns the DATA path of the first thumbnail row whose VIDEO_ID equals id, or null when the
     * cursor is null or empty or the query throws. id is placed straight into the where text, so
     * it must be a numeric MediaStore id such as getVideoId returns, and the cursor is closed in
     * finally even on the early return.
     */
    private String getThumbPath(String id) {
        Cursor cursor = null;
        String thumbPath = null;
        try {
            {
                ContentResolver resolver = getContentResolver();
                String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails._ID,
                        MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID,
                        MediaStore.Video.Thumbnails.WIDTH,
                        MediaStore.Video.Thumbnails.HEIGHT,
                        MediaStore.Video.Thumbnails.KIND};
                String where = MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id;
                cursor = resolver
                        .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumbColumns, where, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int count = cursor.getCount();
                        // Only the first matching row is read, whatever its KIND, because the
                        // where clause filters on VIDEO_ID alone.
                        cursor.moveToFirst();
                        thumbPath = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        int thumbWidth = cursor
                                .getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.WIDTH));
                        int thumbHeight = cursor
                                .getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.HEIGHT));
                    }
                }

                return thumbPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return thumbPath;
    }

    /**
     * Finds the MediaStore video whose DATA contains path, through a LIKE %path% argument, so a
     * path can also match longer paths that contain it; only the first row in the provider's
     * default order counts. It returns that row's _ID even when its DATA is null, and null when
     * nothing matches, the _ID is null or the query throws.
     */
    private String getVideoId(String path) {
        Cursor cursor2 = null;
        String id = null;
        try {
            {
                ContentResolver resolver = getContentResolver();
                String[] mediaColumns = new String[]{MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED};
                String where = MediaStore.Video.Media.DATA + " like ? ";
                String[] args = {"%" + path + "%"};
                cursor2 = resolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaColumns, where, args, null);
                if (cursor2 != null) {


                    if (cursor2.getCount() > 0) {
                        int count = cursor2.getCount();
                        cursor2.moveToFirst();
                        int _idColumn = cursor2
                                .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                        int bidColumn = cursor2
                                .getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                        int buketNameColumn = cursor2
                                .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        int dataColum = cursor2
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        int addColum = cursor2
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);

                        {
                            String id_a = cursor2.getString(_idColumn);
                            String _path = cursor2.getString(dataColum);
                            if (id_a != null && _path != null) {
                                id = id_a;
                                Log.i("Test", "video id: " + id + "  path:" + _path);
                            } else if (id_a != null) {
                                id = id_a;
                                Log.i("Test", "video id: " + id + "  path: is null");
                            } else {
                                Log.i("Test", "video id and path: is null");
                            }


                        }
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
        }
        return id;
    }

    /**
     * Makes sure the output video has a MediaStore thumbnail, then sends the file with a plain
     * ACTION_SEND in a new task. The lookup uses the parameter savePath, while both shares use the
     * field this.savePath.
     */
    private void crateThumb(String savePath) {
        String id = getVideoId(savePath);
        if (id != null) {
            String thumbPath = getThumbPath(id);
            try {
                // An existing thumbnail means the file can be shared at once.
                if (thumbPath != null) {
                    File tempFile = new File(this.savePath);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(tempFile));
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VideoShareActivity.this.startActivity(shareIntent);
                } else {
                    ContentResolver resolver = getContentResolver();
                    // id comes from a MediaStore _ID, so parseLong expects digits; a non-numeric
                    // value throws into the catch below. MICRO_KIND asks the provider for its
                    // smallest thumbnail size.
                    final long lid = Long.parseLong(id);
                    thumbBmp = MediaStore.Video.Thumbnails.getThumbnail(
                            resolver, lid, Thumbnails.MICRO_KIND, null);
                    if (thumbBmp != null && !thumbBmp.isRecycled()) {
                        // Generated thumbnails go into a hidden .thumbnails folder under the
                        // public DCIM directory.
                        String folderPath = Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DCIM).toString()
                                + "/.thumbnails";
                        String savedApplicationName = getResources().getString(R.string.app_name);
                        Calendar can = Calendar.getInstance();
                        can.setTimeInMillis(System.currentTimeMillis());
                        // 年
                        int year = can.get(Calendar.YEAR);
                        // 月
                        int month = can.get(Calendar.MONTH) + 1;
                        // 日
                        int day = can.get(Calendar.DAY_OF_MONTH);
                        // 时
                        int hour = can.get(Calendar.HOUR_OF_DAY);
                        // 分
                        int minute = can.get(Calendar.MINUTE);
                        // 秒
                        int second = can.get(Calendar.SECOND);
                        // 毫秒
                        int millis = can.get(Calendar.MILLISECOND);
                        // The time fields are joined without padding, so minute 5 adds 5 rather
                        // than 05 and the name length varies.
                        String date = Integer.toString(year)
                                + Integer.toString(month)
                                + Integer.toString(day)
                                + Integer.toString(hour)
                                + Integer.toString(minute)
                                + Integer.toString(second)
                                + Integer.toString(millis);

                        // The file name is <app_name>_<timestamp>.jpg inside that folder.
                        final String filePath = folderPath + "/"
                                + savedApplicationName + "_" + date + ".jpg";
                        // The size is captured in final locals so the anonymous callback can use
                        // it.
                        final int bmpWidth = thumbBmp.getWidth();
                        final int bmpHeight = thumbBmp.getHeight();
                        BitmapSaver.saveBitmap(getApplicationContext(), thumbBmp, folderPath,
                                filePath, CompressFormat.JPEG,
                                new BitmapSaveCallback() {

                                    @Override
                                    public void onSaveDone(String aPath, Uri uripath) {
                                        try {
                                            Context context = getApplicationContext();
                                            ContentResolver resolver = context
                                                    .getContentResolver();
                                            ContentValues values = new ContentValues();
                                            values.put(
                                                    MediaStore.MediaColumns.DATA,
                                                    VideoShareActivity.this.savePath);
                                            values.put(
                                                    MediaStore.Video.Thumbnails.VIDEO_ID,
                                                    lid);
                                            values.put(
                                                    MediaStore.Video.Thumbnails.WIDTH,
                                                    bmpWidth);
                                            values.put(
                                                    MediaStore.Video.Thumbnails.HEIGHT,
                                                    bmpHeight);

                                            resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                                    values);
                                            values.clear();
                                            getThumbPath(id);

                                            File tempFile = new File(
                                                    VideoShareActivity.this.savePath);
                                            Intent shareIntent = new Intent();
                                            shareIntent
                                                    .setAction(Intent.ACTION_SEND);
                                            shareIntent
                                                    .putExtra(
                                                            Intent.EXTRA_STREAM,
                                                            Uri.fromFile(tempFile));
                                            shareIntent
                                                    .setType("video/mp4");
                                            shareIntent
                                                    .putExtra(
                                                            Intent.EXTRA_TITLE,
                                                            "sharevideo");
                                            shareIntent
                                                    .putExtra(
                                                            Intent.EXTRA_TEXT,
                                                            getResources().getString(R.string.app_name));
                                            shareIntent
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(shareIntent);
                                        } catch (Exception ex) {
                                        } finally {
                                            if (thumbBmp != null) {
                                                if (!thumbBmp.isRecycled()) {
                                                    thumbBmp.recycle();
                                                }
                                                thumbBmp = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSavingException(
                                            Exception e) {
                                        e.printStackTrace();
                                        if (thumbBmp != null) {
                                            if (!thumbBmp.isRecycled()) {
                                                thumbBmp.recycle();
                                            }
                                            thumbBmp = null;
                                        }
                                    }
                                });

                    } else {
                        Log.i("Test", "bitmap is null or isrecycled");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Releases thumbBmp whichever branch ran, as soon as the code above returns or
                // throws.
                if (thumbBmp != null) {
                    if (!thumbBmp.isRecycled()) {
                        thumbBmp.recycle();
                    }
                    thumbBmp = null;
                }
            }

        } else {
            Log.i("Test", "id not found!!!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_video);
        isBackHome = false;
        isBackVideo = false;
        String language = getLanguageEnv();
        if (language != null && language.trim().equals("zh-CN")) {
            cnFlag = true;
        }
        initView();
        // native_layout has to be found before initNative, whose initNativeAd clears it.
        native_layout = findViewById(R.id.native_layout);
        changeSize();
        initNative();
        video_save_progress = findViewById(R.id.video_save_progress);
        video_save_progress.setVisibility(View.INVISIBLE);
        share_cover = findViewById(R.id.share_cover);
        share_cover.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.video_is_saving), Toast.LENGTH_LONG).show();
            }
        });
        share_cover.setVisibility(View.INVISIBLE);
        txt_video_save_progress = findViewById(R.id.txt_video_save_progress);
        txt_video_save_progress.setText(getResources().getString(R.string.video_save_finish));

        share_save_path = findViewById(R.id.share_save_path);

        // The caller must pass a serialized VideoConvertParam under the key param. Without it the
        // activity shows a toast and finishes, but onCreate still goes on to initReceiver.
        param = (VideoConvertParam) getIntent().getSerializableExtra("param");
        if (param == null) {
            Toast.makeText(this, "video param is nulll", Toast.LENGTH_LONG).show();
            finish();
        } else {
            savePath = param.outputFileName;
            // isSaved true means the file already exists from an earlier save, so no conversion
            // starts and the finished state appears at once.
            boolean isSaved = getIntent().getBooleanExtra("isSaved", false);
            if (!isSaved) {
                isCancel = false;
                video_saveing = getResources().getString(R.string.video_saveing);
                txt_video_save_progress.setText(video_saveing + " : 0%");
                video_save_progress.setVisibility(View.VISIBLE);
                share_cover.setVisibility(View.VISIBLE);
                // isSaving is set before startSaveVideo, so the first watchdog check one second
                // later already treats a vanished service as a failed save.
                isSaving = true;
                startSaveVideo();
            } else {
                txt_video_save_progress.setText("" + getResources().getString(R.string.video_save_finish));
                String name = savePath.substring(savePath.lastIndexOf("/") + 1);
                share_save_path.setText(getResources().getString(R.string.share_to) + ":Pictures/" + SysLibVideoConfig.savedApplicationName + "/\n" + name);
                share_save_path.setVisibility(View.VISIBLE);
            }
        }

        // Registered in both branches; it is released either on completion in updateBarHandler or
        // in onDestroy.
        initReceiver();
    }

    /**
     * Uses the window's keep-screen-on flag rather than a PowerManager wake lock, so it holds only
     * while this window is on screen.
     */
    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeLock() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Arms the watchdog one second ahead, then starts ConvertService with the param under the key
     * param and keeps the screen on until releaseWakeLock. onCreate calls it once; each further
     * call would start another CheckRunnable chain.
     */
    public void startSaveVideo() {
        mHandler.postDelayed(CheckRunnable, 1000);
        Intent service = new Intent(getApplicationContext(),
                ConvertService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        service.putExtras(bundle);
        acquireWakeLock();
        startService(service);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Frees the bitmaps, removes the watchdog so it cannot finish a destroyed activity, destroys
     * the ad layout, unregisters the receiver if it is still registered and stops a still-listed
     * ConvertService. Leaving this screen therefore ends any conversion in progress. Exceptions
     * and other throwables in the try block are swallowed, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (thumbBmp != null) {
            if (!thumbBmp.isRecycled()) {
                thumbBmp.recycle();
            }
            thumbBmp = null;
        }
        if (adapter != null) {
            adapter.recycleAllBitmap();
        }
        adapter = null;
        mHandler.removeCallbacks(CheckRunnable);
        try {
            if (vnative_layout != null)
                vnative_layout.destroy();

            if (mConvertReceiver != null) {
                unregisterReceiver(mConvertReceiver);
                mConvertReceiver = null;
            }

            if (isServiceWork()) {
                Intent service = new Intent(getApplicationContext(),
                        ConvertService.class);
                stopService(service);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Separate from handler, which only posts the delayed ad show; onDestroy removes CheckRunnable
     * from this handler.
     */
    Handler mHandler = new Handler();
    /**
     * Watchdog for the conversion. If a save is marked in progress but the service is no longer
     * listed as running, the save counts as failed and the activity closes with
     * SHARE_ACTIVITY_RESULT, whatever isBackHome says. In every other case, including after a
     * successful save, it reposts itself every second until onDestroy removes it.
     */
    private Runnable CheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSaving && !isServiceWork()) {
                Log.e("Test", "CheckRunnable isServiceWork stop");
                isSaving = false;
                Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.video_is_failure), Toast.LENGTH_LONG).show();
                Intent itent = new Intent();
                itent.putExtra("isSaved", false);
                setResult(SHARE_ACTIVITY_RESULT, itent);
                finish();
            } else {
                mHandler.postDelayed(CheckRunnable, 1000);
            }

        }
    };

    /**
     * If ConvertService is listed, this only calls stopService and leaves closing to the receiver
     * or the watchdog. It finishes directly, with isSaved false and the result chosen by
     * isBackHome, when the service is not listed or stopService throws.
     */
    private void stopTransCode() {
        if (isServiceWork()) {
            Log.e("Test", "Service   Work !!!!!!!!!");
            try {
                Intent service = new Intent(this, ConvertService.class);
                stopService(service);
            } catch (Exception e) {
                e.printStackTrace();
                Intent itent = new Intent();
                itent.putExtra("isSaved", false);
                if (isBackHome) {
                    setResult(RETURN_HOME, itent);
                } else {
                    setResult(SHARE_ACTIVITY_RESULT, itent);
                }
                finish();
            }
        } else {
            Log.e("Test", "Service Stop !!!!!!!!!");
            Intent itent = new Intent();
            itent.putExtra("isSaved", false);
            if (isBackHome) {
                setResult(RETURN_HOME, itent);
            } else {
                setResult(SHARE_ACTIVITY_RESULT, itent);
            }
            finish();
        }
    }

    /**
     * Back-button counterpart of the home dialog: it sets isBackVideo, then asks before stopping a
     * save or before leaving. Each direct exit here uses SHARE_ACTIVITY_RESULT, and a finished
     * save or an exit while not saving reports isSaved true.
     */
    private void backImpl() {
        isBackVideo = true;
        if (isSaving) {
            Builder builder = new Builder(VideoShareActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.is_saving_are_you_back);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Checked again because the save may have completed while the dialog was open.
                    if (isSaving) {
                        stopTransCode();
                    } else {
                        Intent itent = new Intent();
                        itent.putExtra("isSaved", true);
                        setResult(SHARE_ACTIVITY_RESULT, itent);
                        finish();
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Builder builder = new Builder(VideoShareActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.are_you_back);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent itent = new Intent();
                    itent.putExtra("isSaved", true);
                    setResult(SHARE_ACTIVITY_RESULT, itent);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Back always goes through backImpl's dialog; every key, back included, returns false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backImpl();
        }
        return false;
    }

    /**
     * Builds a language tag from the default locale, lower-casing the country before comparing. zh
     * with CN gives zh-CN and zh with TW gives zh-TW; pt with BR or PT gives pt-BR or pt-PT. zh or
     * pt with any other country gives only zh or pt, and any other language, such as en in US,
     * gives only en.
     */
    private String getLanguageEnv() {

        String language = null;
        Locale l = Locale.getDefault();
        String nowCountry = l.getCountry().toLowerCase();
        String nowLanguage = l.getLanguage();
        String laguageCountry = null;
        if ("zh".equals(nowLanguage)) {
            if ("cn".equals(nowCountry)) {
                laguageCountry = nowLanguage + "-CN";
            } else if ("tw".equals(nowCountry)) {
                laguageCountry = nowLanguage + "-TW";
            } else {
                laguageCountry = nowLanguage;
            }
            language = laguageCountry;
        } else if ("pt".equals(nowLanguage)) {
            if ("br".equals(nowCountry)) {
                laguageCountry = nowLanguage + "-BR";
            } else if ("pt".equals(nowCountry)) {
                laguageCountry = nowLanguage + "-PT";
            } else {
                laguageCountry = nowLanguage;
            }
            language = laguageCountry;
        } else {
            language = nowLanguage;
        }
        return language;
    }
}
