/*
 * ImageView that plays an animated image resource through android.graphics.Movie, either looping
 * without pause or playing one cycle per click. The constructors decode the movie from a raw
 * resource (a fixed one when built in code, the src attribute when inflated), switch to a software
 * layer and decode the same stream again as a bitmap just to learn its size. onMeasure then forces
 * that size, and onDraw picks auto play, one-cycle play or a still first frame. playMovie keeps
 * the cycle's start time in mMovieStart, where 0 means not started.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melralin.videocreator.R;

import java.io.IOException;
import java.io.InputStream;

public class MusicPlayAnimationView extends ImageView implements View.OnClickListener {

    private Bitmap mStartButton;
    /**
     * Uptime in milliseconds at which the current cycle began; 0 makes the next playMovie call
     * start a new cycle.
     */
    private long mMovieStart;
    /**
     * Stays true for views built in code; the XML constructor replaces it with the auto_play
     * attribute, whose default there is false.
     */
    private boolean isAutoPlay = true;
    private boolean isPlaying;
    private Movie mMovie;
    private int mImageWidth;
    private int mImageHeight;

    public MusicPlayAnimationView(Context context) {
        super(context);
        try (InputStream is = getResources().openRawResource(R.raw.music_play_waveform)) {

            mMovie = Movie.decodeStream(is);

            if (mMovie != null) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The bitmap only supplies the width and height used by onMeasure and is recycled
                // at once. The movie decode read the stream, so it is rewound first.
                is.reset();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null && !bitmap.isRecycled()) {
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    bitmap.recycle();
                } else {
                    Log.e("Test", "music_play_waveform is not exist!!! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispose() {

    }

    public MusicPlayAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Obtained before the resource check so that a single recycle at the end covers both
        // paths.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MusicPlayAnimationView);
        // 0 means no src attribute; decoding is skipped, mMovie stays null and the view draws like
        // a plain ImageView.
        int resourceId = getResourceId(attrs);
        if (resourceId != 0) {
            try (InputStream is = getResources().openRawResource(resourceId)) {
                mMovie = Movie.decodeStream(is);
                if (mMovie != null) {
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    isAutoPlay = a.getBoolean(R
                            .styleable
                            .MusicPlayAnimationView_auto_play, false);

                    // The movie decode read the stream, so it is rewound for the bitmap.
                    is.reset();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    bitmap.recycle();
                    if (!isAutoPlay) {

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        a.recycle();
    }

    /**
     * Returns the resource id of the first attribute named "src" in any namespace, or 0 when there
     * is none.
     */
    private int getResourceId(AttributeSet attrs) {
        int resourceId = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("src")) {
                resourceId = attrs.getAttributeResourceValue(i, 0);
                break;
            }
        }
        return resourceId;
    }

    float scaleW = 0.8f;
    float scaleH = 0.8f;

    /**
     * The int arguments become float scale factors applied in auto play, so setScale(1, 1) draws
     * at full size instead of the default 0.8.
     */
    public void setScale(int w, int h) {
        scaleW = w;
        scaleH = h;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the clicked view has this view's id; a one-cycle play then begins on the
        // next draw.
        if (v.getId() == this.getId()) {
            isPlaying = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
        } else {
            // Auto play ignores playMovie's result and invalidates after every frame, so the
            // animation loops while the view is drawn.
            if (isAutoPlay) {
                canvas.scale(scaleW, scaleH);
                playMovie(canvas);
                invalidate();
            } else {
                if (isPlaying) {
                    boolean isFinished = playMovie(canvas);
                    if (isFinished) {
                        isPlaying = false;
                    }
                    invalidate();
                } else {
                    mMovie.setTime(0);
                    mMovie.draw(canvas, 0, 0);
                    // No start button image is loaded, so only the first frame is drawn.
                    if (mStartButton != null) {
                        final int left = (mImageWidth - mStartButton.getWidth()) / 2;
                        final int top = (mImageHeight - mStartButton.getHeight()) / 2;
                        canvas.drawBitmap(mStartButton, left, top, null);
                    }
                }
            }
        }
    }

    /**
     * Elapsed time modulo the duration picks the frame; with duration 1200 and 1500 ms elapsed,
     * frame 300 is drawn, mMovieStart is cleared and true is returned. A duration of 0 becomes
     * 1000 because the modulo would otherwise throw ArithmeticException.
     */
    private boolean playMovie(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }

        int duration = mMovie.duration();
        if (duration == 0) {
            duration = 1000;
        }

        int relTime = (int) ((now - mMovieStart) % duration);
        mMovie.setTime(relTime);
        mMovie.draw(canvas, 0, 0);
        if ((now - mMovieStart) >= duration) {
            mMovieStart = 0;
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMovie != null) {
            // Measured size is the image's own size whatever the parent allows; the 0.8 drawing
            // scale does not shrink it.
            setMeasuredDimension(mImageWidth, mImageHeight);

        }
    }
}
