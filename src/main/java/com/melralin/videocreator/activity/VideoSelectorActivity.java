/*
 * Receives results from the library's picture-selection screen and its camera capture. Successful
 * captures, selections and pictureSelected callbacks each pass a non-null Uri to start, so one
 * method handles all three paths. Camera errors show a long Toast, while selection errors are only
 * logged. The lifecycle overrides only call the superclass.
 */
package com.melralin.videocreator.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class VideoSelectorActivity extends org.cyvirix.lib.sysvideoselector.VideoSelectorActivity {
    private static final String SELECTPICTUREPATH = "SelectPicturePath";
    static String TAG = "SquareMakerSquare";

    @Override
    public void onCameraTakePictureException(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        // A null Uri is dropped silently instead of reaching start.
        if (uri != null) {
            start(uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectPictureException(String message) {
        Log.e("Test", "onSelectPictureException : " + message);
    }

    @Override
    public void onSelectPictureFinish(Uri uri) {
        if (uri != null) {
            start(uri);
        }
    }

    @Override
    public void pictureSelected(Uri uri) {
        if (uri != null) {
            start(uri);
        }
    }

    /**
     * Shared destination of the three success callbacks; it is public and non-final, so a subclass
     * can override it to act on the Uri.
     */
    public void start(Uri uri) {
    }
}
