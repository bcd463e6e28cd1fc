/*
 * Sets up the app. After the BeSquareApplication setup it copies the inherited lowMemory and
 * highMemory flags into statics that the screens read without holding the Application, then
 * initialises MyApplication with this context.
 */
package com.syneno.instasquarevideo.application;

import com.miribex.besquare.application.BeSquareApplication;

import org.ixrotor.swipe.MyApplication;

/** The app's Application: the square editor's context holder plus the memory tiers and ad counter the screens read. */
public class VideoCreatorApplication extends BeSquareApplication {
    public static boolean isLowMemory = false;
    public static boolean isHighMemory = false;
    /** "Download" interstitials shown in the square editor so far, and their cap. */
    public static int downloadAdCount = 0;
    public static int downloadAdLimit = 2;

    @Override
    public void onCreate() {
        // Runs first, so the inherited flags are read only after the superclass's own onCreate has
        // finished.
        super.onCreate();
        isLowMemory = lowMemory;
        isHighMemory = highMemory;
        MyApplication.getInstance().init(this);
    }
}
