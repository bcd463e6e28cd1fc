/*
 * Checks that a tag in BestDragSnapView follows a finger drag and snaps to the middle line or to
 * an edge when it is let go close to one. The test lays out a 300 by 300 view by hand.
 */
package com.miribex.besquare.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BestDragSnapViewTest {

    /**
     * Sends a down at the tag's own origin, one move to (dx, dy) and an up there, all with the
     * same timestamp, so the tag sees one drag of exactly dx, dy in its own coordinates.
     */
    private static void drag(View tag, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, dy, 0);
        tag.dispatchTouchEvent(move);
        tag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    /** A tag let go near a middle line or an edge of the square lands on it; elsewhere it stays. */
    @Test
    public void draggedTagSnapsToMiddleAndEdges() {
        BestDragSnapView view = new BestDragSnapView(RuntimeEnvironment.getApplication(), null);
        view.addText("tag", Color.WHITE, Color.BLACK);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        View tag = view.getChildAt(0);
        int centredLeft = tag.getLeft();

        // 40 px sideways is far enough from any line that the tag stays where it was let go, while
        // the 5 px vertical drift is pulled back onto the horizontal middle line.
        drag(tag, 40, 5);
        assertEquals(centredLeft + 40, tag.getLeft() + tag.getTranslationX(), 0.5f);
        assertEquals((300 - tag.getHeight()) / 2f, tag.getTop() + tag.getTranslationY(), 0.5f);

        // Moves the tag from centredLeft + 40 to x = 6, which is close enough to the left edge to
        // snap to 0.
        drag(tag, -40 - centredLeft + 6, 0);
        assertEquals(0, tag.getLeft() + tag.getTranslationX(), 0.5f);
    }
}
