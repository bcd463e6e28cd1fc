/*
 * Lists the PNG images of one asset folder as image resources, each named by its file name without
 * ".png", and finds them by that name. setContext must come before init, and init before getRes;
 * before init runs, or after it fails, getRes finds nothing.
 */
package org.cyvirix.lib.sticker.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/** The stickers of one asset folder, named by their file names without extension. */
public class StickerManager {

    private final String folder;
    private final List<WBImageRes> items = new ArrayList<>();
    private Context context;

    public StickerManager(String folder) {
        this.folder = folder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Lists the folder's images other than its group icon. */
    public void init() {
        items.clear();
        try {
            // Listing can throw an IOException, and a missing context throws as well; either way
            // the catch empties the list, so it is never left half filled.
            for (String file : context.getAssets().list(folder)) {
                // The match is case-sensitive, so files ending in ".PNG" are skipped.
                if (file.endsWith(".png") && !file.equals("icon.png")) {
                    WBImageRes res = new WBImageRes();
                    res.setContext(context);
                    // Cuts the four characters of ".png": "star.png" becomes "star".
                    res.setName(file.substring(0, file.length() - 4));
                    // The icon and the full image point at the same asset file.
                    res.setIconFileName(folder + "/" + file);
                    res.setIconType(WBRes.LocationType.ASSERT);
                    res.setImageFileName(folder + "/" + file);
                    res.setImageType(WBRes.LocationType.ASSERT);
                    items.add(res);
                }
            }
        } catch (Exception e) {
            items.clear();
        }
    }

    public WBImageRes getRes(String name) {
        // Linear scan in the order the folder listing gave.
        for (WBImageRes res : items) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
