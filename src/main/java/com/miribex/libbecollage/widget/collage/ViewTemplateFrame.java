/*
 * Shows a horizontal list of frame borders from a FrameBorderManager of BASIC type, drawn by
 * CollageTemplateAdapter at the row height passed to the constructor. A tap highlights the item in
 * the adapter and reports the matching WBRes to OnFrameSelectListener, and the close button
 * reports onCloseClick. release clears the manager and the list and recycles the adapter.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.frame.res.FrameBorderManager;
import com.miribex.libbecollage.widget.background.CollageTemplateAdapter;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener{

    private WBHorizontalListView listView;

    private OnFrameSelectListener listener;

    CollageTemplateAdapter adapter;

    private FrameBorderManager frameManager;
    private int itemHeight;
    public static interface OnFrameSelectListener{
        public void onFrameSelected(WBRes frame);
        public void onCloseClick();
    }
    /**
     * itemHeight is handed to CollageTemplateAdapter as its row height.
     */
    public ViewTemplateFrame(Context context,AttributeSet attrs,int itemHeight){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_frame, this,true);
        listView = findViewById(R.id.frameList);
        // This must be stored before loadFrames, which reads itemHeight when it builds the adapter.
        this.itemHeight = itemHeight;
        // Unlike the back buttons of the background pickers, this handler checks for a null
        // listener, so a close tap made before a listener is set is ignored.
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewTemplateFrame.this.listener!=null){
                    ViewTemplateFrame.this.listener.onCloseClick();
                }
            }
        });
        loadFrames();
    }

    /**
     * Creates the manager on first use and copies its entries in index order, so a list position
     * is also a manager index. A previous adapter is recycled with recycleAll before it is
     * replaced.
     */
    private void loadFrames(){
        if(frameManager == null){
            frameManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
        }

        int resNum = frameManager.getCount();
        WBRes[] resdatas = new WBRes[resNum];
        for(int i=0;i<resNum;i++){
            resdatas[i] = frameManager.getRes(i);
        }
        if(adapter != null){
            adapter.recycleAll();
        }
        adapter = null;
        adapter = new CollageTemplateAdapter(getContext(),resdatas,itemHeight);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void release(){
        if(frameManager !=null){
            frameManager = null;
        }
        if(listView != null){
            listView.setAdapter(null);
            listView = null;
        }
        if(adapter !=null){
            adapter.recycleAll();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The highlight is set before the lookup, so it changes even when the manager has been
        // released and a null frame is reported.
        adapter.setSelectedPosition(position);
        WBRes frameres = null;
        if(frameManager != null){
            frameres = frameManager.getRes(position);
        }
        if(listener != null){
            listener.onFrameSelected(frameres);
        }
    }

    public void setOnTemplateFrameSelectorListener(OnFrameSelectListener listener){
        this.listener = listener;
    }
}
