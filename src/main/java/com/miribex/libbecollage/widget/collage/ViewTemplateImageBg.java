/*
 * Shows image backgrounds supplied by any ResourceProvider in a horizontal list. The constructor
 * inflates the layout and wires the back button, but the list stays empty until setBgImageManager
 * supplies a provider and loadImages fills it. A tap highlights the item and reports the
 * provider's WBRes for that position to OnImageBgSelectListener.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener{

    private WBHorizontalListView listView;

    private OnImageBgSelectListener listener;

    org.cyvirix.lib.resource.widget.WBResAdapter adapter;

    private ResourceProvider imageBgManager;
    private View backView;

    public static interface OnImageBgSelectListener{
        public void onImageBgSelected(WBRes imgbgres);
        public void onBackClick();
    }

    public ViewTemplateImageBg(Context context,AttributeSet attrs){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_imgbg, this,true);
        listView = findViewById(R.id.imgbgList);
        backView = findViewById(R.id.ly_back);
        // This handler does not check for a null listener, so setOnTemplateImageBgSelectorListener
        // must be called before the back view can be tapped.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }

    /**
     * Reads imageBgManager without a null check, so it only runs after a provider has been
     * supplied. Entries are copied in index order so list positions match provider indices, and
     * any earlier adapter is disposed first.
     */
    private void loadImages(){
        int resNum = imageBgManager.getCount();
        WBRes[] resdatas = new WBRes[resNum];
        for(int i=0;i<resNum;i++){
            resdatas[i] = imageBgManager.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new org.cyvirix.lib.resource.widget.WBResAdapter(getContext(),resdatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void release(){
        if(imageBgManager!=null){
            imageBgManager = null;
        }
        if(listView != null){
            listView.setAdapter(null);
            listView = null;
        }
        if(adapter !=null){
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter highlight is set first. After release the provider is null, and the listener
        // then receives null.
        adapter.setSelectPosition(position);
        WBRes imgbgres = null;
        if(imageBgManager != null){
            imgbgres = imageBgManager.getRes(position);
        }
        if(listener != null){
            listener.onImageBgSelected(imgbgres);
        }
    }

    /**
     * Each call replaces the provider and rebuilds the whole list from it. Passing null is not
     * allowed, because loadImages reads the provider straight away.
     */
    public void setBgImageManager(ResourceProvider imageBgManager){
        this.imageBgManager = imageBgManager;
        loadImages();
    }

    public void setOnTemplateImageBgSelectorListener(OnImageBgSelectListener listener){
        this.listener = listener;
    }
}
