/*
 * Lays out one Cell per template rectangle and draws the collage from bottom to top. Cells sit at
 * child indexes 0..n-1, below the frame and sticker views added in the constructor.
 * setCollageStyle creates or removes cells; setCollageImages gives them bitmaps; onLayout places
 * them through layoutCells. A GestureDetector handles selecting, panning and starting an exchange,
 * and onTouchEvent finishes the exchange on release. dispatchDraw paints shadows under the cells,
 * and getOutputBitmap draws the whole view into a scaled bitmap. Selection-based calls such as
 * rotateImage and setFilter act on the cell last tapped.
 */
package com.miribex.libbecollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.besquare.manager.HueFilters;
import com.miribex.libbecollage.frame.FramesViewProcess;
import com.miribex.libbecollage.frame.res.FrameBorderRes;
import com.miribex.libbecollage.resource.background.BackgroundGroupRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.sticker.util.StickerStateListener;

/**
 * The collage: a background, one cell per photo placed by a template, a frame and the sticker
 * canvas, from bottom to top. A tap selects a photo for editing, a long press on one photo and a
 * release on another swaps them, and a drag moves a photo inside its cell.
 */
public class TemplateView extends FrameLayout {

    public interface SubLayoutListener {
        void removeSubLayout(RelativeLayout view);
    }

    public interface PhotoEditListener {
        void onShowEdit(RelativeLayout cell);

        void onHideEdit(RelativeLayout cell);
    }

    public interface OnExchangeStartListener {
        void onExchangeStart(View view, int position, String text);
    }

    public interface OnExchangeEndListener {
        void onExchangeEnd(View view, String text);
    }

    public interface OnOutputListener {
        void onOutputBitmap(Bitmap bitmap);
    }

    public int imageCount;
    /**
     * The list given to setBitmapList, applied again to cells when a new template is set.
     */
    public List<Bitmap> bitmaps;
    public PhotoEditListener photoEditListener;
    public OnExchangeStartListener exchangeStartListener;
    public OnExchangeEndListener exchangeEndListener;

    private TemplateRes template;
    private final List<Cell> cells = new ArrayList<>();
    private final FramesViewProcess frameView;
    private final StickerCanvasView stickerView;
    private final GestureDetector gestures;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShowTextStickerView showTextView;
    private Bitmap backgroundBitmap;
    /**
     * The cell last tapped. rotateImage, mirrorImage, setFilter and the filter position calls do
     * nothing while it is null.
     */
    private Cell selected;
    /**
     * Set by a long press and cleared on up or cancel. While it is set, scrolling does not pan any
     * photo.
     */
    private Cell exchangeSource;
    /**
     * Pixels between neighbouring cells. outerBorder below is the margin between the cells and the
     * view's edges.
     */
    private int innerBorder;
    private int outerBorder;
    private int cornerRadius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowValue;
    private float hue;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        frameView = new FramesViewProcess(context);
        // The frame and sticker views are added first. Cells are later inserted at lower indexes,
        // so the frame and stickers always draw over the photos.
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView = new StickerCanvasView(context);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The shadows are drawn from a white rounded rectangle with a shadow layer, placed under
        // each cell.
        shadowPaint.setColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a cell selects it and calls onShowEdit, again if it was already
                // selected. A tap outside every cell drops the selection and calls onHideEdit for
                // the previous cell.
                Cell cell = cellAt(e.getX(), e.getY());
                if (cell != null) {
                    selected = cell;
                    if (photoEditListener != null) {
                        photoEditListener.onShowEdit(cell);
                    }
                } else if (selected != null) {
                    Cell old = selected;
                    selected = null;
                    if (photoEditListener != null) {
                        photoEditListener.onHideEdit(old);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Cell cell = cellAt(e.getX(), e.getY());
                // With a single cell there is nothing to swap with, so no exchange starts.
                if (cell != null && cells.size() > 1) {
                    exchangeSource = cell;
                    // The source is dimmed until release, when onTouchEvent restores full alpha.
                    cell.setAlpha(0.6f);
                    if (exchangeStartListener != null) {
                        exchangeStartListener.onExchangeStart(cell, cells.indexOf(cell), "");
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The photo that pans is the one under the gesture's first touch, so dragging past
                // its edge keeps moving the same photo. dx is the previous position minus the
                // current one, so subtracting it makes the photo follow the finger; onDraw limits
                // the range.
                Cell cell = exchangeSource == null && e1 != null ? cellAt(e1.getX(), e1.getY()) : null;
                if (cell != null) {
                    cell.panX -= dx;
                    cell.panY -= dy;
                    cell.invalidate();
                }
                return true;
            }
        });
    }

