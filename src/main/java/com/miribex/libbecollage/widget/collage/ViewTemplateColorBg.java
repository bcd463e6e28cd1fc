/*
 * Shows a horizontal list of solid-colour backgrounds taken from ColorBgProvider. The constructor
 * inflates the layout, wires the back button and fills the list at once. A tap on an item is
 * turned back into the provider's WBRes for that position and reported, together with back taps,
 * to OnColorBgSelectListener. release drops the provider, the adapter and the list reference.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.resource.background.ColorBgProvider;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener{

    private WBHorizontalListView listView;

    private OnColorBgSelectListener listener;

    org.cyvirix.lib.resource.widget.WBResAdapter adapter;

    private ColorBgProvider colorBgProvider;
    private View backView;

    public static interface OnColorBgSelectListener{
        public void onColorBgSelected(WBRes colorBgRes);
        public void onBackClick();
    }

    public ViewTemplateColorBg(Context context,AttributeSet attrs){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_colorbg, this,true);
        listView = findViewById(R.id.colorbgList);
        backView = findViewById(R.id.ly_back);
        // The back handler calls the listener without a null check, so
        // setOnColorBgSelectorListener must be called before the back view can be tapped.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
        loadColors();
    }

    /**
     * Copies every provider entry, by index, into an array so that list positions match provider
     * indices. Any earlier adapter is disposed before it is replaced, and thumbnails are sized at
     * 40 by 40.
     */
    private void loadColors(){
        if(colorBgProvider == null){
            colorBgProvider = new ColorBgProvider();
        }
        int resNum = colorBgProvider.getCount();
        WBRes[] resdatas = new WBRes[resNum];
        for(int i=0;i<resNum;i++){
            resdatas[i] = colorBgProvider.getRes(i);
        }
        if(adapter != null){
            adapter.dispose();
        }
        adapter = null;
        listView.setVisibility(View.VISIBLE);
        adapter = new org.cyvirix.lib.resource.widget.WBResAdapter(getContext(),resdatas);
        adapter.setImageSize(40,40);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * After this call, item clicks report null because the provider is gone, and the list field is
     * null.
     */
    public void release(){
        if(colorBgProvider !=null){
            colorBgProvider = null;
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
        // Stays null when release has already cleared the provider, so the listener can receive
        // null.
        WBRes colorbgres = null;
        if(colorBgProvider != null){
            colorbgres = colorBgProvider.getRes(position);
        }
        if(listener != null){
            listener.onColorBgSelected(colorbgres);
        }
    }

    public void setOnColorBgSelectorListener(OnColorBgSelectListener listener){
        this.listener = listener;
    }
}
