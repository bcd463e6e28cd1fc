/*
 * Maps each DisplayType onto one of ImageView's scale types in setDisplayType; the view does no
 * zooming or panning of its own.
 */
package image.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose picture is laid out by a display type. */
public class ImageViewTouchBase_Video extends ImageView {

    public enum DisplayType {
        /** the picture at its own size */
        NONE,
        /** the picture stretched over the whole view */
        FIT_TO_SCREEN,
        /** the picture shrunk to fit when it is bigger than the view */
        FIT_IF_BIGGER
    }

    public ImageViewTouchBase_Video(Context context) {
        super(context);
    }

    public ImageViewTouchBase_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(DisplayType type) {
        if (type == DisplayType.FIT_TO_SCREEN) {
            setScaleType(ScaleType.FIT_XY);
        } else if (type == DisplayType.FIT_IF_BIGGER) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            // NONE, and also a null type, fall to CENTER: the picture keeps its own size, is
            // centred, and is cropped when it is bigger than the view.
            setScaleType(ScaleType.CENTER);
        }
    }
}