    // ----- template and layout -----

    /** Lays out the cells of res (null keeps the current template) in the view; note height first. */
    public void setCollageStyle(TemplateRes res, int height, int width) {
        // With a null res the cells stay as they are and are only laid out again.
        if (res != null) {
            template = res;
            int count = res.getCells().length;
            // Extra cells are taken from the end; their edits are freed before the view goes.
            while (cells.size() > count) {
                Cell cell = cells.remove(cells.size() - 1);
                cell.release();
                removeView(cell);
            }
            while (cells.size() < count) {
                Cell cell = new Cell(getContext());
                // Inserting at index cells.size() keeps every cell below the frame and sticker
                // views.
                addView(cell, cells.size());
                cells.add(cell);
            }
            if (bitmaps != null) {
                // With reset false, only cells without a source get an image, so existing cells
                // keep their photos and edits.
                setCollageImages(bitmaps, false);
            }
        }
        // Before the first layout pass the view has no width, so the cells get bounds from the
        // given size; the argument order is height, then width.
        if (getWidth() == 0) {
            layoutCells(width, height);
        }
        requestLayout();
        invalidate();
    }

    public void setBitmapList(List<Bitmap> list) {
        bitmaps = list;
    }

    /** Puts image i into cell i; reset drops each cell's edits and position. */
    public void setCollageImages(List<Bitmap> list, boolean reset) {
        // The loop stops at the shorter of the two lists; cells beyond the list keep whatever they
        // had.
        for (int i = 0; i < cells.size() && i < list.size(); i++) {
            Cell cell = cells.get(i);
            // Without reset, a cell that already has a source keeps it along with its edits and
            // pan.
            if (reset || cell.source == null) {
                cell.release();
                cell.source = list.get(i);
            }
            cell.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after FrameLayout's own layout, so the cells end up at the template rectangles
        // rather than FrameLayout's default positions.
        layoutCells(right - left, bottom - top);
    }

    /** Cell rectangles: the template scaled into the box less the outer border, cells inner px apart. */
    private void layoutCells(int width, int height) {
        if (template == null || width <= 0 || height <= 0) {
            return;
        }
        RectF[] rects = template.getCells();
        float w = width - 2f * outerBorder;
        float h = height - 2f * outerBorder;
        // Half the inner border is taken from each side inside the collage, which leaves a gap of
        // innerBorder between neighbours. For width 1000, outer 20, inner 10 and "r2", w = 960.
        // The left cell spans 20 to 495 and the right cell spans 505 to 980.
        float half = innerBorder / 2f;
        for (int i = 0; i < cells.size(); i++) {
            // Indexing by cell is valid because setCollageStyle keeps the cell count equal to the
            // template's rectangle count.
            RectF f = rects[i];
            int l = Math.round(outerBorder + f.left * w + (f.left > 0 ? half : 0));
            int t = Math.round(outerBorder + f.top * h + (f.top > 0 ? half : 0));
            int r = Math.round(outerBorder + f.right * w - (f.right < 1 ? half : 0));
            int b = Math.round(outerBorder + f.bottom * h - (f.bottom < 1 ? half : 0));
            Cell cell = cells.get(i);
            cell.measure(MeasureSpec.makeMeasureSpec(Math.max(0, r - l), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, b - t), MeasureSpec.EXACTLY));
            // Math.max keeps each edge pair ordered when the borders are wider than a cell.
            cell.layout(l, t, Math.max(l, r), Math.max(t, b));
            // Each cell turns about its own centre, the default pivot.
            cell.setRotation(rotationDegree);
        }
    }

    private Cell cellAt(float x, float y) {
        // Searching from the last cell makes the topmost cell win where cells overlap. The test
        // uses the unrotated layout bounds, even when rotationDegree is set.
        for (int i = cells.size() - 1; i >= 0; i--) {
            Cell c = cells.get(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                return c;
            }
        }
        return null;
    }

