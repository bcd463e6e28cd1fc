/*
 * Fixed list of five adjust options, each pairing a localized label with an ADJUST_MODE, built
 * once in the constructor. getRes and getItem both return entries from that list by position.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.widget.collage.ViewTemplateAdjust;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class AdjustResourceProvider implements ResourceProvider  {
	List<AdjustItem> items=new ArrayList<AdjustItem>();
	Context context;
	public AdjustResourceProvider(Context context) {
		this.context = context;
		loadItems();
	}
	
	private AdjustItem createItem(String name,ViewTemplateAdjust.ADJUST_MODE mode){
		AdjustItem item=new AdjustItem();
		item.setName(name);
		item.setMode(mode);
		
		return item;
	}
	
	
	/**
	 * Positions follow this order: 0 outer, 1 inner, 2 corner, 3 shadow, 4 scale.
	 */
	private void loadItems(){
		AdjustItem item=null;
		
		item=createItem(context.getString(R.string.bordersbar_outer),ViewTemplateAdjust.ADJUST_MODE.OUTER);
		items.add(item);
		
		item=createItem(context.getString(R.string.bordersbar_inner),ViewTemplateAdjust.ADJUST_MODE.INNER);
		items.add(item);
		
		item=createItem(context.getString(R.string.bordersbar_corner),ViewTemplateAdjust.ADJUST_MODE.CORNER);
		items.add(item);
		
		item=createItem(context.getString(R.string.basic_shadow),ViewTemplateAdjust.ADJUST_MODE.SHADOW);
		items.add(item);
		
		item=createItem(context.getString(R.string.bordersbar_scale),ViewTemplateAdjust.ADJUST_MODE.SCALE);
		items.add(item);
	}
	
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public WBRes getRes(int position) {
		return getItem(position);
	}
	
	/**
	 * Returns null only for an empty list; an index outside 0 to 4 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public AdjustItem getItem(int position){
		return items!=null&&items.size()>0?items.get(position):null;
	}

}
