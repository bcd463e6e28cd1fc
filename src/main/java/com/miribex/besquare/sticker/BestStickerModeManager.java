/*
 * Caches one StickerProvider per sticker mode in a static EnumMap, building each on first request
 * from the mode's folder under sticker/.
 */
package com.miribex.besquare.sticker;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/** One sticker provider per group folder, in the group list's order. */
public class BestStickerModeManager {

    public enum StickerMode {
        STICKER1("emoji"), STICKER2("heart"), STICKER3("gesture"), STICKER4("symbol"),
        STICKER5("face"), STICKER6("animal"), STICKERALL(null);

        /**
         * Folder name under sticker/; STICKERALL carries null.
         */
        final String folder;

        StickerMode(String folder) {
            this.folder = folder;
        }
    }

    private static final Map<StickerMode, StickerProvider> providers = new EnumMap<>(StickerMode.class);

    public static StickerProvider getStickerProvider(Context context, StickerMode mode) {
        StickerProvider provider = providers.get(mode);
        // Built lazily with the application context, because the static cache outlives any single
        // activity.
        if (provider == null) {
            provider = new StickerProvider(context.getApplicationContext(), "sticker/" + mode.folder);
            providers.put(mode, provider);
        }
        return provider;
    }
}
