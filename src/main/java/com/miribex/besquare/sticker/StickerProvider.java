package com.miribex.besquare.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/** The stickers of some asset groups: every sticker/&lt;group&gt;/&lt;n&gt;.png, in number order. */
public class StickerProvider {

    private final List<StickerImage> stickers = new ArrayList<>();

    public StickerProvider(Context context, String[] groups) {
        for (String group : groups) {
            String folder = "sticker/" + group;
            String[] files;
            try {
                files = context.getAssets().list(folder);
            } catch (IOException e) {
                files = null;
            }
            if (files == null) {
                continue;
            }
            List<Integer> numbers = new ArrayList<>();
            for (String file : files) {
                if (file.matches("\\d+\\.png")) {
                    numbers.add(Integer.valueOf(file.substring(0, file.length() - 4)));
                }
            }
            Integer[] sorted = numbers.toArray(new Integer[0]);
            Arrays.sort(sorted);
            for (Integer n : sorted) {
                String path = folder + "/" + n + ".png";
                StickerImage sticker = new StickerImage();
                sticker.setContext(context);
                sticker.setName(group + n);
                sticker.setIconFileName(path);
                sticker.setIconType(WBRes.LocationType.ASSERT);
                sticker.setImageFileName(path);
                sticker.setImageType(WBRes.LocationType.ASSERT);
                stickers.add(sticker);
            }
        }
    }

    public int getCount() {
        return stickers.size();
    }

    public WBRes getSticker(int position) {
        return stickers.get(position);
    }
}
