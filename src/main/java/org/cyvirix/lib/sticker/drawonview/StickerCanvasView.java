package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.item.StickerItem;

/** Draws stickers over its area; a touched sticker is selected and follows the finger. */
public class StickerCanvasView extends View {

    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerItem selected;
    private float lastX, lastY;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /** Places item by scale (m3), then translation (m2), then m; returns its index. */
    public int addSticker(StickerItem item, Matrix m, Matrix m2, Matrix m3) {
        item.matrix.set(m3);
        item.matrix.postConcat(m2);
        item.matrix.postConcat(m);
        stickers.add(item);
        invalidate();
        return stickers.size() - 1;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /** Removes every sticker and recycles its bitmap. */
    public void clearStickers() {
        for (StickerItem item : stickers) {
            Bitmap b = item.getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        stickers.clear();
        selected = null;
        invalidate();
    }

    private RectF bounds(StickerItem item) {
        RectF r = new RectF(0, 0, item.getWidth(), item.getHeight());
        item.matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : stickers) {
            Bitmap b = item.getBitmap();
            if (b != null && !b.isRecycled()) {
                canvas.drawBitmap(b, item.matrix, paint);
            }
        }
        if (selected != null) {
            canvas.drawRect(bounds(selected), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (bounds(stickers.get(i)).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return selected != null;
    }
}
