package com.melralin.videocreator.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class VideoSelectorActivity extends org.cyvirix.lib.sysvideoselector.VideoSelectorActivity {
    private static final String SELECTPICTUREPATH = "SelectPicturePath";
    static String TAG = "SquareMakerSquare";

    @Override
    public void onCameraTakePictureException(String paramString) {
        Toast.makeText(this, paramString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureFinish(Uri paramUri) {
        if (paramUri != null && paramUri != null) {
            start(paramUri);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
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
    public void onSelectPictureException(String paramString) {
        Log.e("Test", "onSelectPictureException : " + paramString);
    }

    @Override
    public void onSelectPictureFinish(Uri paramUri) {
        if (paramUri != null && paramUri != null) {
            start(paramUri);
        }
    }

    @Override
    public void pictureSelected(Uri paramUri) {
        // Every selection and capture callback passes only non-null Uris to start; null results
        // are dropped without notice.
        if (paramUri != null) {
            start(paramUri);
        }
    }

    /**
     * Shared entry point for chosen or captured media; the callbacks here never pass null.
     */
    public void start(Uri paramUri) {
    }
}
