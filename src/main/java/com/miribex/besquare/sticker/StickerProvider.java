/*
 * Scans one asset folder for consecutively numbered PNGs starting at 1.png and wraps each one as
 * an asset-backed StickerImage whose icon and image are the same file. The list is filled once in
 * the constructor and afterwards only read by index.
 */
package com.miribex.besquare.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/** The stickers 1.png, 2.png, … of one asset folder. */
public class StickerProvider {

    private final List<StickerImage> stickers = new ArrayList<>();

    public StickerProvider(Context context, String folder) {
        try {
            String[] files = context.getAssets().list(folder);
            // Stops at the first missing number, so a folder holding 1.png, 2.png and 4.png loads
            // two stickers; a null listing loads none.
            for (int i = 1; files != null && contains(files, i + ".png"); i++) {
                StickerImage sticker = new StickerImage();
                sticker.setContext(context);
                sticker.setName(folder + "/" + i);
                sticker.setIconFileName(folder + "/" + i + ".png");
                sticker.setIconType(WBRes.LocationType.ASSERT);
                sticker.setImageFileName(folder + "/" + i + ".png");
                sticker.setImageType(WBRes.LocationType.ASSERT);
                stickers.add(sticker);
            }
        } catch (Exception e) {
            stickers.clear();
        }
    }

    /**
     * Exact, case-sensitive name match, found by a linear scan of the listing.
     */
    private static boolean contains(String[] files, String name) {
        for (String f : files) {
            if (f.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        return stickers.size();
    }

    /**
     * position must lie between 0 and getCount() - 1; the list throws outside that range.
     */
    public WBRes getSticker(int position) {
        return stickers.get(position);
    }
}
