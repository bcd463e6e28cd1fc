/*
 * Adds a lock to the image view: locking makes it unclickable and refuses touch events, and
 * unlocking restores both.
 */
package image.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The image view the video's background is shown in; while locked it leaves touches alone. */
public class ImageViewTouch_Video extends ImageViewTouchBase_Video {

    private boolean lockTouch;

    public ImageViewTouch_Video(Context context) {
        super(context);
    }

    public ImageViewTouch_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
        setClickable(!lockTouch);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked it returns false without handling the event, so the touch is not consumed
        // here and can go to the parent.
        return !lockTouch && super.onTouchEvent(event);
    }
}
