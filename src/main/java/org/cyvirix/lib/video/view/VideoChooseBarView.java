/*
 * A plain horizontal scroll container that can only be built from code, since XML inflation needs
 * a constructor that takes an attribute set.
 */
package org.cyvirix.lib.video.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/** The strip of chosen videos of the multi-choice picker (the single-choice picker shows none). */
public class VideoChooseBarView extends HorizontalScrollView {

    public VideoChooseBarView(Context context) {
        super(context);
    }
}
