/*
 * Describes a named resource whose icon is found by location type: a resource id for RES, an asset
 * path for ASSERT and a file path for every other type. The context must be set before the icon is
 * loaded; WBResAdapter sets it right before asking for the icon. The show text and its flag are
 * only stored here.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapLoader;

/** A named resource with an icon in the assets, the app resources or a file. */
public class WBRes {

    public enum LocationType { NORMAL, ASSERT, RES, CACHE, ONLINE }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType = LocationType.ASSERT;
    private int iconID;
    private String showText;
    private boolean showTextEnabled;

    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setIconFileName(String iconFileName) { this.iconFileName = iconFileName; }
    public String getIconFileName() { return iconFileName; }
    public void setIconType(LocationType iconType) { this.iconType = iconType; }
    public LocationType getIconType() { return iconType; }
    /**
     * Setting an id also switches the location to RES, so a later setIconType call decides which
     * source is used.
     */
    public void setIconID(int iconID) { this.iconID = iconID; this.iconType = LocationType.RES; }
    public void setShowText(String showText) { this.showText = showText; }
    public String getShowText() { return showText; }
    public void setShowTextEnabled(boolean enabled) { this.showTextEnabled = enabled; }

    /** A new bitmap on every call: callers recycle it. */
    public Bitmap getIconBitmap() {
        if (iconType == LocationType.RES) {
            // An id of 0 means no icon and gives null. The RES branch needs a non-null context,
            // while the path branch below returns null without one.
            return iconID == 0 ? null : BitmapFactory.decodeResource(context.getResources(), iconID);
        }
        return loadBitmap(context, iconFileName, iconType);
    }

    /** Hands a new icon bitmap to the listener. */
    public void loadIconBitmap(OnResImageLoadListener listener) {
        // Runs synchronously, and the listener may receive null.
        listener.onImageLoaded(getIconBitmap());
    }

    protected static Bitmap loadBitmap(Context context, String path, LocationType type) {
        if (path == null || context == null) {
            return null;
        }
        if (type == LocationType.ASSERT) {
            return BitmapLoader.loadFromAssets(context.getResources(), path, 1);
        }
        return BitmapFactory.decodeFile(path);
    }
}
