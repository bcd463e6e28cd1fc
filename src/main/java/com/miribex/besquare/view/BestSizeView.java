/*
 * Draws the editor's square in layers: a background drawable or solid colour, the photo through
 * one matrix with its optional edge effects, a light leak in screen mode, a cached border bitmap,
 * then stickers. The same drawSquare serves onDraw, which uses the smaller side of the view, and
 * renderResult, which draws into a new bitmap of any size, so positions are kept as fractions and
 * scale factors rather than pixels. Setters only change state and invalidate, recycling the
 * bitmaps the view owns when they are replaced and in dispose. Filtering runs on a worker thread
 * and posts back to the UI thread.
 */
package com.miribex.besquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.besquare.lib.border.BorderResource;
import com.miribex.besquare.manager.HueFilters;
import com.miribex.libbecollage.frame.res.border.FrameRenderer;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The square canvas of the editor: a square background (colour, gradient, image, blur, mosaic),
 * the photo fitted inside it (filtered, mirrored, rotated, zoomed, with one edge effect), a light
 * leak, a nine-piece border and stickers. renderResult draws the same square, with the text tags,
 * at any size.
 */
public class BestSizeView extends View {

    public interface OnGetResultBitmapListener {
        void onGetResultBitmap(Bitmap result);

        void onGetResultFinished();
    }

    /** The solid colour last chosen as background. */
    public int backgroundColor = Color.WHITE;

    private OnGetResultBitmapListener resultListener;
    /**
     * Main-looper handler through which filter and render results reach their listeners on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * pictureBitmap is never recycled by this view, even in dispose; filteredBitmap and
     * blurredPicture are derived from it and dropped whenever it changes.
     */
    private Bitmap pictureBitmap;
    private Bitmap filteredBitmap;
    private Drawable squareBackground;
    private ColorFilter hueFilter;
    /**
     * scale and zoomScale multiply together in photoMatrix; setOrignial resets only scale.
     */
    private float scale = 1f;
    private float zoomScale = 1f;
    /**
     * In degrees; rotate keeps it between -359 and 359 through %, while rotateTo stores any value.
     */
    private int rotation = 0;
    private boolean mirrored = false;
    private boolean showGridLine = false;
    /**
     * Edge effects; several can be on at once, and all of them share effectLevel.
     */
    private boolean shadow, feather, overlapping, blurOverlay, overlay;
    private int effectLevel;
    /**
     * Quarter-size blurred photo for blurOverlay, built on the first draw that needs it and kept
     * until the picture changes.
     */
    private Bitmap blurredPicture;
    private BorderResource border;
    /**
     * The border rendered at the last drawn square size.
     */
    private Bitmap borderBitmap;
    private Bitmap lightBitmap;
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker draggedSticker;
    private float lastX, lastY;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** A sticker: its bitmap, centre and width as fractions of the square's side. */
    private static class Sticker {
        Bitmap bitmap;
        float cx = 0.5f, cy = 0.5f, width = 0.3f;

        /**
         * Height follows the bitmap's aspect ratio. E.g. size 1000, width 0.3 and a 200x100 bitmap
         * give w 300 and h 150, so centred at 500,500 the bounds run from 350,425 to 650,575.
         */
        RectF bounds(int size) {
            float w = width * size;
            float h = w * bitmap.getHeight() / bitmap.getWidth();
            return new RectF(cx * size - w / 2, cy * size - h / 2, cx * size + w / 2, cy * size + h / 2);
        }
    }

