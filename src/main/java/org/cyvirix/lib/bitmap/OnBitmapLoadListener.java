/*
 * The one callback, called on the main thread by the asynchronous loader.
 */
package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/** Result of an asynchronous BitmapLoader.loadBitmap: the bitmap, or null when it failed. */
public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
