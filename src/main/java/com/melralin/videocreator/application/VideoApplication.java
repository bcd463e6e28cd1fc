/*
 * Application that, at startup, records the application Context, sorts the device by its per-app
 * heap memory class, and acquires a full wake lock. Its static fields are global state reachable
 * without a Context; getContext returns null until onCreate has run. Static accessors expose a
 * save Uri, a saved flag and a VideoConvertParam; only the VideoConvertParam setter stores its
 * argument.
 */
package com.melralin.videocreator.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.melralin.videocreator.ffmpeg.VideoConvertParam;

public class VideoApplication extends Application {
    public static boolean isLowMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean isFontCamera = true;
    static Context context = null;
    public static boolean isSaved = false;
    private static Uri saveUri = null;
    private static VideoConvertParam videoConvertParam = null;
    private static PowerManager powerManager = null;
    public static PowerManager.WakeLock wakeLock = null;
    int memoryVolume;

    public static Context getContext() {
        return context;
    }

    public static Uri getSaveUri() {
        return saveUri;
    }

    public static VideoConvertParam getVideoConvertParam() {
        return videoConvertParam;
    }

    public static boolean isSaved() {
        return isSaved;
    }

    public static void setSaveUri(Uri uri) {
    }

    public static void setSaved(boolean saved) {
    }

    public static void setVideoConvertParam(VideoConvertParam param) {
        videoConvertParam = param;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i("SquareMaker", "Application finalize");
        // Releases the static wake lock taken in onCreate; this runs only if the Application
        // object is garbage-collected.
        this.wakeLock.release();
        super.finalize();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Log.i("SQUAREMAKER", "APPLICATION CREATE");
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.memoryVolume = activityManager.getMemoryClass();
        // Memory class is the heap limit in megabytes: 32 or less is low, 33 to 63 middle, 64 or
        // more large, so one onCreate sets exactly one flag; for example, 48 sets only
        // isMiddleMemoryDevice.
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
        if (activityManager.getMemoryClass() > 32) {
            if (activityManager.getMemoryClass() < 64) {
                isMiddleMemoryDevice = true;
            }
        }

        islargeMemoryDevice = activityManager.getMemoryClass() >= 64;

        Log.i("SquareMaker", "Application create");

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on, and acquire without a timeout holds it until
        // release is called.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "KEEP WEEK LOCK");
        wakeLock.acquire();
    }

    @Override
    public void onLowMemory() {
        Log.i("SquareMaker", "LowMemory");

        super.onLowMemory();
    }
}