    /** -1 leaves that border as it is. */
    public void setBorderSize(int value, int inner, int outer) {
        // Any negative value leaves that border unchanged.
        if (inner >= 0) {
            innerBorder = inner;
        }
        if (outer >= 0) {
            outerBorder = outer;
        }
        // The layout pass that follows runs onLayout, which recomputes the cell rectangles with
        // the new borders.
        requestLayout();
        invalidate();
    }

    public void setCornerRadius(int px) {
        cornerRadius = px;
        refreshView();
    }

    public void setShadow(boolean on) {
        shadow = on;
        invalidate();
    }

    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        for (Cell cell : cells) {
            cell.setRotation(degree);
        }
        invalidate();
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    /** The collage keeps its place while the filter bar is open: nothing to do. */
    public void setFilterBarHeight(int px) {
    }

    public void refreshView() {
        for (Cell cell : cells) {
            cell.invalidate();
        }
        frameView.invalidate();
        stickerView.invalidate();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadow) {
            // shadowValue 0 gives a blur radius of 2 and 5 gives 12. The shadow is offset by half
            // the radius to the right and down, in translucent black.
            float radius = 2 + shadowValue * 2;
            shadowPaint.setShadowLayer(radius, radius / 2, radius / 2, 0x99000000);
            for (Cell c : cells) {
                canvas.save();
                // The canvas is turned about each cell's centre, so the shadow follows the rotated
                // cell.
                canvas.rotate(c.getRotation(), (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f);
                canvas.drawRoundRect(new RectF(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()),
                        cornerRadius, cornerRadius, shadowPaint);
                canvas.restore();
            }
        }
        // The children are drawn after the shadows, so the photos, frame and stickers cover them.
        super.dispatchDraw(canvas);
    }

    // ----- the selected photo -----

    public void clearSelection() {
        // This clears only the sticker selection; the selected photo stays selected.
        stickerView.clearSelection();
        invalidate();
    }

    /** Turns the selected photo by degrees. */
    public void rotateImage(float degrees) {
        if (selected != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // A 90 degree turn of a 400x300 photo gives a 300x400 edited bitmap, because
            // createBitmap fits the turned image.
            selected.transform(m);
        }
    }

    /** Flips the selected photo: 0 left to right, 180 upside down. */
    public void mirrorImage(float axis) {
        if (selected != null) {
            Matrix m = new Matrix();
            // Only an axis of exactly 0 flips left to right; any other value flips upside down.
            if (axis == 0f) {
                m.postScale(-1, 1);
            } else {
                m.postScale(1, -1);
            }
            selected.transform(m);
        }
    }

    public void setFilter(FilterRes res) {
        if (selected != null) {
            selected.filter = res;
            // The filter is applied to the current edited or source bitmap, and the result is kept
            // separately in filtered.
            selected.applyFilter();
        }
    }

    public void setCurFilterPos(int pos) {
        if (selected != null) {
            // This only records the filter bar position for getCurFilterPos; no filter is applied.
            selected.filterPos = pos;
        }
    }

    public int getCurFilterPos() {
        return selected == null ? 0 : selected.filterPos;
    }

