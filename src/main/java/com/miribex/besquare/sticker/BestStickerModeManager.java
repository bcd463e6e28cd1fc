package com.miribex.besquare.sticker;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * One StickerProvider per sticker page. The pages follow StickerGroupProvider's groups in order
 * (emoji, heart, gesture, symbol, face, animal); STICKERALL holds every group.
 */
public class BestStickerModeManager {

    public enum StickerMode {
        STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, STICKER6, STICKERALL
    }

    private static final String[] GROUPS = {"emoji", "heart", "gesture", "symbol", "face", "animal"};
    private static final Map<StickerMode, StickerProvider> providers = new EnumMap<>(StickerMode.class);

    public static synchronized StickerProvider getStickerProvider(Context context, StickerMode mode) {
        StickerProvider provider = providers.get(mode);
        if (provider == null) {
            String[] groups = mode == StickerMode.STICKERALL ? GROUPS : new String[]{GROUPS[mode.ordinal()]};
            provider = new StickerProvider(context.getApplicationContext(), groups);
            providers.put(mode, provider);
        }
        return provider;
    }
}
