/*
 * Inflates the edit bar and sizes its root to the given height. It wires each of the six buttons
 * to report its own code, and wires a close button that reports onClose.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libbesquare.R;

/** Mirror, rotate, turn upside down, turn back, zoom in and zoom out (codes 1-6), and close. */
public class BestEditBarView extends FrameLayout {

    public interface OnSizeEditBarViewListener {
        void onClose();

        void onEditClicked(int type);
    }

    /**
     * The order matters: a button's code is its index plus one, so mirror is 1 and zoom out is 6.
     */
    private static final int[] BUTTONS = {R.id.edit_mirror, R.id.edit_rotate, R.id.edit_rotate_180,
            R.id.edit_rotate_0, R.id.edit_zoom_in, R.id.edit_zoom_out};

    private OnSizeEditBarViewListener listener;

    public BestEditBarView(Context context, int barHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.besquare_view_edit_bar, this, true);
        // The root takes the passed height exactly, with no 130 dp minimum as in the list bars.
        findViewById(R.id.ly_root).getLayoutParams().height = barHeight;
        for (int i = 0; i < BUTTONS.length; i++) {
            // A new final copy on each pass lets every listener keep its own code.
            final int type = i + 1;
            findViewById(BUTTONS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditClicked(type);
                    }
                }
            });
        }
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // After this, clicks find no listener and do nothing.
        listener = null;
    }
}
