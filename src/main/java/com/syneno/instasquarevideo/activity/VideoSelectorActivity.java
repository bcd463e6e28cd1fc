/*
 * Runs the app's home screen: after setContentView, onCreate wires the photo, collage and video
 * tiles, the navigation drawer and the mirror tile, then builds the native ad layout, loads an
 * Admob trigger and sizes the top area. On API 23 and above, each tile stores a code in
 * pendingAction and asks PermissionHelper with request code 7. The shared permissionCallback then
 * reads that code to open the matching screen, so pendingAction must be set before each request.
 * The back key closes an open drawer first; otherwise it needs a second press within two seconds
 * to finish. Pause and resume are forwarded to MobclickAgent.
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.ad.AdmobHomeTopTrigger;
import com.syneno.instasquarevideo.application.AppConfig;
import com.syneno.instasquarevideo.analytics.AnalyticsLogger;
import com.syneno.instasquarevideo.util.PermissionHelper;
import org.cyvirix.lib.util.ScreenUtils;
import com.syneno.lib.view.view_batmobi_native_view;
import com.syneno.librate.RateCounter;
import org.cyvirix.lib.util.PreferenceLogger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.dialog.rate.RateDialog;
import org.cyvirix.lib.share.ShareHelper;
import org.cyvirix.lib.util.LibInitializer;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.AdRate.AppWallRateItem;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;

public class VideoSelectorActivity extends BaseActivity {
    /**
     * Built on the thread that constructs the activity; refreshNativeAd uses it to run the native
     * ad load one second later.
     */
    Handler handler = new Handler();
    /**
     * Emptied and refilled by createNativeAds, so it holds at most the latest ad layout.
     */
    ViewGroup nativeAdContainer;
    /**
     * Replaced on every createNativeAds call; the delayed runnable reads this field when it runs,
     * not when it is posted.
     */
    view_native_layout nativeAdLayout;
    /**
     * Both managers are added to the layout in order, the Facebook one before the Batmobi one.
     */
    NativeAdManagerInterface fbAdManager;
    NativeAdManagerInterface batmobiAdManager;
    private ImageView mirrorImage;
    private View adTextView;
    /**
     * Recycled and nulled in both onStart and onStop; the null and isRecycled checks make repeated
     * calls harmless.
     */
    private Bitmap bitmap;
    private boolean firstLaunch = true;
    /**
     * Read from the "backhome" intent extra; when true, onCreate skips the rate counter updates.
     */
    private boolean fromBackHome = false;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * Admob Top Trigger
     */
    private AdmobHomeTopTrigger admobTrigger;

    /**
     * adjus Home Top layout
     */

    private void adjustHomeTopLayout() {
        // Falls back to the application context when the activity reports a height of 0.
        int mScreenHeight = ScreenUtils.getScreenHeight(VideoSelectorActivity.this);
        if (mScreenHeight == 0) {
            mScreenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        }

        // For example, a 1920 px screen gives 1920 × 0.4265625 = 819 px; the cast truncates any
        // fraction.
        int home_top_view_height = (int) (mScreenHeight * 0.4265625f);
        FrameLayout layout = findViewById(R.id.fl_home_top_view);
        FrameLayout.LayoutParams paramsView = (FrameLayout.LayoutParams) layout.getLayoutParams();

        paramsView.height = home_top_view_height;
        paramsView.width = FrameLayout.LayoutParams.MATCH_PARENT;

        layout.setLayoutParams(paramsView);

        Log.i("VideoSelectorActivity", "screen height : " + mScreenHeight + " ------ , home_top_view_height: " + home_top_view_height);

        // The options panel shares the FrameLayout with the top view, so its top margin is set to
        // the same height to start it just below that view instead of overlapping it.
        RelativeLayout home_options = findViewById(R.id.rl_home_options);
        FrameLayout.LayoutParams lo = (FrameLayout.LayoutParams) home_options.getLayoutParams();
        lo.topMargin = home_top_view_height;

        home_options.setLayoutParams(lo);
    }

    /**
     * Each open method starts its screen and then logs a short event key, so the event is logged
     * even if the new screen fails later.
     */
    private void openCollage() {
        startActivity(new Intent(this, CollagePhotoSelector.class));
        AnalyticsLogger.logEvent(this, "two");
    }

    private void openVideoSelector() {
        startActivity(new Intent(this, VideoMainSelectorActivity.class));
        AnalyticsLogger.logEvent(this, "three");
    }

    private void openPhotoSelector() {
        startActivity(new Intent(this, PhotoSelectorActivity.class));
        AnalyticsLogger.logEvent(this, "one");
    }

    private void initAdmobTrigger() {
        // Needs adTextView, which initViews assigns; onCreate therefore calls initViews first.
        admobTrigger = new AdmobHomeTopTrigger(this, adTextView);
        admobTrigger.reloadAd();
    }

    /**
     * Must run after setContentView, because every lookup here assumes the activity_home views
     * exist.
     */
    public void initViews() {

        // Set the ADView status
        adTextView = findViewById(R.id.txt_ad);
        findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API 23 and above take the runtime permission path; the stored code (0 photo, 2
                // video, 1 collage) is what permissionCallback switches on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingAction = 0;
                    PermissionHelper.requestPermission(VideoSelectorActivity.this, 7, permissionCallback);
                } else {
                    openPhotoSelector();
                }
            }
        });
        findViewById(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingAction = 2;
                    PermissionHelper.requestPermission(VideoSelectorActivity.this, 7, permissionCallback);
                } else {
                    openVideoSelector();
                }

            }
        });

        mirrorImage = findViewById(R.id.img_mirror);
        recText = findViewById(R.id.txt_rec);

        findViewById(R.id.rl_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingAction = 1;
                    PermissionHelper.requestPermission(VideoSelectorActivity.this, 7, permissionCallback);
                } else {
                    openCollage();
                }
            }
        });
        mirrorView = findViewById(R.id.rl_mirror);
        mirrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show an advertisement to see no advertising share to other users
                if (admobTrigger != null && admobTrigger.getIsADLoaded()) {
                    admobTrigger.showAd(new AdmobHomeTopTrigger.TriggerAdListener() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdUnavailable() {
                        }
                    });
                } else {
                    ShareHelper.shareText(VideoSelectorActivity.this,
                            null
                            , "PhotoEditor",
                            "PhotoEditor :A powerful photo editor  for you with instasquare photo / collage /video.get it from Google play："
                                    + " https://play.google.com/store/apps/details?id=com.syneno.instasquarevideo");

                }

            }
        });

        // 侧滑视图
        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent drawable gives the left drawer no visible shadow.
        ColorDrawable dr = new ColorDrawable(Color.TRANSPARENT);
        drawerLayout.setDrawerShadow(dr, Gravity.LEFT);
        findViewById(R.id.imgAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        navigationView = findViewById(R.id.navigation);
        // Passing null keeps the menu icons' own colors instead of tinting them.
        navigationView.setItemIconTintList(null);
        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(csl);
        navigationView.setItemTextAppearance(R.style.navigation_item_tv);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Rate, share and about are the only handled ids; every item, including unmatched
                // ones, is still checked and closes the drawer.
                switch (menuItem.getItemId()) {
                    case R.id.rate:

                        RateDialog rateDialog = new RateDialog(VideoSelectorActivity.this);
                        rateDialog.setMessage(VideoSelectorActivity.this.getString(R.string.rate_msg));
                        rateDialog.setPositiveText(VideoSelectorActivity.this.getString(R.string.rate_ok));
                        rateDialog.setNegativeText(VideoSelectorActivity.this.getString(R.string.rate_dismiss));
                        rateDialog.setTitle(VideoSelectorActivity.this.getString(R.string.rate_title));
                        rateDialog.show();
                        break;
                    case R.id.share:
                        ShareHelper.shareText(VideoSelectorActivity.this,
                                null
                                , "PhotoEditor",
                                "PhotoEditor :A powerful photo editor  for you with instasquare photo / collage /video.get it from Google play："
                                        + " https://play.google.com/store/apps/details?id=com.syneno.instasquarevideo");
                        break;
                    case R.id.about:
                        VideoSelectorActivity.this.startActivity(new Intent(VideoSelectorActivity.this,
                                AboutActivity.class));
                        break;
                }
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Only header view 0 is used; tapping its menu container closes the drawer.
        LinearLayout drawer_menu_container = navigationView
                .getHeaderView(0).findViewById(R.id.drawer_menu);
        drawer_menu_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        nativeAdContainer = findViewById(R.id.native_layout);

    }

    TextView recText;

    /**
     * Only above API 14 does this build the layout and schedule loadAd 1000 ms later. Any
     * Exception or Error thrown while building is swallowed, so ad setup failures don't escape
     * onCreate; failures inside the delayed runnable are not covered.
     */
    protected void refreshNativeAd() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                createNativeAds();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdLayout.loadAd();
                    }
                }, 1000);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the container first so repeated calls don't stack layouts. The managers are built
     * outside the try, so their failures reach refreshNativeAd's catch instead.
     */
    public void createNativeAds() {
        nativeAdContainer.removeAllViews();

        //create fb ad manager
        fbAdManager = new view_fb_native_view(this, HomeConfig.fbHomeAdPlacementId);
        //create batmobi ad manager
        batmobiAdManager = new view_batmobi_native_view(this, AppConfig.homeSlotId);

        try {

            //create native ad layout
            nativeAdLayout = new view_native_layout(this);
            //set fb ad manager to ad layout
            nativeAdLayout.addAdManager(fbAdManager);
            //set batmobi ad manager to ad layout
            nativeAdLayout.addAdManager(batmobiAdManager);

            // The layout is attached before it is configured and shown.
            nativeAdContainer.addView(nativeAdLayout);

            //set if the ad has big image
            nativeAdLayout.setBigImageLightShow(true);
            //set native ad state
            nativeAdLayout.setAdState(NativeAdManagerInterface.ADState.HOMETOP);
            //show ad
            nativeAdLayout.show();
            //set ad listener
            nativeAdLayout.setNativeAdListener(new view_native_layout.NativeAdListener() {
                @Override
                public void Success() {

                }

                @Override
                public void OnClick(String name) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initViews assigns nativeAdContainer and adTextView, which
        // refreshNativeAd and initAdmobTrigger then use.
        setContentView(R.layout.activity_home);
        initViews();
        refreshNativeAd();
        initAdmobTrigger();
        adjustHomeTopLayout();
        fromBackHome = getIntent().getBooleanExtra("backhome",false);
        // A hidden folder under external storage. mkdirs runs only when the folder is absent, so
        // dirCreated stays false if it already existed; recDirPath is set either way.
        File dirfile = new File(Environment.getExternalStorageDirectory().getPath() + "/.videocreator/rec_button");
        if(!dirfile.exists()) {
            dirCreated = dirfile.mkdirs();
        }
        recDirPath = dirfile.getPath();
        try {
            // Throwable is caught as well, so errors such as a failed native library load don't
            // crash startup.
            GPUImageNativeLibrary.initGpuNativeLibrary(getApplicationContext());
        } catch (Exception e) {

        } catch (Throwable e) {

        }

        try {
            LibInitializer.init(this);
        } catch (Exception e) {

        } catch (Throwable e) {

        }

        // Only a fresh entry, not a return with "backhome" true, bumps the enter count and resets
        // the close count to "0".
        if (!fromBackHome) {
            RateCounter.incrementEnterCount(getApplicationContext());
            PreferenceLogger.setValue(getApplicationContext(), "slideshow_rate", "slideshow_close_count", "0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                // The first press compares against 0, so the gap exceeds 2000 ms, a toast shows
                // and the time is stored; a second press within 2000 ms finishes the activity, and
                // a later one just shows the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Back is always consumed here, so the superclass never sees it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private long lastBackPressTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private boolean pendingPermission = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go through the same callback the tile clicks pass in, so every permission flow
        // ends in one dispatch.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode) {
            // Only request code 7 is handled. Each action bumps the rate count before opening its
            // screen; an unknown pendingAction does nothing.
            if(requestCode == 7) {
                switch (pendingAction) {
                    case 0:
                        RateCounter.incrementRateCount(VideoSelectorActivity.this.getApplicationContext());
                        openPhotoSelector();
                        break;
                    case 1:
                        RateCounter.incrementRateCount(VideoSelectorActivity.this.getApplicationContext());
                        openCollage();
                        break;
                    case 2:
                        RateCounter.incrementRateCount(VideoSelectorActivity.this.getApplicationContext());
                        openVideoSelector();
                        break;
                }
            }
        }
    };
    /**
     * Defaults to 0, the photo action, until a tile click sets it.
     */
    private int pendingAction = 0;

    private View mirrorView;
    private String recDirPath = "";
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the MobclickAgent.onPause call in onPause so sessions are tracked per
        // visible period.
        MobclickAgent.onResume(this);
        // Cleared after the first resume, so it is true only before the activity has first
        // resumed.
        firstLaunch = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recycles any bitmap left from an earlier stop before the activity becomes visible again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the bitmap's pixel memory while the activity is not visible.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private boolean dirCreated;
    boolean adShown = false;
    AppWallRateItem appWallRateItem = new AppWallRateItem();
    int appWallClickCount = 0;

    AdRateItem adRateItem = new AdRateItem();
    int adClickCount = 0;
}
