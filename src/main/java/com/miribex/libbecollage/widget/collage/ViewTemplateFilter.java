/*
 * Shows a horizontal list of filters supplied by FilterSource. The constructor inflates the layout
 * and fills the list right away. A tap maps the list position back to the provider's WBRes and
 * passes it to OnFilterSelectListener. release drops the provider, the adapter and the list
 * reference.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.filter.FilterSource;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener{

    private WBHorizontalListView listView;
    private GPUFilterType selectedFilterType = null;

    private OnFilterSelectListener listener;

    org.cyvirix.lib.resource.widget.WBResAdapter adapter;

    private FilterSource filterProvider;

    public static interface OnFilterSelectListener{
        public void onFilterSelected(WBRes filterType);
    }

    public ViewTemplateFilter(Context context,AttributeSet attrs){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_filter, this,true);
        listView = findViewById(R.id.hrzList);
        loadFilters();
    }

    /**
     * Creates the provider on first use, then copies its entries in index order so list positions
     * match provider indices. Any earlier adapter is disposed before a new one is built with the
     * adapter's default image size.
     */
    private void loadFilters(){
        if(filterProvider == null){
            filterProvider = new FilterSource(getContext());
        }
        int resNum = filterProvider.getCount();
        WBRes[] resdatas = new WBRes[resNum];
        for(int i=0;i<resNum;i++){
            resdatas[i] = filterProvider.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(VISIBLE);
        adapter = new org.cyvirix.lib.resource.widget.WBResAdapter(getContext(),resdatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Once this runs, clicks report null because the provider reference is cleared.
     */
    public void release(){
        if(filterProvider!=null){
            filterProvider = null;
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
        // Stays null after release, and the listener is still called with that null value.
        WBRes filterres = null;
        if(filterProvider != null){
            filterres = filterProvider.getRes(position);
        }
        if(listener != null){
            listener.onFilterSelected(filterres);
        }
    }

    public void setOnTemplateFilterSelectorListener(OnFilterSelectListener listener){
        this.listener = listener;
    }
}
