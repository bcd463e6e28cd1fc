/*
 * Inflates a bar of five tappable items and turns each tap into an integer index reported to one
 * OnCommonClickListener. Construction inflates the layout and binds every item. The listener can
 * be set at any time afterwards, because each click reads the field only when it fires.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;

public class CommonBarView extends RelativeLayout {

    private View resetView;
    private View scaleView;
    private View blurView;
    private View gradientView;
    private View shadowView;
    public OnCommonClickListener listener;

    public CommonBarView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Indices follow binding order: reset 0, scale 1, blur 2, gradient 3, shadow 4. A receiver
     * that switches on onItemSelected depends on these numbers.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_view_template_common, this, true);

        resetView = findViewById(R.id.item_reset);
        bindClickListener(resetView, 0);
        scaleView = findViewById(R.id.item_scale);
        bindClickListener(scaleView, 1);
        blurView = findViewById(R.id.item_blur);
        bindClickListener(blurView, 2);
        gradientView = findViewById(R.id.item_gradient);
        bindClickListener(gradientView, 3);
        shadowView = findViewById(R.id.item_shadow);
        bindClickListener(shadowView, 4);
    }

    private void bindClickListener(View view, int index) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped, not queued.
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        });
    }

    public void setOnCommonClickedListener(OnCommonClickListener listener) {
        this.listener = listener;
    }

    /**
     * item is one of the indices 0 to 4 assigned in initViews.
     */
    public interface OnCommonClickListener {
        public void onItemSelected(int item);
    }

}
