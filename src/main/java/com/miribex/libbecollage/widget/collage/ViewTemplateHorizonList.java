/*
 * Shows collage templates from a TemplateProvider in a horizontal list. The constructor only
 * inflates the layout, so the list stays empty until setManager receives a non-null provider and
 * builds a CollageTemplateAdapter using the height set through setHeight. A tap highlights the
 * item, scrolls it toward the screen centre and passes the template's bitmap and resource to
 * OnTemplateChangedListener.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.data.provider.TemplateProvider;
import com.miribex.libbecollage.widget.background.CollageTemplateAdapter;

import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout  implements AdapterView.OnItemClickListener{
    String TAG = "CollageTemplateBarView";

    private WBHorizontalListView listView;

    public OnTemplateChangedListener listener;

    CollageTemplateAdapter adapter;
    private int height;
    private TemplateProvider templateManager;
    public static interface OnTemplateChangedListener{
        public void onTemplateChanged(Bitmap templateBitmap,WBRes templateRes);
    }

    public ViewTemplateHorizonList(Context context,AttributeSet attrs){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_collage_template, this,true);
        listView = findViewById(R.id.templateList);
    }

    /**
     * Reads height when it builds the adapter, so setHeight has to be called before setManager for
     * the height to take effect.
     */
    private void loadTemplates(){
        int resNum = templateManager.getCount();

        WBRes[] resdatas = new WBRes[resNum];
        for(int i=0;i<resNum;i++){
            resdatas[i] = templateManager.getTemplateRes(i);
        }
        if(adapter != null){
            adapter.recycleAll();
        }
        adapter = null;
        adapter = new CollageTemplateAdapter(getContext(),resdatas,height);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        adapter.setSelectedPosition(position);
        // scroll so that the selected item ends up centred on screen
        int centerShift = (ScreenUtils.dip2px(getContext(), 80.0F) - ScreenUtils.getScreenWidth(getContext()))/2;
        int itemWidth = ScreenUtils.dip2px(getContext(), 80.0F);
        // Continuing the example, position 3 gives -420 + 240 * 3 = 300. The item's centre at 840
        // px then sits at screen centre 540 once the list is scrolled by 300. This assumes every
        // item is 80 dp wide.
        int offsetX = centerShift+itemWidth*position;
        listView.scrollTo(offsetX);
        org.cyvirix.lib.collagelib.resource.TemplateRes templateres = templateManager.getTemplateRes(position);
        if(listener != null){
            listener.onTemplateChanged(templateres.getTemplateBitmap(),templateres);
        }
    }

    public void setHeight(int h){
        height = h;
    }

    /**
     * A null argument is ignored, so the earlier provider and its list stay in place. A non-null
     * one rebuilds the list at once.
     */
    public void setManager(TemplateProvider templateManager){
        if(templateManager!=null){
            this.templateManager = templateManager;
            loadTemplates();
        }
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener){
        this.listener = listener;
    }
}
