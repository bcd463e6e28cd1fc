package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/** Result of BitmapSaver.saveImage, on the UI thread. */
public interface BitmapSaveCallback {
    void onSavingException(Exception e);

    void onSaveDone(String fileName, Uri saveUri);
}