    public BestSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software drawing, because the shadow's BlurMaskFilter is ignored under hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        this.resultListener = listener;
    }

    public void setPictureBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
        // The filtered and blurred copies belong to the old picture, so they are recycled; the new
        // picture itself stays with the caller.
        recycle(filteredBitmap);
        filteredBitmap = null;
        recycle(blurredPicture);
        blurredPicture = null;
        invalidate();
    }

    /** framed is true for the double-blur background, which already holds a framed copy. */
    public void setSquareBackground(Drawable drawable, boolean framed) {
        // Setting the same drawable again must not recycle it, or the view would go on to draw a
        // recycled bitmap.
        if (squareBackground != drawable) {
            recycleDrawable(squareBackground);
        }
        squareBackground = drawable;
        invalidate();
    }

    /** A blurred copy of the photo fills the square; level 0-1 gives a radius of up to 55. */
    public void setBlurBackground(float level, boolean apply) {
        if (pictureBitmap == null || pictureBitmap.isRecycled()) {
            return;
        }
        // The blur runs on a copy scaled toward 300 by 300, which the drawable then stretches over
        // the square.
        Bitmap small = BitmapLoader.scaleBitmap(pictureBitmap, 300, 300);
        // E.g. level 0.5 gives (int) 27.5, a radius of 27; level 0 gives 0.
        Bitmap blurred = FastBlurFilter.blur(small, (int) (55 * level), true);
        setSquareBackground(new BitmapDrawable(getResources(), blurred), false);
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setOrignial() {
        setScale(1f);
    }

    /** Rotates the background's hues by the given degrees; 0 leaves them. */
    public void setHueValue(int hue) {
        // 0 clears the filter, so drawSquare draws the background unchanged.
        hueFilter = hue == 0 ? null : HueFilters.createHueFilter(hue);
        invalidate();
    }

    public void setShadow(boolean on, BorderResource effectRes) {
        shadow = on;
        setEffectLevel(effectRes);
    }

    public void setFeatherBitmap(boolean on, BorderResource effectRes) {
        feather = on;
        setEffectLevel(effectRes);
    }

    public void setOverlapping(boolean on, BorderResource effectRes) {
        overlapping = on;
        setEffectLevel(effectRes);
    }

    public void setBlurOverlay(boolean on, BorderResource effectRes) {
        blurOverlay = on;
        setEffectLevel(effectRes);
    }

    public void setOverlay(boolean on, BorderResource effectRes) {
        overlay = on;
        setEffectLevel(effectRes);
    }

    private void setEffectLevel(BorderResource effectRes) {
        // Every effect setter takes the level from its effect entry; a null entry resets the level
        // to 0.
        effectLevel = effectRes != null ? effectRes.getLevel() : 0;
        invalidate();
    }

    public void resetBorder() {
        border = null;
        recycle(borderBitmap);
        borderBitmap = null;
        invalidate();
    }

    /** A nine-piece border along the square's edges; one without pieces (ORI) removes it. */
    public void setBorder(BorderResource border, BorderResource effectRes) {
        resetBorder();
        // The left piece is fetched only to test whether the border has images, then recycled; the
        // full frame is built later in drawSquare at the drawn size.
        Bitmap piece = border != null ? border.getLeftBitmap() : null;
        if (piece != null) {
            piece.recycle();
            this.border = border;
        }
        invalidate();
    }

    /** Filters the photo off the UI thread; the listener is told on the UI thread. */
    public void setFilter(final WBRes filterRes, final OnFilterFinishedListener listener) {
        // Captures the picture at call time, so a later setPictureBitmap does not change what gets
        // filtered.
        final Bitmap source = pictureBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A resource that is not a FilterRes, or a missing or recycled picture, yields
                // null, and drawSquare then falls back to the unfiltered picture.
                final Bitmap filtered = filterRes instanceof FilterRes && source != null && !source.isRecycled()
                        ? ((FilterRes) filterRes).filter(source) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swapped on the UI thread, so onDraw never sees a half-set value; when
                        // calls overlap, the last one to finish wins.
                        recycle(filteredBitmap);
                        filteredBitmap = filtered;
                        invalidate();
                        if (listener != null) {
                            listener.postFinished();
                        }
                    }
                });
            }
        }).start();
    }

    /** Lays the leak's image over the square in screen mode; one without an image removes it. */
    public void setLightBitmap(WBImageRes leak) {
        // The view takes ownership of the returned bitmap and recycles it on the next call or in
        // dispose.
        recycle(lightBitmap);
        lightBitmap = leak != null ? leak.getImageBitmap() : null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds a sticker in the middle of the square, a third of its side wide; it can be dragged. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        // Later stickers draw on top and are hit first in onTouchEvent.
        stickers.add(sticker);
        invalidate();
    }

    public void mirror() {
        mirrored = !mirrored;
        invalidate();
    }

    public void rotate(int degrees) {
        // E.g. 270 plus 90 gives 0, and -90 from 0 gives -90, which draws the same as 270.
        rotation = (rotation + degrees) % 360;
        invalidate();
    }

    public void rotateTo(int degrees) {
        rotation = degrees;
        invalidate();
    }

    public void zoom(float factor) {
        // Cumulative: two zooms by 1.1 give 1.21.
        zoomScale *= factor;
        invalidate();
    }

    public void setShowGridLine(boolean show) {
        showGridLine = show;
        invalidate();
    }

    /**
     * Draws the square with the tags of tagView at size x size pixels and hands the bitmap to the
     * listener on the UI thread.
     */
    public void renderResult(int size, BestDragSnapView tagView) {
        // The caller owns the result; this view never recycles it.
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawSquare(canvas, size);
        if (tagView != null && tagView.getWidth() > 0) {
            // Tag positions are in the tag view's pixels, so they are scaled by size over its
            // width; e.g. 1280 over 640 gives 2.
            float s = (float) size / tagView.getWidth();
            for (int i = 0; i < tagView.getChildCount(); i++) {
                View tag = tagView.getChildAt(i);
                canvas.save();
                canvas.scale(s, s);
                // Layout position plus drag translation, matching where BestDragSnapView shows the
                // tag.
                canvas.translate(tag.getLeft() + tag.getTranslationX(), tag.getTop() + tag.getTranslationY());
                tag.draw(canvas);
                canvas.restore();
            }
        }
        // Always posted, so the listener runs only after this method has returned, even when it is
        // called on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onGetResultBitmap(result);
                    resultListener.onGetResultFinished();
                }
            }
        });
    }

    /**
     * Recycles every bitmap the view made or was handed except the picture, whose reference is
     * only dropped; afterwards the view draws the plain background colour until new content is
     * set.
     */
    public void dispose() {
        recycle(filteredBitmap);
        filteredBitmap = null;
        recycle(blurredPicture);
        blurredPicture = null;
        recycleDrawable(squareBackground);
        squareBackground = null;
        resetBorder();
        recycle(lightBitmap);
        lightBitmap = null;
        for (Sticker sticker : stickers) {
            recycle(sticker.bitmap);
        }
        stickers.clear();
        pictureBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into the top-left square of side min(width, height); nothing is drawn while the
        // view is unmeasured.
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        drawSquare(canvas, size);
        if (showGridLine) {
            // Rule-of-thirds grid at one and two thirds of the side, drawn on screen only and
            // never by renderResult.
            Paint grid = new Paint();
            grid.setColor(Color.WHITE);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(size * i / 3f, 0, size * i / 3f, size, grid);
                canvas.drawLine(0, size * i / 3f, size, size * i / 3f, grid);
            }
        }
    }

    private void drawSquare(Canvas canvas, int size) {
        if (squareBackground != null) {
            // The drawable's bounds are restored afterwards, so sizing it for a render of another
            // size does not carry over to the on-screen draw.
            Rect old = squareBackground.copyBounds();
            squareBackground.setBounds(0, 0, size, size);
            squareBackground.setColorFilter(hueFilter);
            squareBackground.draw(canvas);
            squareBackground.setBounds(old);
        } else {
            canvas.drawColor(backgroundColor);
        }
        // The filter result, when present, replaces the picture.
        Bitmap photo = filteredBitmap != null ? filteredBitmap : pictureBitmap;
        if (photo != null && !photo.isRecycled()) {
            drawPhoto(canvas, photo, size);
        }
        if (lightBitmap != null && !lightBitmap.isRecycled()) {
            Paint screen = new Paint(Paint.FILTER_BITMAP_FLAG);
            screen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(lightBitmap, null, new Rect(0, 0, size, size), screen);
        }
        if (border != null) {
            // Cached per size, so alternating between the on-screen size and a render size
            // rebuilds the frame on each switch.
            if (borderBitmap == null || borderBitmap.getWidth() != size) {
                recycle(borderBitmap);
                borderBitmap = FrameRenderer.createFrameBitmap(getContext(), size, size, border, null);
            }
            // A null frame is skipped, leaving the square without a border.
            if (borderBitmap != null) {
                canvas.drawBitmap(borderBitmap, 0, 0, null);
            }
        }
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, null, sticker.bounds(size), bitmapPaint);
        }
    }

    /** The photo fitted in the square, then scaled, zoomed, mirrored and turned about the middle. */
    private Matrix photoMatrix(Bitmap photo, int size, float extraScale) {
        // The fit scale maps the longer side onto the square, then scale, zoom and extraScale
        // multiply it. E.g. a 2000x1500 photo in a 1000 square gets 0.5, so it shows as 1000x750
        // with 125 px bands above and below.
        float s = (float) size / Math.max(photo.getWidth(), photo.getHeight()) * scale * zoomScale * extraScale;
        Matrix m = new Matrix();
        // Order matters: centring on the origin first makes the mirror, scale and rotation all
        // pivot on the photo's middle before it moves to the square's centre.
        m.postTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        m.postScale(mirrored ? -s : s, s);
        m.postRotate(rotation);
        m.postTranslate(size / 2f, size / 2f);
        return m;
    }

    private void drawPhoto(Canvas canvas, Bitmap photo, int size) {
        Matrix m = photoMatrix(photo, size, 1f);
        RectF photoRect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        // Effect sizes are in hundredths of the photo's shorter side in bitmap pixels, so they
        // scale with the photo. E.g. 1500 px gives a unit of 15, and level 3 gives a shadow blur
        // of 90 and a band of 120.
        float unit = Math.min(photo.getWidth(), photo.getHeight()) / 100f;
        // Drawn before the layer so it sits beneath the photo, offset 2 units right and down in
        // photo space so that it follows mirror and rotation.
        if (shadow) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x99000000);
            paint.setMaskFilter(new BlurMaskFilter((3 + effectLevel) * unit, BlurMaskFilter.Blur.NORMAL));
            canvas.save();
            canvas.concat(m);
            canvas.translate(2 * unit, 2 * unit);
            canvas.drawRect(photoRect, paint);
            canvas.restore();
        }
        // A ghost copy 15% larger behind the photo, with alpha from 60 at level 0 to 150 at level
        // 9.
        if (overlapping) {
            Paint ghost = new Paint(bitmapPaint);
            ghost.setAlpha(60 + 10 * effectLevel);
            canvas.drawBitmap(photo, photoMatrix(photo, size, 1.15f), ghost);
        }
        // The photo gets its own layer so that the DST_OUT fades erase only the photo and leave
        // the background beneath intact.
        int layer = canvas.saveLayer(null, null);
        canvas.drawBitmap(photo, m, bitmapPaint);
        // The effects below draw in photo coordinates by concatenating the same matrix.
        canvas.save();
        canvas.concat(m);
        float band = (5 + effectLevel) * unit;
        // Each of the four bands runs from opaque black at the edge to transparent inward; under
        // DST_OUT this erases the photo at the edge and leaves it untouched further in.
        if (feather) {
            Paint fade = new Paint();
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            float w = photoRect.right, h = photoRect.bottom;
            drawFade(canvas, fade, 0, 0, band, 0, new RectF(0, 0, band, h));
            drawFade(canvas, fade, w, 0, w - band, 0, new RectF(w - band, 0, w, h));
            drawFade(canvas, fade, 0, 0, 0, band, new RectF(0, 0, w, band));
            drawFade(canvas, fade, 0, h, 0, h - band, new RectF(0, h - band, w, h));
        }
        if (blurOverlay) {
            // Blurred at a quarter size with radius 6, once per picture, with at least 1 px per
            // side.
            if (blurredPicture == null) {
                Bitmap small = BitmapLoader.scaleBitmap(photo, Math.max(1, photo.getWidth() / 4),
                        Math.max(1, photo.getHeight() / 4));
                blurredPicture = FastBlurFilter.blur(small, 6, true);
            }
            canvas.save();
            // The DIFFERENCE clip keeps only the outer band, so the blurred copy covers the edges
            // while the sharp middle shows through.
            canvas.clipRect(photoRect.left + band, photoRect.top + band, photoRect.right - band, photoRect.bottom - band,
                    Region.Op.DIFFERENCE);
            canvas.drawBitmap(blurredPicture, null, photoRect, bitmapPaint);
            canvas.restore();
        }
        if (overlay) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the photo's edge, so half of its width, one band, falls
            // inside the photo and half outside.
            frame.setStrokeWidth(band * 2);
            frame.setColor(0x66000000);
            canvas.drawRect(photoRect, frame);
        }
        // Pops the matrix save, then the layer, which composites the finished photo onto the
        // background.
        canvas.restore();
        canvas.restoreToCount(layer);
    }

    private static void drawFade(Canvas canvas, Paint paint, float x0, float y0, float x1, float y1, RectF rect) {
        // The paint is shared across the four calls, each replacing its shader with a clamped
        // gradient from the edge inward.
        paint.setShader(new LinearGradient(x0, y0, x1, y1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = Math.min(getWidth(), getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedSticker = null;
                // Searched from last to first so the topmost sticker is picked; while the view is
                // unmeasured nothing is hit.
                for (int i = stickers.size() - 1; i >= 0 && size > 0; i--) {
                    if (stickers.get(i).bounds(size).contains(event.getX(), event.getY())) {
                        draggedSticker = stickers.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when no sticker is hit means this view gets no further events of
                // that gesture.
                return draggedSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (draggedSticker != null) {
                    // Moves are stored as fractions of the side so the sticker keeps its place at
                    // any render size.
                    draggedSticker.cx += (event.getX() - lastX) / size;
                    draggedSticker.cy += (event.getY() - lastY) / size;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return draggedSticker != null;
            default:
                // Up, cancel and any other action end the drag.
                draggedSticker = null;
                return super.onTouchEvent(event);
        }
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static void recycleDrawable(Drawable drawable) {
        // Only bitmap drawables hold a bitmap to free; other drawables are left as they are.
        if (drawable instanceof BitmapDrawable) {
            recycle(((BitmapDrawable) drawable).getBitmap());
        }
    }
}
