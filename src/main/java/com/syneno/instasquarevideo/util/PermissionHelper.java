/*
 * Asks for the storage permissions that the running Android version and the app's target require.
 * requestPermission checks each one and either calls back at once or starts the system request.
 * The activity's permission result must then be handed to handlePermissionResult, which calls back
 * only when every result is a grant. The request code goes through unchanged, so one callback can
 * tell several requests apart.
 */
package com.syneno.instasquarevideo.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks for the storage (media) permissions the pickers and the save paths need. */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    private static String[] storagePermissions(Activity activity) {
        // the media permissions replace the storage ones only for apps that target Android 13 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        // Older devices, and apps that target below Android 13, get the read and write storage
        // pair; an Android 13 device running an app that targets Android 11 still asks for these
        // two.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Calls back at once when every permission is already granted; else asks the user. */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : storagePermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(requestCode);
        } else {
            // Only the permissions not yet granted are requested; the callback then comes, if at
            // all, through handlePermissionResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Calls back only when the user granted everything that was asked for. */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults, PermissionCallback callback) {
        // An empty result comes back when the request was interrupted; like a denial, it gets no
        // callback.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onPermissionResult(requestCode);
    }
}
