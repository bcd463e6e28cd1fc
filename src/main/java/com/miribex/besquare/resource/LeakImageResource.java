/*
 * Supplies a leak overlay's thumbnail, using the icon file when one is named and otherwise
 * decoding the full image from assets.
 */
package com.miribex.besquare.resource;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.WBImageRes;

/** A light-leak overlay. Without an icon file its thumbnail is its image decoded small. */
public class LeakImageResource extends WBImageRes {

    @Override
    public Bitmap getIconBitmap() {
        String icon = getIconFileName();
        // A null or empty icon name falls through to decoding the main image, so every leak still
        // gets a thumbnail.
        if (icon != null && icon.length() > 0) {
            return super.getIconBitmap();
        }
        return BitmapLoader.loadFromAssets(context.getResources(), getImageFileName(), 4);
    }
}
