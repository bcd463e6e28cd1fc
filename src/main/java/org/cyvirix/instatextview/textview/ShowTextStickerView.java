/*
 * Keeps a map from each text sticker on the canvas to the TextDrawer that painted it, and tracks
 * which sticker the canvas last reported as selected or pressed. addTextSticker renders a drawer
 * into a bitmap and places it on the canvas. updateTextDrawer renders again a drawer that is
 * already in the map. The StickerStateListener callbacks move the current sticker, drop it from
 * the map on delete, and on a double tap pass its drawer to the InstaTextView. addTextSticker
 * returns null until setStickerCanvasView is called, and double taps do nothing until
 * setInstaTextView is called.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.sticker.util.StickerStateListener;
import org.cyvirix.lib.text.TextDrawer;

/**
 * Puts finished texts onto a sticker canvas as stickers and follows that canvas's touches: a
 * double tap on a text opens it in the editor again, deleting it forgets it.
 */
public class ShowTextStickerView extends View implements StickerStateListener {

    private StickerCanvasView canvasView;
    private InstaTextView instaTextView;
    /**
     * The drawer for every sticker added here. updateTextDrawer searches it by drawer,
     * deleteButtonClicked removes entries and onDoubleClicked looks up the current sticker.
     */
    private final Map<StickerItem, TextDrawer> texts = new HashMap<StickerItem, TextDrawer>();
    /**
     * The sticker from the last select or press callback; null after noStickerSelected or a
     * delete.
     */
    private StickerItem current;

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** Shows or hides the stickers (the canvas) while a text is being edited. */
    public void setSurfaceVisibility(int visibility) {
        if (canvasView != null) {
            canvasView.setVisibility(visibility);
        }
    }

    /** A new text sticker in the middle of the canvas, at most two thirds of its width; null if empty. */
    public Sticker addTextSticker(TextDrawer drawer) {
        Bitmap bitmap = drawer.createTextBitmap();
        if (bitmap == null || canvasView == null) {
            return null;
        }
        int width = canvasView.getWidth();
        int height = canvasView.getHeight();
        StickerItem item = new StickerItem(width);
        item.setBitmap(bitmap);
        // Fits the bitmap into two thirds of the canvas width and never enlarges it: on a 900-wide
        // canvas a 1200-wide bitmap gets 600 / 1200 = 0.5, while a 300-wide one would get 2, which
        // min cuts to 1.
        float scale = Math.min(1f, width * 2f / 3f / bitmap.getWidth());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translate = new Matrix();
        // Centres the scaled size: for width 900 and a scaled width of 600, x = (900 - 600) / 2 =
        // 150, and y is found the same way from the heights.
        translate.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvasView.addSticker(item, new Matrix(), translate, scaleMatrix);
        canvasView.clearSelection();
        canvasView.invalidate();
        // The map entry is what later lets a double tap on this sticker find its drawer.
        texts.put(item, drawer);
        return item;
    }

    /** Redraws the sticker of an edited text in place (same centre); the old picture is freed. */
    public Sticker updateTextDrawer(TextDrawer drawer) {
        // Compares drawers with != so only the very same instance matches; a drawer never added
        // here gives null.
        for (Map.Entry<StickerItem, TextDrawer> e : texts.entrySet()) {
            if (e.getValue() != drawer) {
                continue;
            }
            StickerItem item = e.getKey();
            Bitmap bitmap = drawer.createTextBitmap();
            if (bitmap == null) {
                // A failed render leaves the old bitmap and position as they were.
                return null;
            }
            float[] before = item.mapCorner(0.5f, 0.5f);
            Bitmap old = item.getBitmap();
            item.setBitmap(bitmap);
            float[] after = item.mapCorner(0.5f, 0.5f);
            // Moves the sticker by the shift that setBitmap caused in mapCorner(0.5, 0.5): before
            // (300, 400) and after (280, 390) translate it by (20, 10).
            item.matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
            // The old bitmap is recycled only after the new one is set, so the item never holds a
            // recycled bitmap.
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
            if (canvasView != null) {
                canvasView.invalidate();
            }
            return item;
        }
        return null;
    }

    @Override
    public void stickerSelected(StickerItem item) {
        current = item;
    }

    @Override
    public void noStickerSelected() {
        current = null;
    }

    @Override
    public void onImageDown(StickerItem item) {
        current = item;
    }

    @Override
    public void deleteButtonClicked() {
        if (current != null) {
            // Takes the deleted sticker to be the one last reported selected or pressed; only its
            // map entry goes, and its bitmap is left alone here.
            texts.remove(current);
            current = null;
        }
    }

    @Override
    public void onDoubleClicked() {
        TextDrawer drawer = current == null ? null : texts.get(current);
        if (drawer != null && instaTextView != null) {
            instaTextView.editLabel(drawer);
        }
    }

    @Override
    public void onStickerChanged() {
    }
}
