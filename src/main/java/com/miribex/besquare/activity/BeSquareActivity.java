/*
 * Drives a square photo editor screen: a picture loaded from the intent's "uri" extra is shown in
 * a BestSizeView, and tool buttons open bars in a shared tool container. The bars change the
 * filter, border, light leak, stickers, text tags, orientation and zoom, or the square's
 * background (color, gradient, image, blur, mosaic, double blur). Most bar openers first call
 * hideAllBars, which removes and disposes every bar and clears the toolOpened and tagInputOpen
 * flags, so one bar is open at a time. Long work is bracketed by showProcessing and
 * hideProcessing. Subclasses supply the two layout initializers and fill the empty hooks for back,
 * background change, result saving and result completion. exportResult starts rendering, and the
 * view reports back through onGetResultBitmap and onGetResultFinished.
 */
package com.miribex.besquare.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.besquare.activity.part.BestBackgroundBarView;
import com.miribex.besquare.activity.part.BestBlurAdjustView;
import com.miribex.besquare.activity.part.BestBorderBarView;
import com.miribex.besquare.activity.part.BestDoubleBlurAdjustView;
import com.miribex.besquare.activity.part.BestEditBarView;
import com.miribex.besquare.activity.part.BestFilterBarView;
import com.miribex.besquare.activity.part.BestLeakBarView;
import com.miribex.besquare.activity.part.BestMosaicAdjustView;
import com.miribex.besquare.activity.part.BestTagBarView;
import com.miribex.besquare.application.BeSquareApplication;
import com.miribex.besquare.application.ImageSizer;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;
import com.miribex.besquare.lib.border.BorderResource;
import com.miribex.besquare.sticker.BestStickerBarView;
import com.miribex.besquare.view.BestDragSnapView;
import com.miribex.besquare.view.BestSizeView;
import com.miribex.besquare.view.DragSnapTextView;
import com.miribex.libbesquare.R;

import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.bitmap.asset.AssetBitmapLoader;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.util.PreferenceLogger;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * Base editor activity that listens for tag selection on the drag snap view and for rendered
 * results from the square view; the fields below are shared state read and written by the many bar
 * listeners.
 */
