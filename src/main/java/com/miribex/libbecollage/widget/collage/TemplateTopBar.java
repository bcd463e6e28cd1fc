/*
 * Inflates the top bar layout into this frame and forwards a tap on its share view to the listener
 * as TOP_SHARE. The listener can be set or replaced at any time after construction, and taps made
 * while none is set are ignored.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;

/** The editor's top bar; its share button reports TOP_SHARE. */
public class TemplateTopBar extends FrameLayout {

    public enum TemplateTopBarType { TOP_SHARE }

    public interface OnTemplateTopBarListener {
        void onTopBarItemClick(TemplateTopBarType type);
    }

    /**
     * The listener is read at tap time rather than at construction, so a listener set later still
     * gets clicks.
     */
    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.collage_view_template_top_bar, this, true);
        findViewById(R.id.ly_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarItemClick(TemplateTopBarType.TOP_SHARE);
                }
            }
        });
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
