package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/** Receives a resource's icon, loaded off the UI thread (null when it has none). */
public interface IconLoadListener {
    void onIconLoaded(Bitmap bitmap);
}