    /** The filter bar closed; the filtered photo stays. */
    public void hideFilter() {
        refreshView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a long press on this same up or cancel has
        // already set exchangeSource.
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && exchangeSource != null) {
            Cell source = exchangeSource;
            exchangeSource = null;
            source.setAlpha(1f);
            // A cancel ends the exchange without swapping. An up over the source itself, or over
            // no cell, only restores its alpha.
            Cell target = action == MotionEvent.ACTION_UP ? cellAt(event.getX(), event.getY()) : null;
            if (target != null && target != source) {
                source.swapWith(target);
            }
            if (exchangeEndListener != null) {
                // The end listener is called whether or not a swap happened.
                exchangeEndListener.onExchangeEnd(source, "");
            }
        }
        // Returning true keeps every event of the gesture coming to this view.
        return true;
    }

    // ----- background -----

    /** A blurred photo as background; the previous such bitmap is recycled. */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        super.setBackground(drawable);
        // The old bitmap is recycled only if it is a different object and not yet recycled, so
        // passing the current bitmap again keeps it alive.
        if (backgroundBitmap != null && backgroundBitmap != bitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        super.setBackground(drawable);
    }

    /** Type 1: the image of res, tiled (TITLE) or stretched over the view (SCALE). */
    public void setBackground(int type, BackgroundGroupRes res) {
        // Any type other than 1, or a res without an image, leaves the background unchanged.
        Bitmap bitmap = type == 1 ? res.getImageBitmap() : null;
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Other fit types leave the BitmapDrawable stretched over the view's bounds.
        if (res.getFitType() == WBImageRes.FitType.TITLE) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        setBackgroundBitmapDrawable(drawable, bitmap);
    }

    /** Hue rotation in degrees (-180 to 180) for the next refreshBackground. */
    public void setHueValue(float hue) {
        this.hue = hue;
    }

    public void refreshBackground() {
        Drawable background = getBackground();
        if (background != null) {
            // The hue applies to whatever background is set, image or gradient. A hue of 0 removes
            // the colour filter.
            background.setColorFilter(hue == 0 ? null : HueFilters.createHueFilter(hue));
        }
        invalidate();
    }

    // ----- frame, stickers, text -----

    public void setFrameBorder(FrameBorderRes res) {
        // Before the first layout the size is 0, so this removes the frame.
        applyFrameBorder(res, getWidth(), getHeight());
    }

    /** The "ori" entry (no pieces and no whole image) means no frame. */
    public void applyFrameBorder(FrameBorderRes res, int width, int height) {
        // A res that is neither IMAGE nor has a left-top piece counts as no frame, as does a null
        // res or a zero size.
        if (res == null || (res.getBorderType() != FrameBorderRes.BorderType.IMAGE && res.getLeftTopImage() == null)
                || width <= 0 || height <= 0) {
            frameView.setBorderRes(null);
            return;
        }
        // The canvas size is set before setBorderRes, so the frame is built for the current
        // collage size.
        frameView.canvasWidth = width;
        frameView.canvasHeight = height;
        frameView.setBorderRes(res);
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    /** Hands the sticker layer's taps on: delete removes the selected sticker, the text view follows them. */
    public void setShowTextView(ShowTextStickerView view) {
        showTextView = view;
        stickerView.setStickerCallBack(new StickerStateListener() {
            // Each callback goes on to the text view. Only delete first removes the selected
            // sticker from the canvas itself.
            public void stickerSelected(StickerItem item) { showTextView.stickerSelected(item); }
            public void noStickerSelected() { showTextView.noStickerSelected(); }
            public void onImageDown(StickerItem item) { showTextView.onImageDown(item); }
            public void deleteButtonClicked() {
                stickerView.removeCurSelectedSticker();
                showTextView.deleteButtonClicked();
            }
            public void onDoubleClicked() { showTextView.onDoubleClicked(); }
            public void onStickerChanged() { showTextView.onStickerChanged(); }
        });
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    /** A sticker a fifth of the view wide, in the middle. */
    public void addSticker(Bitmap bitmap) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        StickerItem item = new StickerItem(width);
        item.setBitmap(bitmap);
        // For a view 1000x800 and an item 400 wide and 200 high, size = 200 and scale = 0.5. The
        // item is moved to (400, 350), which centres its 200x100 scaled box.
        float size = width / 5f;
        float scale = size / item.getWidth();
        Matrix scaleM = new Matrix();
        scaleM.postScale(scale, scale);
        Matrix moveM = new Matrix();
        moveM.postTranslate((width - size) / 2f, (height - item.getHeight() * scale) / 2f);
        stickerView.addSticker(item, new Matrix(), moveM, scaleM);
        // The new sticker is not left selected.
        stickerView.clearSelection();
    }

    // ----- output and release -----

    /** Draws the collage at size px on its longer side and hands it over on the UI thread. */
    public void getOutputBitmap(int size, final OnOutputListener listener) {
        clearSelection();
        int width = getWidth();
        int height = getHeight();
        // For a 1080x720 view and size 2048, scale is about 1.896, giving a 2048x1365 bitmap. A
        // size below the longer side shrinks the output.
        float scale = (float) size / Math.max(width, height);
        final Bitmap output = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(scale, scale);
        // draw includes the background, the shadows, the cells, the frame and the stickers, all
        // scaled.
        draw(canvas);
        // The listener is posted to the UI thread's queue, so it runs after this method returns
        // even though drawing has already finished.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onOutputBitmap(output);
            }
        });
    }

    public void releaseStickers() {
        stickerView.clearStickers();
    }

    /** Frees the frame, the background image and the edited photos (the loaded photos are the caller's). */
    public void releaseResources() {
        frameView.clear();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // The background is detached before recycling, so the view never draws a recycled
            // bitmap.
            super.setBackground(null);
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        for (Cell cell : cells) {
            // This frees only edited and filtered bitmaps; each cell's source stays with the
            // caller.
            cell.release();
        }
    }

    /** One photo: drawn to cover its cell, clipped to the corner radius. */
    class Cell extends RelativeLayout {
        /**
         * The caller's bitmap, never recycled by the cell. edited holds the rotate and mirror
         * result, and filtered holds the filter applied to the current base.
         */
        Bitmap source;
        Bitmap edited;
        Bitmap filtered;
        FilterRes filter;
        /**
         * The filter bar position, kept only for getCurFilterPos and cleared by release.
         */
        int filterPos;
        /**
         * The pan offset in pixels from the centred position, limited in onDraw.
         */
        float panX;
        float panY;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final Path clip = new Path();

        Cell(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; without this the photo would never be drawn.
            setWillNotDraw(false);
        }

        Bitmap base() {
            return edited != null ? edited : source;
        }

        void transform(Matrix m) {
            Bitmap base = base();
            if (base == null) {
                return;
            }
            // The new bitmap is built from the current base before the old edited bitmap is
            // recycled, so the source of the copy is still valid.
            Bitmap next = Bitmap.createBitmap(base, 0, 0, base.getWidth(), base.getHeight(), m, true);
            recycle(edited);
            edited = next;
            // The filter is applied again so the filtered bitmap follows the new edit.
            applyFilter();
        }

        void applyFilter() {
            recycle(filtered);
            // filtered stays null when there is no filter or no image, and onDraw then shows the
            // base.
            filtered = filter == null || base() == null ? null : filter.filter(base());
            invalidate();
        }

        void swapWith(Cell other) {
            // The photos, edits and filter state change places. The cells keep their positions and
            // sizes, and both pans reset to centred.
            Bitmap s = source, e = edited, f = filtered;
            FilterRes fr = filter;
            int fp = filterPos;
            source = other.source;
            edited = other.edited;
            filtered = other.filtered;
            filter = other.filter;
            filterPos = other.filterPos;
            other.source = s;
            other.edited = e;
            other.filtered = f;
            other.filter = fr;
            other.filterPos = fp;
            panX = panY = other.panX = other.panY = 0;
            invalidate();
            other.invalidate();
        }

        /**
         * The source is kept; callers that want a new photo assign it after this, as
         * setCollageImages does.
         */
        void release() {
            recycle(edited);
            recycle(filtered);
            edited = null;
            filtered = null;
            filter = null;
            filterPos = 0;
            panX = panY = 0;
        }

        private void recycle(Bitmap bitmap) {
            // The source is never recycled here, so edits and filters cannot free the caller's
            // bitmap.
            if (bitmap != null && bitmap != source && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The order of preference is filtered, then edited, then source.
            Bitmap shown = filtered != null ? filtered : base();
            int w = getWidth();
            int h = getHeight();
            if (shown == null || shown.isRecycled() || w == 0 || h == 0) {
                return;
            }
            // The larger ratio makes the image cover the cell. For a 300x200 cell and a 600x600
            // image, scale = 0.5, giving 300x300, so spareX = 0 and spareY = 50.
            float scale = Math.max((float) w / shown.getWidth(), (float) h / shown.getHeight());
            float spareX = (shown.getWidth() * scale - w) / 2;
            float spareY = (shown.getHeight() * scale - h) / 2;
            // The limited pan is written back, so scrolling past an edge is lost rather than
            // stored. With spareY = 50, panY stays within -50 to 50, and 0 shows the centre.
            panX = Math.max(-spareX, Math.min(spareX, panX));
            panY = Math.max(-spareY, Math.min(spareY, panY));
            matrix.setScale(scale, scale);
            matrix.postTranslate(-spareX + panX, -spareY + panY);
            canvas.save();
            // cornerRadius belongs to the enclosing TemplateView, so one radius applies to every
            // cell and to the shadows.
            if (cornerRadius > 0) {
                clip.reset();
                clip.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clip);
            }
            canvas.drawBitmap(shown, matrix, paint);
            canvas.restore();
        }
    }
}
