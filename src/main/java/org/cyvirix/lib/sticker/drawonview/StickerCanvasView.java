/*
 * Keeps an ordered list of StickerItem objects, each placed by its own matrix, and draws them in
 * list order so later ones lie on top. A touch-down chooses a mode that MOVE and UP then act on,
 * and StickerStateListener hears of selection, edits, delete taps and double taps. The same
 * matrices render the stickers into one picture or into separate ones written as PNG files. Ids
 * from addSticker drive the id-based lookups.
 */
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.sticker.output.SavedSticker;
import org.cyvirix.lib.sticker.util.StickerStateListener;

/**
 * A transparent layer that holds stickers. A tap selects the sticker under the finger (the
 * selected one gets a frame, a delete button at its top-left and a scale/turn handle at its
 * bottom-right); dragging moves it, the handle scales and turns it, a double tap reports an
 * edit. A tap on no sticker clears the selection and is left to the views below.
 */
public class StickerCanvasView extends View {

    /**
     * Longest gap, measured in event times, between one tap's release and the next that counts as
     * a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    /**
     * List order is drawing order; hit tests walk it backwards so the topmost sticker wins.
     */
    private final List<StickerItem> stickers = new ArrayList<StickerItem>();
    private StickerItem selected;
    private StickerStateListener callback;
    /**
     * Never reset, not even by clearStickers or setupStickers, so ids stay unique for the life of
     * the view.
     */
    private int nextId = 1;
    private Paint bitmapPaint;
    private Paint framePaint;
    private Paint handlePaint;
    private float handleRadius;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * Set once a move has changed the selected sticker; a changed gesture never counts as a tap.
     */
    private boolean changed;
    private StickerItem lastTapped;
    private long lastUpTime;

    public StickerCanvasView(Context context) {
        super(context);
        setupCanvas();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupCanvas();
    }

