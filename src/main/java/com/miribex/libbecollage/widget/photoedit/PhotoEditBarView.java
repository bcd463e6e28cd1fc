/*
 * Inflates a bar of photo edit buttons into itself and forwards each tap to a single listener. The
 * six buttons are close, filter, turn left, turn right, and horizontal and vertical mirror. Taps
 * made while no listener is set are ignored, so the listener can be set or cleared at any time
 * after construction.
 */
package com.miribex.libbecollage.widget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;

public class PhotoEditBarView extends RelativeLayout {

    /**
     * The only receiver of taps. It is null until setOnPhotoEditItemClickListener is called, and
     * null again after clearListener.
     */
    private PhotoEditItemClickListener listener;
    public PhotoEditBarView(Context context) {
        super(context);
        this.initViews();
    }

    public PhotoEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public PhotoEditBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    private void initViews(){
        // Attached to this view, so the button ids below are found among its own children. Every
        // constructor runs this.
        LayoutInflater.from(getContext()).inflate(R.layout.collage_view_photoedit_bar,this,true);
        // Each handler reads the listener at tap time, not at wiring time, so a later set or clear
        // takes effect on the next tap.
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCloseClick();
                }
            }
        });
        findViewById(R.id.edit_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFilterClick();
                }
            }
        });
        findViewById(R.id.edit_turn_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTurnLeftClick();
                }
            }
        });
        findViewById(R.id.edit_turn_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTurnRightClick();
                }
            }
        });
        findViewById(R.id.edit_mirror_h).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMirrorHorizontalClick();
                }
            }
        });
        findViewById(R.id.edit_mirror_v).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMirrorVerticalClick();
                }
            }
        });

    }


    /**
     * Replaces any previous listener. Passing null has the same effect as clearListener.
     */
    public void setOnPhotoEditItemClickListener(PhotoEditItemClickListener listener){
        this.listener = listener;
    }
    public void clearListener(){
        if(listener != null){
            listener = null;
        }
    }
    /**
     * One callback per button in the inflated bar. Each is called from a click handler on the main
     * thread.
     */
    public interface PhotoEditItemClickListener{
        void onFilterClick();
        void onTurnLeftClick();
        void onTurnRightClick();
        void onMirrorHorizontalClick();
        void onMirrorVerticalClick();
        void onCloseClick();
    }
}
