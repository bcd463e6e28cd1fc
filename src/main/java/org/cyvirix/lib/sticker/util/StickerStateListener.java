/*
 * Callbacks that a sticker canvas makes as stickers are selected, pressed, changed, double-tapped
 * or deleted; selection reports carry the sticker, while the others carry nothing.
 */
package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.item.StickerItem;

/** What a sticker canvas reports about the touches on its stickers. */
public interface StickerStateListener {

    void stickerSelected(StickerItem item);

    void noStickerSelected();

    void onImageDown(StickerItem item);

    /** The selected sticker's delete button was tapped. */
    void deleteButtonClicked();

    void onDoubleClicked();

    /** A sticker was moved, scaled or turned. */
    void onStickerChanged();
}