public abstract class BeSquareActivity extends BaseFragmentActivity
        implements
        BestDragSnapView.OnSnapListener,
        BestSizeView.OnGetResultBitmapListener {
    /**
     * Side in pixels of the square image area, set by computeLayoutSizes; static, so every
     * instance shares it, and loadImage uses it as the minimum decode size.
     */
    public static int imageSize = 0;
    protected BestDragSnapView dragSnapView;
    protected ProcessDialogFragment progressDialog;
    /**
     * Height in pixels handed to the filter, border, edit and leak bars: barMargin plus 60 dp, as
     * computed in computeLayoutSizes.
     */
    protected int barHeight;
    LinearLayout linearLayout;
    EditText editTagText;
    ImageView snapPromptView;
    private BestKeyboardLayout keyboardLayout;
    private InputMethodManager inputMethodManager;
    private FrameLayout commonBarContainer;
    BestBackgroundBarView backgroundBarView;
    /**
     * Pixels left between the square image and the fixed rows, handed to the background bar when
     * it is built.
     */
    private int barMargin;
    private FrameLayout rootLayout;
    /**
     * Text and background colors of the tag being edited; commitTagText passes both with the text
     * to the drag snap view.
     */
    private int tagTextColor;
    private int tagTextBackgroundColor;
    /**
     * Current step, 1 to 3, of whichever background effect button is active; reset to 0 when the
     * active type changes so the first press lands on 1.
     */
    private int blurLevel;
    private ImageView blurImageView;
    private ImageView mosaicImageView;
    private ImageView doubleBlurImageView;
    BestFilterBarView filterBarView;
    BestBorderBarView borderBarView;
    BestEditBarView editBarView;
    BestTagBarView tagBarView;
    BestLeakBarView leakBarView;
    BestStickerBarView stickerBarView;
    BestBlurAdjustView blurAdjustView;
    BestMosaicAdjustView mosaicAdjustView;
    BestDoubleBlurAdjustView doubleBlurAdjustView;

    View filterButton;
    View stickerButton;
    View frameButton;
    View editButton;
    View tagButton;
    View lightLeakButton;
    View blurButton;
    View mosaicButton;
    View doubleBlurButton;
    View backButton;
    View okButton;
    protected BestSizeView sizeView;
    Bitmap sourceBitmap;

    protected Uri imageUri;
    protected FrameLayout toolContainer;
    boolean toolBarVisible = true;
    boolean pending = false;
    protected boolean imageLoaded = false;
    /**
     * Last chosen item of the border, leak and filter bars, passed to each newly built bar so it
     * reopens on the same choice.
     */
    private int borderIndex = 0;
    private int leakIndex = 0;
    private int filterIndex = 0;
    /**
     * True while any bar is open; onKeyDown then closes the bars instead of going back.
     */
    protected boolean toolOpened = false;
    /**
     * Initial background blur in percent, applied as 0.25 by onPictureLoaded.
     */
    private int blurProgress = 25;
    private int defaultMosaicLevel = 5;
    private int defaultBlurProgress = 25;
    /**
     * Top margin in pixels for the tag edit field; computed in computeLayoutSizes, which must run
     * before setupTagInput reads it.
     */
    private int topMargin = 0;
    /**
     * True while a tag bar or the tag edit field is open; back key presses are swallowed
     * meanwhile.
     */
    private boolean tagInputOpen = false;
    /**
     * Asset bitmap shown by the snap prompt; recycled when the prompt is tapped or in onDestroy.
     */
    Bitmap snapBitmap = null;

    /**
     * Cumulative zoom factor applied through the edit bar, starting at 1.0; its side of 1.0 picks
     * which factor the next zoom step uses.
     */
    private float zoomScale = 1.0f;


    /**
     * Created with the activity, so its delayed grid-hiding runnables run on that thread.
     */
    private Handler gridHandler = new Handler();

    private int defaultLevel = 2;

    // currently selected background effect
    private BLUR_TYPE blurType = BLUR_TYPE.NONE;
    boolean blurEnabled = false;

    int leftOffsetValue = 0;

    int leakHue = 0;

    /**
     * Smallest block side createMosaic accepts; smaller requests are raised to it.
     */
    public int mosaicMinSize = 2;


    /**
     * Wires the tag edit field to the drag snap view. The IME Done action and the back key both
     * close the keyboard, commit the typed text as a tag and close all bars, and keyboard-driven
     * size changes of the root layout are forwarded to an open tag bar. Reads topMargin, so
     * computeLayoutSizes must have run.
     */
    private void setupTagInput() {
        dragSnapView = findViewById(R.id.drag_snap_view);

        dragSnapView.setOnSnapListener(this);

        editTagText = findViewById(R.id.edit_tag_text);
        editTagText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagBarView != null) {
                        tagBarView.hideKeyboard();
                    }

                    commitTagText();
                    hideAllBars();
                }
                // Every editor action is reported as consumed, not only Done.
                return true;
            }
        });

        //处理返回键
        editTagText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tagBarView != null) {
                        tagBarView.hideKeyboard();
                    }
                    commitTagText();
                    hideAllBars();
                    result = true;
                }

                // Only the back key is consumed; other keys reach the field normally.
                return result;
            }
        });

        inputMethodManager = (InputMethodManager) editTagText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        keyboardLayout = findViewById(R.id.root_tag_text);
        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean sizeChanged, int w, int h, int oldh) {
                if (tagBarView != null) {
                    tagBarView.onKeyboardSizeChanged(w, h, oldh);
                }
            }
        });

        // Centers the text and places the field topMargin pixels from the top of its
        // RelativeLayout parent.
        editTagText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) editTagText.getLayoutParams();
        params.topMargin = topMargin;
        editTagText.setLayoutParams(params);
    }

    /**
     * Shows the snap hint image only while the preference flag is unset; the flag is stored right
     * after the image is set, so later calls do nothing. Tapping the hint removes it from the root
     * layout and recycles its bitmap.
     */
    private void showSnapPrompt() {
        if (!isSnapPromptShown()) {
            snapPromptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(snapPromptView);
                    if (snapPromptView != null) {
                        snapPromptView.setImageBitmap(null);
                        snapPromptView.setVisibility(View.INVISIBLE);
                    }

                    if (snapBitmap != null && !snapBitmap.isRecycled()) {
                        snapBitmap.recycle();
                    }
                    snapBitmap = null;
                }
            });
            snapPromptView.setVisibility(View.VISIBLE);
            snapBitmap = BitmapUtil.loadFromAssets(getResources(), "snap_prompt.png");
            snapPromptView.setImageBitmap(snapBitmap);

            markSnapPromptShown();
        }
    }

    /**
     * Clears the five overlay effects and the border so the next border choice starts from a plain
     * picture; called before each border change so at most one effect is active.
     */
    private void resetEffects() {
        sizeView.setOverlapping(false, null);
        sizeView.setBlurOverlay(false, null);
        sizeView.setOverlay(false, null);
        sizeView.setFeatherBitmap(false, null);
        sizeView.setShadow(false, null);
        sizeView.resetBorder();

    }

    /**
     * Builds the double-blur background. The source is scaled to 300x300, or 150x150 if memory
     * runs out, and blurred with a strength of 55 times blurSize. A 90% copy of that blurred image
     * is then drawn centered on top of it. Each exit path calls hideProcessing to close the dialog
     * opened at the start.
     */
    private void applyBlurredBackground(float blurSize) {
        showProcessing();
        Bitmap blurredBitmap = null;
        try {
            blurredBitmap = BitmapLoader.scaleBitmap(sourceBitmap, 300, 300);
        } catch (OutOfMemoryError e) {
            blurredBitmap = BitmapLoader.scaleBitmap(sourceBitmap, 150, 150);
        }
        // A zero blurSize skips blurring and only the framed-copy step runs.
        if (blurSize != 0) {
            if (blurredBitmap == null || blurredBitmap.isRecycled()) {
                Toast.makeText(BeSquareActivity.this, "data wrong", Toast.LENGTH_LONG).show();
                hideProcessing();
                return;
            }

            // Strength is truncated: 0.1 gives 5, 0.3 gives 16 and 0.6 gives 33.
            int scale = (int) (55 * blurSize);
            try {
                blurredBitmap = FastBlurFilter.blur(blurredBitmap, scale, true);
            } catch (OutOfMemoryError e) {
                Toast.makeText(BeSquareActivity.this, "data wrong", Toast.LENGTH_LONG).show();
                hideProcessing();
                return;
            } catch (Exception e) {
                Toast.makeText(BeSquareActivity.this, "data wrong", Toast.LENGTH_LONG).show();
                hideProcessing();
                return;
            }
        }

        if (blurredBitmap == null || blurredBitmap.isRecycled()) {
            hideProcessing();
            return;
        }
        if (blurredBitmap.getWidth() > 0 && blurredBitmap.getHeight() > 0) {
            int width = blurredBitmap.getWidth();
            int height = blurredBitmap.getHeight();
            Canvas canvas = new Canvas(blurredBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint photoPaint = new Paint();
            photoPaint.setAntiAlias(true);
            // A separate copy is drawn because the canvas writes into blurredBitmap itself.
            Bitmap resourceBitmap = blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // draw a 90% copy centered over the blurred background
            Matrix m = new Matrix();
            m.postScale(0.9f, 0.9f);
            // For a 300 px bitmap the copy becomes 270 px and is shifted 15 px on each axis,
            // leaving an equal 15 px blurred rim on all sides.
            m.postTranslate(width * 0.05f, height * 0.05f);
            canvas.drawBitmap(resourceBitmap, m, photoPaint);
            //回收
            if (resourceBitmap != null && !resourceBitmap.isRecycled() && resourceBitmap != blurredBitmap) {
                resourceBitmap.recycle();
            }

            if (blurredBitmap == null || blurredBitmap.isRecycled()) {
                hideProcessing();
                return;
            }
            BitmapDrawable resultDrawable = new BitmapDrawable(getResources(), blurredBitmap);
            resultDrawable.setDither(true);
            // Bounds match the square view so the drawable fills it; setScale(0.9f) below matches
            // the 0.9 factor used for the copy.
            resultDrawable.setBounds(0, 0, sizeView.getWidth(), sizeView.getHeight());
            sizeView.setSquareBackground(resultDrawable, true);
            sizeView.setScale(0.9f);
        }

        hideProcessing();
    }

    /**
     * Hands the blur fraction to the square view; while double blur is the active type it also
     * calls setOrignial.
     */
    private void applyBlurLevel(float level, boolean apply) {

        sizeView.setBlurBackground(level, apply);
        if (blurType == BLUR_TYPE.DOUBLEBLUR) {
            sizeView.setOrignial();
        }
    }

    /**
     * Averages the red, green and blue of one block of the row-major pixel array and writes the
     * mean color back over the whole block. The first index is multiplied by width, so it acts as
     * a row, and the second acts as a column. Example: block size 6 at 0,0 sums 36 pixels and
     * stores their integer means in all 36.
     */
    private void averageMosaicBlock(int[] pixels, int left, int top, int mosaicSize, int width, int height) {
        // The averaging loops stop at the last row and column, while the write loop below only
        // skips flat indexes past the array end.
        int maxLeft = Math.min(left + mosaicSize - 1, width - 1);
        int maxTop = Math.min(top + mosaicSize - 1, height - 1);
        int red = 0;
        int green = 0;
        int blue = 0;
        int r, g, b;
        int len = width * height;
        for (int i = left; i <= maxLeft; i++) {
            int leftOffset = i * width;
            for (int s = top; s <= maxTop; s++) {
                if (leftOffset + s < len) {
                    int rgb = pixels[leftOffset + s];
                    red += Color.red(rgb);
                    green += Color.green(rgb);
                    blue += Color.blue(rgb);
                }
            }
        }
        // Divisor from the clamped extent; forced to 1 so it can never divide by zero.
        int sumCount = (maxTop - top + 1) * (maxLeft - left + 1);

        if (sumCount == 0) {
            sumCount = 1;
        }
        r = red / sumCount;
        g = green / sumCount;
        b = blue / sumCount;
        // Color.rgb yields fully opaque pixels; alpha is not averaged.
        int sum = Color.rgb(r, g, b);
        for (int i = left; i < left + mosaicSize; i++) {
            int leftOffset = i * width;
            for (int j = top; j < top + mosaicSize; j++) {
                if (leftOffset + j < len) {
                    pixels[leftOffset + j] = sum;
                }
            }
        }

    }

    /**
     * add mosaic to bitmap target
     *
     * @param orignal    must not recycled or empty bitmap
     */
    public Bitmap createMosaic(Bitmap orignal, int mosaicSize) {
        // Rejects null, recycled or zero-sized input with a RuntimeException instead of returning.
        if (orignal == null || orignal.isRecycled() || orignal.getWidth() == 0 || orignal.getHeight() == 0) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }
        // Sizes below mosaicMinSize (2) are raised to it, so a size of 1 never reaches the block
        // loop.
        if (mosaicSize < mosaicMinSize) {
            mosaicSize = mosaicMinSize;
        }
        int height = orignal.getHeight();
        int width = orignal.getWidth();
        int area = height * width;
        int pixels[] = new int[area];
        orignal.getPixels(pixels, 0, width, 0, 0, width, height);
        int top = 0;
        int left = 0;

        // Walks the image in steps of mosaicSize, row start i and column start s, averaging each
        // block in place in the copied pixel array.
        for (int i = 0; i < height; i = i + mosaicSize) {
            top = i;
            for (int s = 0; s < width; s = s + mosaicSize) {
                left = s;
                averageMosaicBlock(pixels, top, left, mosaicSize, width,
                        height);
            }
        }
        // Builds a new ARGB_8888 bitmap from the array, so the input bitmap is left unchanged and
        // the caller owns both.
        return Bitmap.createBitmap(pixels, width, height,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Sets a pixelated copy of the picture as the square background. A size of 0 becomes 1. The
     * decode side is 300 plus the size, rounded down to a multiple of it so blocks tile evenly:
     * size 12 gives 312 and size 20 gives 320. Sizes of 2 or more go through createMosaic, and
     * size 1 uses the scaled bitmap as it is.
     */
    private void applyMosaic(int mosaicSize) {

        if (mosaicSize == 0) {
            mosaicSize = 1;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        Bitmap mosaicBitmap = null;
        int target = 300 + mosaicSize;
        target = target - target % mosaicSize;
        try {
            mosaicBitmap = BitmapLoader.scaleBitmap(sourceBitmap, target, target);
        } catch (OutOfMemoryError e) {
            mosaicBitmap = BitmapLoader.scaleBitmap(sourceBitmap, 150, 150);
        }
        if (mosaicBitmap == null || mosaicBitmap.isRecycled()) {
            return;
        }

        if (mosaicSize >= 2) {
            Bitmap mosaiced = createMosaic(mosaicBitmap, mosaicSize);
            // createMosaic returns a new bitmap, so the scaled one is freed here.
            if (mosaiced != mosaicBitmap) {
                mosaicBitmap.recycle();
            }
            if (mosaiced != null && !mosaiced.isRecycled()) {
                BitmapDrawable result = new BitmapDrawable(getResources(), mosaiced);
                result.setDither(true);
                // Hue is reset to 0 before the background is replaced.
                sizeView.setHueValue(0);
                sizeView.setSquareBackground(result, false);
            }
        } else {
            if (mosaicBitmap == null || mosaicBitmap.isRecycled()) {
                return;
            }
            BitmapDrawable resultDrawable = new BitmapDrawable(getResources(), mosaicBitmap);
            resultDrawable.setDither(true);
            sizeView.setHueValue(0);
            sizeView.setSquareBackground(resultDrawable, false);
        }
        if (blurType == BLUR_TYPE.DOUBLEBLUR) {
            sizeView.setOrignial();
        }

        hideProcessing();
    }

    /**
     * Asks the square view to render the result at the high-quality size, including the tags held
     * by dragSnapView; the bitmap comes back through onGetResultBitmap.
     */
    protected void exportResult() {
        int size = ImageSizer.getImageSizeForQuality("high");

        sizeView.renderResult(size, dragSnapView);
    }

    /**
     * Which of the three background effect buttons is active; NONE after a color, gradient or
     * image background is picked, or after a reset.
     */
    enum BLUR_TYPE {
        NONE,
        BLUR,
        MOSAIC,
        DOUBLEBLUR,
        ;
    }

    /**
     * Marks no effect as active and puts back the unselected icons on all three effect buttons;
     * bindToolButtons also calls it at startup.
     */
    public void resetBlurIcons() {
        blurType = BLUR_TYPE.NONE;
        blurImageView.setImageBitmap(AssetBitmapLoader.loadBitmap(this,
                "bg/img_common_blur.png"));
        mosaicImageView.setImageBitmap(AssetBitmapLoader.loadBitmap(this,
                "bg/img_common_mosaic.png"));
        doubleBlurImageView.setImageBitmap(AssetBitmapLoader.loadBitmap(this,
                "bg/img_common_double_blur.png"));
    }

    /**
     * Slide-up animation for a bar. The height in dp is converted to pixels, and the view moves
     * from that offset below its place up to its place over 400 ms.
     */
    protected TranslateAnimation createSlideInAnimation(int height) {
        int pixelsHeight = ScreenUtils.dip2px(this, height);
        TranslateAnimation slideInAnimation = new TranslateAnimation(0, 0,
                pixelsHeight, 0);
        slideInAnimation.setDuration(400);

        return slideInAnimation;
    }

    /**
     * Order matters: views are bound first, then button listeners, whose resetBlurIcons call needs
     * the effect icon views, then layout sizes, then the tag input, which reads topMargin. A
     * missing "uri" extra shows a toast and finishes, yet setup still runs for this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_besquare);
        InstaTextConfig.init(this);

        String pathUri = getIntent().getStringExtra("uri");
        if (pathUri != null) {
            imageUri = Uri.parse(pathUri);
        } else {
            Toast.makeText(BeSquareActivity.this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
        }
        bindViews();
        bindToolButtons();
        computeLayoutSizes();
        setupTagInput();
        // Screens of 640 dp or taller get initAsyncLayout, guarded by a check that AsyncTask
        // loads, with any failure ignored; shorter screens get initSimpleLayout.
        if (ScreenUtils.getScreenHeightDp(this) >= 640) {
            try {
                Class.forName("android.os.AsyncTask");
                initAsyncLayout();
            } catch (Throwable ignore) {
            }
        } else {
            initSimpleLayout();
        }
    }

    /**
     * Closes all bars, then frees what this activity holds: the view's resources, the decoded
     * source, the snap prompt bitmap and the background bar. It also empties the ad banner
     * container if the layout has one.
     */
    @Override
    protected void onDestroy() {
        hideAllBars();

        sizeView.dispose();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (snapPromptView != null) {
            snapPromptView.setImageBitmap(null);
            if (snapBitmap != null && !snapBitmap.isRecycled()) {
                snapBitmap.recycle();
                snapBitmap = null;
            }
        }

        if (backgroundBarView != null) {
            commonBarContainer.removeView(backgroundBarView);
            backgroundBarView.dispose();
            backgroundBarView = null;
        }
        LinearLayout ad = findViewById(R.id.ad_banner);
        if (ad != null) {
            ad.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * Back is swallowed while a tag bar or tag input is open, closes the bars if any tool is open,
     * and otherwise calls handleBack and reports the key as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tagBarView != null || tagInputOpen) {

                return true;
            }

            if (toolOpened) {
                hideAllBars();

                return true;
            }
            handleBack();
        }
        return false;
    }

    /**
     * Creates the background bar for the loaded source and adds it to the common bar container. A
     * click calls onBackgroundChanged and clears the active effect, undoing double blur with
     * setOrignial. It then applies the choice by type: 2 is a solid color also stored as the
     * view's backgroundColor, 5 is a gradient sized to the view, and 6 is an image after a hue
     * reset. Other types change nothing further.
     */
    private void setupBackgroundBar() {
        backgroundBarView = new BestBackgroundBarView(this, null, barMargin);
        backgroundBarView.setSourceBitmap(sourceBitmap);
        backgroundBarView.setOnBackgroundClickedListener(new BestBackgroundBarView.OnBackgroundClickedListener() {
            @Override
            public void onBackgroundClicked(int type, WBRes br) {
                onBackgroundChanged();
                BLUR_TYPE previousType = blurType;
                resetBlurIcons();

                if (previousType == BLUR_TYPE.DOUBLEBLUR) {
                    sizeView.setOrignial();
                }
                switch (type) {
                    case 2:

                        if (br instanceof WBColorRes) {
                            WBColorRes resource = (WBColorRes) br;
                            ColorDrawable colorDrawable = new ColorDrawable(
                                    resource.getColor());
                            sizeView.backgroundColor = resource.getColor();
                            sizeView.setSquareBackground(
                                    colorDrawable, false);

                        }
                        break;
                    case 5:
                        if (br instanceof GradientBackgroundRes) {
                            GradientBackgroundRes resource = (GradientBackgroundRes) br;
                            GradientDrawable gradientDrawable = resource.getGradientDrawable();
                            gradientDrawable.setBounds(0, 0, sizeView.getWidth(),
                                    sizeView.getHeight());
                            sizeView.setSquareBackground(gradientDrawable, false);
                        }
                        break;
                    case 6:
                        sizeView.setHueValue(0);
                        if (br instanceof WBImageRes) {
                            WBImageRes wbImageRes = (WBImageRes) br;
                            Bitmap bmp = wbImageRes.getImageBitmap();
                            BitmapDrawable resultDrawable = new BitmapDrawable(getResources(), bmp);
                            resultDrawable.setBounds(0, 0, sizeView.getWidth(), sizeView.getHeight());
                            sizeView.setSquareBackground(resultDrawable, false);
                        }
                        break;
                }
            }
        });

        commonBarContainer.addView(backgroundBarView);
    }

    /**
     * Runs on every resume; loadImage returns at once after the first successful load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadImage();
    }

    protected void onBack() {
    }

    /**
     * The back button and the back key both end up in the onBack hook.
     */
    public void handleBack() {
        onBack();
    }

    /**
     * Sizes the square image containers and the bar space from the screen. Tall screens (640 dp or
     * more) reserve 230 dp of fixed rows, others 180 dp. The square side is the remaining height
     * or the screen width, whichever is smaller. Example at density 1 with 700 dp height and 480
     * px width: side 470, barMargin 540 - 470 = 70, barHeight 130, topMargin 100.
     */
    public void computeLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeightdp = ScreenUtils.getScreenHeightDp(this);

        int HEdge;
        int staticsHeight;

        if (screenHeightdp >= 640) {
            staticsHeight = 50 + 50 + 70 + 60;
            HEdge = ScreenUtils.dip2px(this, screenHeightdp - staticsHeight);
        } else {
            staticsHeight = 50 + 70 + 60;
            HEdge = ScreenUtils.dip2px(this, screenHeightdp - staticsHeight);
        }

        // The picture container gets the square side, which is also stored in imageSize.
        RelativeLayout img_container = findViewById(R.id.img_container);
        if (HEdge > screenWidth) {
            RelativeLayout.LayoutParams imgparams =
                    (RelativeLayout.LayoutParams) img_container.getLayoutParams();
            imgparams.width = screenWidth;
            imgparams.height = screenWidth;
            imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageSize = screenWidth;
        } else {
            RelativeLayout.LayoutParams imgparams =
                    (RelativeLayout.LayoutParams) img_container.getLayoutParams();
            imgparams.width = HEdge;
            imgparams.height = HEdge;
            imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageSize = HEdge;
        }

        // The drag-snap container gets the same square side, so tags sit over the picture area.
        RelativeLayout img_container_dragsnapview = findViewById(R.id.img_container_dragsnapview);
        if (HEdge > screenWidth) {
            RelativeLayout.LayoutParams imgparams =
                    (RelativeLayout.LayoutParams) img_container_dragsnapview.getLayoutParams();
            imgparams.width = screenWidth;
            imgparams.height = screenWidth;
            imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            RelativeLayout.LayoutParams imgparams =
                    (RelativeLayout.LayoutParams) img_container_dragsnapview.getLayoutParams();
            imgparams.width = HEdge;
            imgparams.height = HEdge;
            imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }


        if (screenHeightdp >= 640) {
            topMargin = ScreenUtils.dip2px(this, 100f);
            barMargin = ScreenUtils.dip2px(this, screenHeightdp - 50 - 50 - 60) - imageSize;
            barHeight = barMargin + ScreenUtils.dip2px(this, 60f);
        } else {
            topMargin = ScreenUtils.dip2px(this, 50f);
            barMargin = ScreenUtils.dip2px(this, screenHeightdp - 50 - 60) - imageSize;

            barHeight = barMargin + ScreenUtils.dip2px(this, 60f);
        }
    }

    /**
     * Maps step 1, 2, 3 to blur 0.1, 0.3 and 0.6, with any other value giving 0.6, and hands it to
     * the view with the apply flag false. The background bar's selection is cleared because the
     * blur replaces its choice.
     */
    protected void setBlurLevel(int level) {

        float blurSize = 60;
        if (level == 1) {
            blurSize = 10;
        } else if (level == 2) {
            blurSize = 30;
        } else if (level == 3) {
            blurSize = 60;
        }

        blurSize = blurSize / 100;
        applyBlurLevel(blurSize, false);
        if (backgroundBarView != null) {
            backgroundBarView.clearSelection();
        }
    }

    /**
     * Same mapping as setBlurLevel, but builds the double-blur background through
     * applyBlurredBackground.
     */
    protected void setDoubleBlurLevel(int level) {

        float blurSize = 60;
        if (level == 1) {
            blurSize = 10;
        } else if (level == 2) {
            blurSize = 30;
        } else if (level == 3) {
            blurSize = 60;
        }

        blurSize = blurSize / 100;
        applyBlurredBackground(blurSize);
        if (backgroundBarView != null) {
            backgroundBarView.clearSelection();
        }
    }

    /**
     * Maps step 1, 2, 3 to block sides 20, 12 and 6 (base 9, 5 or 2, plus one, then doubled); any
     * other step gives 6.
     */
    protected void setMosaicLevel(int level) {
        int mostsize = 2;
        if (level == 1) {
            mostsize = 9;
        } else if (level == 2) {
            mostsize = 5;
        } else if (level == 3) {
            mostsize = 2;
        }

        mostsize = mostsize + 1;
        applyMosaic(mostsize * 2);
        if (backgroundBarView != null) {
            backgroundBarView.clearSelection();
        }

    }

    /**
     * Only the exact stored string "1" counts as shown; a missing value counts as not shown.
     */
    public boolean isSnapPromptShown() {
        String flag = PreferenceLogger.getValue(this, "bestsquare_popup_snap_flag",
                "snap_popup_flag");
        if (flag != null && flag.compareTo("1") == 0)
            return true;
        return false;
    }

    /**
     * Stores "1" so showSnapPrompt skips the hint from now on.
     */
    public void markSnapPromptShown() {
        PreferenceLogger.setValue(this, "bestsquare_popup_snap_flag",
                "snap_popup_flag", "1");
    }

    /**
     * Decodes the picture once. The target size is the high-quality size but never less than the
     * on-screen square. The decode reports through onPictureLoaded, which sets imageLoaded, and
     * until then each onResume tries again. With no uri a toast is shown and nothing is decoded.
     */
    protected void loadImage() {
        if (!imageLoaded) {
            showProcessing();
            int targetSize = ImageSizer.getImageSizeForQuality("high");
            // Example: if the high size were 1080 and the square 1200, the decode target would be
            // 1200.
            if (targetSize < imageSize) {
                targetSize = imageSize;
            } else {
                targetSize = ImageSizer.getImageSizeForQuality("high");
            }

            if (this.imageUri == null) {
                Toast.makeText(BeSquareActivity.this, "The image does not exist!",
                        Toast.LENGTH_LONG).show();
            } else {
                BitmapLoader.loadBitmap(this, imageUri, targetSize,
                        new OnBitmapLoadListener() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                onPictureLoaded(bitmap);
                            }
                        });
            }
        }
    }

    /**
     * A recycled bitmap closes the activity. A null one only closes the dialog and leaves
     * imageLoaded false, so the next resume retries. On success the source is kept, the background
     * bar is built for it, the picture is shown and the initial 0.25 blur is set.
     */
    public void onPictureLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                finish();
                return;
            }
            sourceBitmap = bitmap;

            imageLoaded = true;

            setupBackgroundBar();

            sizeView.setPictureBitmap(sourceBitmap);


            applyBlurLevel(blurProgress / 100.0f, false);

        }

        hideProcessing();
    }

    /**
     * Stores the rendered bitmap in the application, clearing the old one first, then passes it to
     * saveBitmapAndShare, which subclasses fill in.
     */
    @Override
    public void onGetResultBitmap(Bitmap bitmap) {
        hideProcessing();
        BeSquareApplication.setResultBitmap(null);
        BeSquareApplication.setResultBitmap(bitmap);
        saveBitmapAndShare(bitmap);
    }

    /**
     * Render completion is forwarded to the onResultReady hook.
     */
    @Override
    public void onGetResultFinished() {
        onResultReady();
    }

    public void onResultReady() {
    }

    public void saveBitmapAndShare(Bitmap bitmap) {
    }

    /**
     * When a tag on the snap view is being edited, its text and colors are copied into the edit
     * field with the cursor at the end. When it is selected, the field is shown, the tag bar opens
     * in reuse mode and the keyboard appears without clearing the text.
     */
    @Override
    public void onTextViewSelected(DragSnapTextView tagText) {
        if (dragSnapView.isEditingTextView(tagText)) {
            editTagText.setText("");
            editTagText.setText(tagText.getText());
            editTagText.setSelection(editTagText.length());
            tagTextColor = tagText.getDragSnapTextViewTextColor();
            tagTextBackgroundColor = tagText.getDragSnapTextViewTextBackgroundColor();
            editTagText.setTextColor(tagTextColor);
            editTagText.setBackgroundColor(tagTextBackgroundColor);
        }
        if (dragSnapView.isTextViewSelected(tagText)) {
            editTagText.setVisibility(View.VISIBLE);
            openTagInput();
            showKeyboard(true);
        }
    }

    /**
     * Acts as a toggle: with a tag bar open it only closes all bars. Otherwise it closes the
     * others, builds a tag bar around the shared edit field, hides OK and back, and sets
     * tagInputOpen. reuseText false clears the field; true preselects the background swatch
     * matching the current tag background color.
     */
    public void openTagBar(final boolean reuseText) {
        if (tagBarView != null) {
            hideAllBars();
        } else {
            hideAllBars();
            toolOpened = true;

            tagBarView = new BestTagBarView(this, editTagText, inputMethodManager);
            okButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);

            tagInputOpen = true;

            if (!reuseText) {
                clearTagText();
            } else {
                tagBarView.setTextBgPicSelect(tagBarView
                        .getBgIndexForColor(tagTextBackgroundColor));
            }

            tagBarView
                    .setOnTagNewListener(new BestTagBarView.OnTagNewListener() {
                        @Override
                        public void onNewTag() {
                            // A new tag keeps the current text and colors in reuse mode; otherwise
                            // defaults are applied.
                            showTagInput(reuseText);
                        }

                        @Override
                        public void onColorChanged(int textColor, int textBackgroundColor) {
                            tagTextColor = textColor;
                            tagTextBackgroundColor = textBackgroundColor;
                            editTagText.setTextColor(textColor);
                            editTagText.setBackgroundColor(textBackgroundColor);

                        }

                        // Finishing commits the text, shows the snap hint if not yet shown and
                        // closes all bars.
                        @Override
                        public void onFinish() {

                            tagBarView.hideKeyboard();//close keyboard
                            commitTagText();//set texttag

                            showSnapPrompt();

                            hideAllBars();
                        }
                    });
            toolContainer.addView(tagBarView);
            toolContainer.setVisibility(View.VISIBLE);
            tagBarView.show();

        }
    }

    /**
     * Finds the main views and makes the tool button row wide enough for nine buttons. Each button
     * is 60, 63 or 65 dp depending on the screen width modulo 65, and a remainder of exactly 10
     * falls to 65. The row takes the full screen width when that is wider. Example: 330 dp leaves
     * 5, so 9 x 60 = 540 dp, which exceeds the screen, and the row's minimum width becomes 540 dp.
     */
    public void bindViews() {
        toolContainer = findViewById(R.id.vw_tool);
        rootLayout = findViewById(R.id.root);
        sizeView = findViewById(R.id.imgMain);
        sizeView.setOnGetResultBitmapListener(this);
        snapPromptView = findViewById(R.id.img_snap_prompt);
        commonBarContainer = findViewById(R.id.ly_common_bar);
        linearLayout = findViewById(R.id.linear_layout);


        int width = ScreenUtils.getScreenWidthDp(this);
        int t_width;
        if (width % 65 < 10) {
            t_width = 60;
        } else {
            if (width % 65 < 25 && (width % 65 > 10)) {
                t_width = 63;
            } else {
                t_width = 65;
            }
        }
        t_width = 9 * t_width;
        if (width > t_width) {
            linearLayout.setMinimumWidth(ScreenUtils.getScreenWidth(this));
        } else {
            linearLayout.setMinimumWidth(ScreenUtils.dip2px(this, t_width));
        }
    }

    /**
     * Makes the edit field visible and opens the keyboard; a new tag first gets white text on the
     * fixed background color.
     */
    public void showTagInput(boolean reuseText) {
        if (!reuseText) {
            tagTextColor = Color.WHITE;
            tagTextBackgroundColor = Color.parseColor("#88000000");
            editTagText.setTextColor(tagTextColor);
            editTagText.setBackgroundColor(tagTextBackgroundColor);
        }
        editTagText.setVisibility(View.VISIBLE);
        showKeyboard(reuseText);
    }

    /**
     * Clears the field unless reusing text, then makes it focusable, focuses it and asks the input
     * method to show the keyboard; commitTagText removes the focusability again.
     */
    public void showKeyboard(boolean reuseText) {
        if (!reuseText) {
            editTagText.setText("");
        }
        editTagText.setFocusable(true);
        editTagText.setFocusableInTouchMode(true);
        editTagText.requestFocus();
        inputMethodManager.showSoftInput(editTagText, 0);
    }

    /**
     * Hook run before each background bar choice is applied; empty here.
     */
    public void onBackgroundChanged() {

    }

    /**
     * Attaches a click listener to each tool button; OK starts the export and back goes to
     * handleBack.
     */
    public void bindToolButtons() {
        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        okButton = findViewById(R.id.vOk);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exportResult();
            }
        });
        // 滤镜
        filterButton = findViewById(R.id.v_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFilterBar();
            }
        });
        //贴纸
        stickerButton = findViewById(R.id.v_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerBar();
            }
        });
        // frame
        frameButton = findViewById(R.id.v_frame);
        frameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleBorderBar();
            }
        });
        // edit
        editButton = findViewById(R.id.v_edit);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditBar();
            }
        });

        //标签
        tagButton = findViewById(R.id.v_tag);
        tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagBar(false);
            }
        });

        // light leak
        lightLeakButton = findViewById(R.id.v_lightleak);
        lightLeakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLeakBar();
            }

        });
        // blur
        blurButton = findViewById(R.id.v_blur);
        blurImageView = findViewById(R.id.blurImg);
        blurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press cycles the blur step 1, 2, 3, 1. Switching from another effect resets
                // the icons, undoes double blur and restarts at step 1. The icon asset name
                // carries the step number.
                if (blurType != BLUR_TYPE.BLUR) {
                    BLUR_TYPE previousType = blurType;
                    resetBlurIcons();
                    if (previousType == BLUR_TYPE.DOUBLEBLUR) {
                        sizeView.setOrignial();
                    }
                    blurType = BLUR_TYPE.BLUR;
                    blurLevel = 0;
                }
                blurLevel += 1;
                if (blurLevel > 3) {
                    blurLevel = 1;
                }
                blurImageView
                        .setImageBitmap(AssetBitmapLoader.loadBitmap(
                                BeSquareActivity.this, "bg/img_common_blur_"
                                        + blurLevel + ".png"));

                setBlurLevel(blurLevel);
            }
        });
        // mosaic
        mosaicButton = findViewById(R.id.v_mosaic);
        mosaicImageView = findViewById(R.id.mosaicImg);
        mosaicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same cycling as the blur button, applied to the mosaic effect and its icons.
                if (blurType != BLUR_TYPE.MOSAIC) {
                    BLUR_TYPE previousType = blurType;
                    resetBlurIcons();
                    if (previousType == BLUR_TYPE.DOUBLEBLUR) {
                        sizeView.setOrignial();
                    }
                    blurType = BLUR_TYPE.MOSAIC;
                    blurLevel = 0;
                }
                blurLevel += 1;
                if (blurLevel > 3) {
                    blurLevel = 1;
                }
                mosaicImageView
                        .setImageBitmap(AssetBitmapLoader.loadBitmap(
                                BeSquareActivity.this,
                                "bg/img_common_mosaic_" + blurLevel
                                        + ".png"));

                setMosaicLevel(blurLevel);
            }
        });
        // double blur
        doubleBlurButton = findViewById(R.id.v_dblur);
        doubleBlurImageView = findViewById(R.id.dblurImg);
        doubleBlurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to double blur resets the icons and restarts at step 1 without calling
                // setOrignial.
                if (blurType != BLUR_TYPE.DOUBLEBLUR) {
                    resetBlurIcons();
                    blurType = BLUR_TYPE.DOUBLEBLUR;
                    blurLevel = 0;
                }

                blurLevel += 1;
                if (blurLevel > 3) {
                    blurLevel = 1;
                }
                doubleBlurImageView
                        .setImageBitmap(AssetBitmapLoader.loadBitmap(
                                BeSquareActivity.this,
                                "bg/img_common_double_blur_" + blurLevel
                                        + ".png"));

                setDoubleBlurLevel(blurLevel);
            }
        });

        // Starts with no effect selected and the plain icons shown.
        resetBlurIcons();
    }
    
    /**
     * Closes the filter bar if it is open; otherwise it closes the others and opens a filter bar
     * at the last filter index. Each pick shows the processing dialog until the view reports that
     * the filter has finished. Closing from inside the bar removes and disposes it.
     */
    protected void toggleFilterBar() {
        if (filterBarView != null) {
            hideAllBars();
        } else {
            hideAllBars();
            toolOpened = true;

            filterBarView = new BestFilterBarView(this, this.filterIndex, barHeight);
            filterBarView
                    .setOnFilterBarViewListener(new BestFilterBarView.OnFilterBarViewListener() {
                        @Override
                        public void onClose() {
                            if (filterBarView != null) {
                                markBarsClosed();

                                toolContainer.removeView(filterBarView);
                                filterBarView.dispose();
                                filterBarView = null;
                            }
                        }


                        @Override
                        public void onFilterSelected(WBRes filterRes, int index) {
                            showProcessing();
                            filterIndex = index;
                            sizeView.setFilter(filterRes,
                                    new OnFilterFinishedListener() {

                                        @Override
                                        public void postFinished() {
                                            hideProcessing();
                                        }
                                    });
                        }

                    });

            // A freshly built bar has no layout params, so full-width, wrap-height params are made
            // and centered.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBarView
                    .getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;

            int idx = toolContainer.indexOfChild(filterBarView);
            toolContainer.setVisibility(View.VISIBLE);
            if (idx < 0) {
                // tool bar is not added, add it now.
                toolContainer.addView(filterBarView, params);
            }

            filterBarView.startAnimation(createSlideInAnimation(barHeight));
        }
    }

    /**
     * Not a toggle: it always closes the rest and opens a full-screen sticker bar that slides in
     * from the screen height. A chosen sticker is loaded asynchronously and added unless the view
     * already holds 8, in which case a toast is shown and the bar stays open. A load failure
     * closes the bars and shows a toast.
     */
    public void toggleStickerBar() {
        hideAllBars();
        toolOpened = true;

        stickerBarView = new BestStickerBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBarView
                .getLayoutParams();

        int stickerBarHeight = ScreenUtils.getScreenHeight(BeSquareActivity.this);
        int stickerBarWidth = ScreenUtils.getScreenWidth(this);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(stickerBarWidth, stickerBarHeight);

        }

        stickerBarView.setLayoutParams(params);

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.bottomMargin = ScreenUtils.dip2px(BeSquareActivity.this, 0f);

        // hideAllBars has just emptied the container, so the index is negative and the bar is
        // added here.
        int idx = toolContainer.indexOfChild(filterBarView);
        toolContainer.setVisibility(View.VISIBLE);
        if (idx < 0) {
            // tool bar is not added, add it now.
            toolContainer.addView(stickerBarView, params);
            stickerBarView.startAnimation(createSlideInAnimation(ScreenUtils.getScreenHeightDp(BeSquareActivity.this)));
        }

        stickerBarView.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
            @Override
            public void onClose() {
                hideAllBars();
            }

            @Override
            public void onStickerSelected(WBRes wbRes) {
                // Every sticker resource is treated as an image resource.
                WBImageRes wbImageRes = (WBImageRes) wbRes;
                wbImageRes.loadImageBitmap(BeSquareActivity.this,new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        if (sizeView != null) {
                            if (sizeView.getStickerCount() >= 8) {
                                String mess = getResources().getString(R.string.max_sticker_toast);
                                Toast.makeText(BeSquareActivity.this, mess, Toast.LENGTH_LONG).show();
                            } else {
                                sizeView.addSticker(bitmap);
                                hideAllBars();
                            }
                        }
                    }


                    @Override
                    public void onImageLoadFaile() {
                        hideAllBars();
                        Toast.makeText(BeSquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }


    /**
     * Toggle for the border bar, reopened at the last border index. A choice is ignored if the
     * resource or its name is null. Otherwise all effects are cleared and the name selects one:
     * shadow, feather and three overlay styles use the second resource, and any other name is
     * drawn as a normal border.
     */
    public void toggleBorderBar() {
        if (borderBarView != null) {
            hideAllBars();
        } else {
            hideAllBars();
            toolOpened = true;

            borderBarView = new BestBorderBarView(this, borderIndex, barHeight);
            borderBarView
                    .setOnBorderChangedListener(new BestBorderBarView.OnBorderChangedListener() {
                        @Override
                        public void onClose() {
                            if (borderBarView != null) {
                                toolContainer.removeView(borderBarView);
                            }
                            borderBarView = null;
                            markBarsClosed();
                            toolContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onBorderChanged(BorderResource br, BorderResource er,
                                      int index) {
                            if (br == null || br.getName() == null)
                                return;
                            resetEffects();
                            borderIndex = index;
                            if (br.getName().compareTo("border_shadow") == 0) {
                                sizeView.setShadow(true, er);
                            } else if (br.getName().compareTo("border_feather") == 0) {
                                sizeView.setFeatherBitmap(true, er);
                            } else if (br.getName().compareTo("border_overlay1") == 0) {
                                sizeView.setOverlapping(true, er);
                            } else if (br.getName().compareTo("border_overlay2") == 0) {
                                sizeView.setBlurOverlay(true, er);
                            } else if (br.getName().compareTo("border_overlay3") == 0) {
                                sizeView.setOverlay(true, er);
                            } else {
                                sizeView.setBorder(br, null);
                            }
                        }
                    });

            toolContainer.addView(borderBarView);
            borderBarView.startAnimation(createSlideInAnimation(barHeight));
            toolContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggle for the edit bar; its onClose removes the bar and hides the container. Types 1 to 6
     * mirror the picture, rotate by 90, set the rotation to 180, set it to 0, zoom in and zoom
     * out.
     */
    public void toggleEditBar() {
        if (editBarView != null) {
            hideAllBars();
        } else {
            toolOpened = true;

            editBarView = new BestEditBarView(this, barHeight);
            editBarView.setOnSizeEditBarViewListener(new BestEditBarView.OnSizeEditBarViewListener() {
                @Override
                public void onClose() {
                    if (editBarView != null) {
                        toolContainer.removeView(editBarView);
                    }
                    editBarView = null;
                    markBarsClosed();
                    toolContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onEditClicked(int type) {
                    switch (type) {
                        case 1:
                            sizeView.mirror();
                            break;
                        case 2:
                            sizeView.rotate(90);
                            break;
                        case 3:
                            sizeView.rotateTo(180);
                            break;
                        case 4:
                            sizeView.rotateTo(0);
                            break;
                        case 5:
                            // zoom in
                            if (zoomScale >= 1.0f) {
                                sizeView.zoom(1.01f);
                                zoomScale *= 1.01f;
                            } else if (zoomScale < 1.0f) {
                                sizeView.zoom(1 / 0.99f);
                                zoomScale = zoomScale * 1.0f / 0.99f;
                            }

                            // Grid lines show while zooming and each press posts a hide 200 ms
                            // later; earlier posted hides still run.
                            sizeView.setShowGridLine(true);
                            gridHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sizeView.setShowGridLine(false);
                                }
                            }, 200);

                            break;
                        case 6:
                            // zoom out
                            if (zoomScale <= 1.0f) {
                                sizeView.zoom(0.99f);
                                zoomScale *= 0.99f;
                            } else if (zoomScale > 1.0f) {
                                sizeView.zoom(1 / 1.01f);
                                zoomScale = zoomScale * 1.0f / 1.01f;
                            }
                            sizeView.setShowGridLine(true);
                            gridHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sizeView.setShowGridLine(false);
                                }
                            }, 200);

                            break;
                        default:
                            break;
                    }
                }
            });

            toolContainer.addView(editBarView);
            editBarView.startAnimation(createSlideInAnimation(barHeight));
            toolContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not a toggle: it always reopens the light leak bar, restoring the last leak index and the
     * stored hue. A pick records its index and passes the resource to the view.
     */
    public void toggleLeakBar() {
        hideAllBars();
        toolOpened = true;

        leakBarView = new BestLeakBarView(this, leakIndex, barHeight);
        leakBarView.setHueProgress(leakHue);
        leakBarView.setOnLeakChangeListener(new BestLeakBarView.OnLeakChangeListener() {
            @Override
            public void onClose() {
                if (leakBarView != null) {
                    toolContainer.removeView(leakBarView);
                    leakBarView.dispose();
                    markBarsClosed();
                    leakBarView = null;//tool bar has been removed
                }

            }

            @Override
            public void onLeakChanged(WBImageRes wbImageRes, int index) {
                leakIndex = index;
                sizeView.setLightBitmap(wbImageRes);
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leakBarView
                .getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Unlike the centered filter bar, this bar is pinned to the top of the container.
        params.gravity = Gravity.TOP;
        leakBarView.setVisibility(View.VISIBLE);
        int idx = toolContainer.indexOfChild(leakBarView);
        toolContainer.setVisibility(View.VISIBLE);
        if (idx < 0) {
            // tool bar is not added, add it now.
            toolContainer.addView(leakBarView, params);
            leakBarView.startAnimation(createSlideInAnimation(barHeight));
        }

    }

    /**
     * Called from a bar's own close path; sets the flag that hideAllBars clears.
     */
    protected void markBarsClosed() {
        this.toolBarVisible = true;
    }

    /**
     * Central reset for the tool area. It disposes and drops every bar: the filter and leak bars
     * only when visible, the tag bar with its keyboard, then the edit and sticker bars and the
     * three adjust views. It then empties and hides the container, shows OK and back, and clears
     * toolOpened and tagInputOpen. Null checks let it run with nothing open.
     */
    protected void hideAllBars() {
        this.toolBarVisible = false;
        this.pending = false;
        if (filterBarView != null && filterBarView.getVisibility() == View.VISIBLE) {
            if (filterBarView != null) {
                filterBarView.setVisibility(View.INVISIBLE);
                toolContainer.removeView(filterBarView);
                filterBarView.dispose();
                filterBarView = null;
            }
        }
        if (borderBarView != null) {
            if (borderBarView != null) {
                toolContainer.removeView(borderBarView);
                borderBarView.dispose();
                borderBarView = null;
            }
        }
        if (tagBarView != null) {
            if (tagBarView != null) {
                toolContainer.removeView(tagBarView);
                tagBarView.hideKeyboard();
                tagBarView = null;
            }
        }

        if (leakBarView != null && leakBarView.getVisibility() == View.VISIBLE) {
            if (leakBarView != null) {
                leakBarView.setVisibility(View.INVISIBLE);
                leakBarView.dispose();
                leakBarView = null;
            }
        }

        if (editBarView != null) {
            editBarView.dispose();
            toolContainer.removeView(editBarView);
            editBarView = null;
        }

        if (stickerBarView != null) {
            stickerBarView.dispose();
            toolContainer.removeView(stickerBarView);
            stickerBarView = null;
        }

        if (blurAdjustView != null) {
            toolContainer.removeView(blurAdjustView);
            blurAdjustView = null;
        }
        if (mosaicAdjustView != null) {
            toolContainer.removeView(mosaicAdjustView);
            mosaicAdjustView = null;
        }
        if (doubleBlurAdjustView != null) {
            toolContainer.removeView(doubleBlurAdjustView);
            doubleBlurAdjustView = null;
        }

        // Clears any child still present, including filter or leak bars skipped above because they
        // were not visible.
        toolContainer.removeAllViews();
        toolContainer.setVisibility(View.INVISIBLE);

        okButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        toolOpened = false;
        tagInputOpen = false;
    }

    /**
     * Replaces any current dialog with a new one whose "text" argument is the processing string,
     * shown under the tag "process". Any exception is caught and ignored, so callers go on without
     * a dialog.
     */
    public void showProcessing() {
        try {
            if (progressDialog != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(progressDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString(
                        "text",
                        getResources().getString(R.string.dlg_processing));
                progressDialog.setArguments(bundle);

            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the dialog allowing state loss and removes its fragment; does nothing when no
     * dialog is held, so repeated calls have no effect.
     */
    public void hideProcessing() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(progressDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Layout setup for screens under 640 dp, called from onCreate.
     */
    protected abstract void initSimpleLayout();

    /**
     * Layout setup for screens of 640 dp or more, called from onCreate once AsyncTask is found.
     */
    protected abstract void initAsyncLayout();

    public void clearTagText() {
        editTagText.setText("");
    }

    /**
     * Adds the field's text as a tag with the current colors only when it is non-empty. It then
     * hides and unfocuses the field, clears tagInputOpen and hides the keyboard if an input method
     * is active.
     */
    public void commitTagText() {
        if (editTagText.getText().toString() != null && !editTagText.getText().toString().equals("")) {
            dragSnapView.addText(editTagText.getText(), tagTextColor, tagTextBackgroundColor);
        }
        editTagText.setFocusable(false);
        editTagText.setFocusableInTouchMode(false);
        editTagText.setVisibility(View.INVISIBLE);
        tagInputOpen = false;
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editTagText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Opening the input from a selected tag reuses its text and colors.
     */
    public void openTagInput() {
        openTagBar(true);
    }

}
