/*
 * WBRes.loadIconBitmap calls this with the icon, which may be null.
 */
package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/** Receives a resource's icon once it is loaded. */
public interface OnResImageLoadListener {
    void onImageLoaded(Bitmap bitmap);
}
