/*
 * Holds static home-screen ad placement IDs and display flags. It also maps a named quality level
 * plus the application's memory tier to a pixel resolution.
 */
package com.syneno.instasquarevideo.activity;

import com.syneno.instasquarevideo.application.VideoCreatorApplication;

public class HomeConfig {

    public static String fbHomeAdPlacementId = "YOUR_FB_HOME_PLACEMENT_ID";

    public static String fbSecondaryPlacementId = "YOUR_FB_SECONDARY_PLACEMENT_ID";


    public static boolean adsEnabled = true;

    public static boolean isCompactScreen = false;

    /**
     * Each matched level picks one of three sizes, and low memory is tested before high memory, so
     * it wins if both flags are set; for example "middle" gives 600 on low memory, 960 on high
     * memory and 800 otherwise. A level that matches none of the three branches falls through to
     * 960.
     */
    public static int getResolution(String level) {
        if (level == "lower") {
            if (VideoCreatorApplication.isLowMemory)
                return 480;
            else if (VideoCreatorApplication.isHighMemory)
                return 800;
            else
                return 612;
        } else if (level == "middle") {
            if (VideoCreatorApplication.isLowMemory)
                return 600;
            else if (VideoCreatorApplication.isHighMemory)
                return 960;
            else
                return 800;
        } else if (level == "high") {
            if (VideoCreatorApplication.isLowMemory)
                return 720;
            else if (VideoCreatorApplication.isHighMemory)
                return 1280;
            else
                return 960;
        }

        return 960;
    }
}
