/*
 * BitmapSaver calls exactly one of these, on the main thread, never both.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/** The end of a picture save: once, either done or failed. */
public interface BitmapSaveCallback {

    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception exception);
}
