/*
 * Keeps text tags as children of a FrameLayout, each with its own touch listener that moves the
 * tag by translation and, on release, snaps it to the container's edges or centre lines. A tap
 * instead marks the tag as both selected and editing and tells the listener, so the next addText
 * rewrites that tag instead of creating one. A tag's position is its centred layout position plus
 * its translation, which renderResult in BestSizeView reads back when drawing tags into the
 * result.
 */
package com.miribex.besquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the text tags over the photo. A tag is dragged with a finger and, when let go near the
 * middle lines or the edges of the square, snaps onto them. A tap selects a tag for editing: the
 * next addText then changes that tag instead of adding one.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onTextViewSelected(DragSnapTextView tag);
    }

    private OnSnapListener snapListener;
    /**
     * selectedView stays set after an edit, while editingView is used up by the next addText.
     */
    private DragSnapTextView selectedView;
    private DragSnapTextView editingView;
    /**
     * A snap threshold of 12 dp, in pixels.
     */
    private final int snapDistance;
    /**
     * The system distance a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapDistance = (int) (12 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.snapListener = listener;
    }

    public boolean isEditingTextView(DragSnapTextView tag) {
        return tag != null && tag == editingView;
    }

    public boolean isTextViewSelected(DragSnapTextView tag) {
        return tag != null && tag == selectedView;
    }

    /** Changes the tag being edited, or adds a new tag in the middle of the square. */
    public void addText(CharSequence text, int textColor, int backgroundColor) {
        // Taking and clearing editingView first means one tap allows exactly one edit; if the
        // tapped tag has since left this view, a new tag is made instead.
        DragSnapTextView tag = editingView;
        editingView = null;
        if (tag == null || tag.getParent() != this) {
            tag = new DragSnapTextView(getContext());
            tag.setOnTouchListener(new TagTouchListener());
            // New tags are centred by gravity with zero translation, so they appear in the middle
            // of the square.
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        tag.setText(text.toString());
        tag.setColors(textColor, backgroundColor);
    }

    /** Moves the tag's edges onto the square's middle lines or edges when they are near. */
    private void snap(View tag) {
        // The visible position is layout position plus translation; only the translation is
        // changed when snapping.
        float left = tag.getLeft() + tag.getTranslationX();
        float top = tag.getTop() + tag.getTranslationY();
        tag.setTranslationX(tag.getTranslationX() + snapOffset(left, tag.getWidth(), getWidth()));
        tag.setTranslationY(tag.getTranslationY() + snapOffset(top, tag.getHeight(), getHeight()));
    }

    private float snapOffset(float start, int size, int total) {
        // Three targets per axis: start edge at 0, centred, and end edge at the far side. E.g.
        // total 1000 and size 200 give 0, 400 and 800; with snapDistance 12, a start of 390 gets
        // an offset of 10 and lands on 400.
        float[] targets = {0, total / 2f - size / 2f, total - size};
        for (float target : targets) {
            // The first target within range wins, in the order listed.
            if (Math.abs(start - target) <= snapDistance) {
                return target - start;
            }
        }
        return 0;
    }

    private class TagTouchListener implements OnTouchListener {
        /**
         * Raw screen coordinates are used so that moving the tag itself does not shift the
         * reference point of the gesture.
         */
        private float downX;
        private float downY;
        private float startTx;
        private float startTy;
        private boolean dragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTx = v.getTranslationX();
                    startTy = v.getTranslationY();
                    dragged = false;
                    // Lifts the touched tag above the others; this also changes its child index
                    // and so its draw order in renderResult.
                    v.bringToFront();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once past the slop the drag stays on for the rest of the gesture; the offset
                    // is measured from the down point, so the tag jumps straight to the finger
                    // without losing the slop distance.
                    if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragged = true;
                        v.setTranslationX(startTx + dx);
                        v.setTranslationY(startTy + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        snap(v);
                    } else {
                        selectedView = (DragSnapTextView) v;
                        editingView = selectedView;
                        if (snapListener != null) {
                            snapListener.onTextViewSelected(selectedView);
                        }
                    }
                    return true;
                // Returning true for every action keeps the whole gesture with this tag.
                default:
                    return true;
            }
        }
    }
}
