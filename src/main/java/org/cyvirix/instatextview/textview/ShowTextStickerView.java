package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.text.TextDrawer;

/** Puts finished texts as stickers on the sticker canvas it is given. */
public class ShowTextStickerView extends View {

    private StickerCanvasView canvasView;

    public ShowTextStickerView(Context context) {
        this(context, null);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    /** Shows or hides the canvas the texts are drawn on. */
    public void setSurfaceVisibility(int visibility) {
        if (canvasView != null) {
            canvasView.setVisibility(visibility);
        }
    }

    /** Adds the text as a sticker centred on the canvas, at most half its width. */
    public void addTextSticker(TextDrawer textDrawer) {
        Bitmap bitmap = textDrawer.createTextBitmap();
        if (canvasView == null || bitmap == null) {
            return;
        }
        int width = canvasView.getWidth();
        int height = canvasView.getHeight();
        StickerItem item = new StickerItem(width);
        item.setBitmap(bitmap);
        float scale = Math.min(1f, width / 2f / bitmap.getWidth());
        Matrix scaleM = new Matrix();
        scaleM.postScale(scale, scale);
        Matrix moveM = new Matrix();
        moveM.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvasView.addSticker(item, new Matrix(), moveM, scaleM);
        canvasView.clearSelection();
    }
}