    /**
     * Must run before drawing, since onDraw and near use these paints and the radius; both
     * constructors call it. 12 dp gives a 24 px radius at density 2.
     */
    public void setupCanvas() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float density = getResources().getDisplayMetrics().density;
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleRadius = 12 * density;
    }

    public void setupStickers() {
        stickers.clear();
        selected = null;
    }

    public void setStickerCallBack(StickerStateListener callback) {
        this.callback = callback;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /**
     * Adds a sticker placed by scale, then translate, then base. Returns its id (1, 2, …).
     */
    public int addSticker(StickerItem item, Matrix base, Matrix translate, Matrix scale) {
        // The item's own matrix is overwritten: scale first, then translate, then base, because
        // each postConcat applies after what is already there.
        Matrix m = item.matrix;
        m.set(scale);
        m.postConcat(translate);
        m.postConcat(base);
        item.id = nextId++;
        stickers.add(item);
        invalidate();
        return item.id;
    }

    /**
     * Drops the selection without a redraw or callback, so the frame stays until the next
     * invalidate.
     */
    public void clearSelection() {
        selected = null;
    }

    public void clearStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    public void removeCurSelectedSticker() {
        if (selected != null) {
            stickers.remove(selected);
            selected = null;
            invalidate();
        }
    }

    /**
     * An unknown id clears the selection, and no redraw is requested.
     */
    public void setCurSelected(int id) {
        selected = find(id);
    }

    /**
     * Showing and hiding change visibility without a redraw, and unknown ids are ignored.
     */
    public void showSticker(int id) {
        StickerItem item = find(id);
        if (item != null) {
            item.setVisible(true);
        }
    }

    public void hideSticker(int id) {
        StickerItem item = find(id);
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * The live list is returned, so changes to it affect drawing and hit testing.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }

    private StickerItem find(int id) {
        for (StickerItem item : stickers) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The shown stickers, each where its matrix puts it. */
    private void drawStickers(Canvas canvas) {
        for (StickerItem item : stickers) {
            Bitmap bitmap = item.getBitmap();
            if (item.isVisible() && bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, item.matrix, bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected != null && selected.isVisible() && stickers.contains(selected)) {
            // Frame lines join the points mapCorner gives for (0,0), (1,0), (1,1) and (0,1). The
            // red circle with a cross sits on (0,0) and the blue one on (1,1), the same points
            // onTouchEvent tests.
            float[] tl = selected.mapCorner(0, 0);
            float[] tr = selected.mapCorner(1, 0);
            float[] br = selected.mapCorner(1, 1);
            float[] bl = selected.mapCorner(0, 1);
            canvas.drawLine(tl[0], tl[1], tr[0], tr[1], framePaint);
            canvas.drawLine(tr[0], tr[1], br[0], br[1], framePaint);
            canvas.drawLine(br[0], br[1], bl[0], bl[1], framePaint);
            canvas.drawLine(bl[0], bl[1], tl[0], tl[1], framePaint);
            handlePaint.setColor(0xFFE53935);
            canvas.drawCircle(tl[0], tl[1], handleRadius, handlePaint);
            handlePaint.setColor(0xFF1E88E5);
            canvas.drawCircle(br[0], br[1], handleRadius, handlePaint);
            float d = handleRadius / 2;
            canvas.drawLine(tl[0] - d, tl[1] - d, tl[0] + d, tl[1] + d, framePaint);
            canvas.drawLine(tl[0] - d, tl[1] + d, tl[0] + d, tl[1] - d, framePaint);
        }
    }

    private boolean near(float[] p, float x, float y) {
        float dx = p[0] - x, dy = p[1] - y;
        // 2.25 is 1.5 squared, so the touch area reaches 1.5 times the drawn radius: 36 px for a
        // 24 px circle.
        return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            changed = false;
            lastX = x;
            lastY = y;
            // Handles are tested before any sticker, delete before scale, so a handle wins even
            // where it overlaps another sticker.
            if (selected != null && selected.isVisible() && near(selected.mapCorner(0, 0), x, y)) {
                mode = MODE_DELETE;
                return true;
            }
            if (selected != null && selected.isVisible() && near(selected.mapCorner(1, 1), x, y)) {
                mode = MODE_ZOOM;
                return true;
            }
            StickerItem hit = null;
            for (int i = stickers.size() - 1; i >= 0; i--) {
                StickerItem item = stickers.get(i);
                if (item.isVisible() && item.contains(x, y)) {
                    hit = item;
                    break;
                }
            }
            if (hit == null) {
                mode = MODE_NONE;
                if (selected != null) {
                    selected = null;
                    invalidate();
                    if (callback != null) {
                        callback.noStickerSelected();
                    }
                }
                // Returning false lets the views below take this touch, and this view gets no more
                // events of that gesture.
                return false;
            }
            mode = MODE_DRAG;
            // stickerSelected fires only when the selection changes, while onImageDown fires on
            // every touch-down on a sticker.
            if (hit != selected) {
                selected = hit;
                if (callback != null) {
                    callback.stickerSelected(hit);
                }
            }
            if (callback != null) {
                callback.onImageDown(hit);
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (selected == null) {
                return false;
            }
            if (mode == MODE_DRAG) {
                // Moves by the finger's travel since the last event, applied after the existing
                // transform so it is in screen pixels.
                selected.matrix.postTranslate(x - lastX, y - lastY);
                changed = true;
            } else if (mode == MODE_ZOOM) {
                // Scale and turn are taken around the point mapCorner gives for (0.5, 0.5). A
                // distance of 100 before and 120 now gives scale 1.2, and the turn is the change
                // in the finger's angle around that point, in degrees.
                float[] c = selected.mapCorner(0.5f, 0.5f);
                double before = Math.hypot(lastX - c[0], lastY - c[1]);
                double after = Math.hypot(x - c[0], y - c[1]);
                // Within 1 px of that point the ratio and angle are unstable, so such moves change
                // nothing.
                if (before > 1 && after > 1) {
                    float scale = (float) (after / before);
                    float turn = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                            - Math.atan2(lastY - c[1], lastX - c[0]));
                    selected.matrix.postScale(scale, scale, c[0], c[1]);
                    selected.matrix.postRotate(turn, c[0], c[1]);
                    changed = true;
                }
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            if (mode == MODE_DELETE) {
                mode = MODE_NONE;
                // The delete callback fires only if the finger is still over the delete handle at
                // release; the sticker is not removed here.
                if (selected != null && near(selected.mapCorner(0, 0), x, y) && callback != null) {
                    callback.deleteButtonClicked();
                }
                invalidate();
                return true;
            }
            // A tap is a drag gesture with no change. A second tap on the same sticker within
            // DOUBLE_TAP_MS of the previous release reports a double tap and clears lastTapped, so
            // a third tap starts over.
            if (mode == MODE_DRAG && !changed) {
                long now = event.getEventTime();
                if (selected == lastTapped && now - lastUpTime <= DOUBLE_TAP_MS) {
                    lastTapped = null;
                    if (callback != null) {
                        callback.onDoubleClicked();
                    }
                } else {
                    lastTapped = selected;
                    lastUpTime = now;
                }
            }
            if (changed && callback != null) {
                callback.onStickerChanged();
            }
            mode = MODE_NONE;
            return true;
        case MotionEvent.ACTION_CANCEL:
            mode = MODE_NONE;
            return true;
        default:
            return mode != MODE_NONE;
        }
    }

    /** All shown stickers on one transparent picture of the canvas size. */
    public Bitmap getResultBitmap() {
        // A view that is not laid out yet has no size and gives null.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    /** Each sticker on its own picture at canvas scale, over the given background colour. */
    public List<SavedSticker> getResultStickers(int color) {
        List<SavedSticker> result = new ArrayList<SavedSticker>();
        for (StickerItem item : stickers) {
            // Every sticker is rendered, hidden ones included. render gives null for a sticker
            // without a usable bitmap, and that null is added to the list.
            result.add(render(item, 1f, color, null));
        }
        return result;
    }

    /**
     * Renders every sticker at outputWidth / canvas width and writes each to
     * folder/namePrefix_N.png. The list (with each sticker's place in the output) is returned at
     * once; the callback is called once on the main thread when all files are written.
     */
    public List<SavedSticker> saveStickersToSD(Context context, final String folder, String namePrefix,
            int outputWidth, final BitmapSaveCallback callback) {
        final List<SavedSticker> result = new ArrayList<SavedSticker>();
        // A 720 px wide canvas with outputWidth 1080 gives scale 1.5; an unmeasured view falls
        // back to 1.
        float scale = getWidth() > 0 ? outputWidth / (float) getWidth() : 1f;
        for (int i = 0; i < stickers.size(); i++) {
            // The number in the file name is the list index, so skipped stickers leave gaps in the
            // numbering.
            String path = new File(folder, namePrefix + "_" + i + ".png").getPath();
            SavedSticker saved = render(stickers.get(i), scale, Color.TRANSPARENT, path);
            if (saved != null) {
                result.add(saved);
            }
        }
        // The background job writes from its own copy, so changes to the returned list don't
        // change what is written.
        final List<SavedSticker> toWrite = new ArrayList<SavedSticker>(result);
        BitmapSaver.inBackground(new BitmapSaver.SaveJob() {
            @Override
            public File write() throws Exception {
                Exception error = null;
                new File(folder).mkdirs();
                for (SavedSticker s : toWrite) {
                    // A failed file doesn't stop the others. After all have been tried, the last
                    // error is thrown so that the callback sees a failure.
                    try {
                        BitmapSaver.compress(s.getBitmap(), new File(s.getFilePath()), Bitmap.CompressFormat.PNG, 100);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                if (error != null) {
                    throw error;
                }
                return new File(folder);
            }
        }, callback);
        return result;
    }

    private SavedSticker render(StickerItem item, float scale, int background, String path) {
        Bitmap bitmap = item.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        RectF bounds = item.getBounds();
        // The output covers the sticker's bounds, rounded up and at least 1 px, so bounds of 200.4
        // x 100 at scale 1.5 give 301 x 150.
        int w = Math.max(1, (int) Math.ceil(bounds.width() * scale));
        int h = Math.max(1, (int) Math.ceil(bounds.height() * scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(background);
        // Works on a copy of the placement, moved so the bounds' top-left lands at the origin and
        // then scaled; the item's own matrix stays untouched.
        Matrix m = new Matrix(item.matrix);
        m.postTranslate(-bounds.left, -bounds.top);
        m.postScale(scale, scale);
        canvas.drawBitmap(bitmap, m, bitmapPaint);
        // The stored position is the bounds' top-left at output scale, so left 100 and top 50 at
        // scale 1.5 give 150, 75.
        return new SavedSticker(item.id, path, Math.round(bounds.left * scale), Math.round(bounds.top * scale), out);
    }
}
