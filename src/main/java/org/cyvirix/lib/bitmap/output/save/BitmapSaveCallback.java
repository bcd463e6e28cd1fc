package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/** Outcome of a save, told on the UI thread. */
public interface BitmapSaveCallback {
    void onSaveDone(String fileName, Uri savedUri);

    void onSavingException(Exception exception);
}
