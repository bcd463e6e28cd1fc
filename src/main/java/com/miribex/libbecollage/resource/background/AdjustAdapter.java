/*
 * Shows the adjust options from an AdjustResourceProvider as fixed-size text cells, each one fifth
 * of the screen wide, and highlights one selected position. getView binds names and colours and
 * records each bound view in viewMap. setSelected uses that map to recolour cells already on
 * screen.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miribex.libbecollage.R;

import java.util.HashMap;

import org.cyvirix.lib.util.ScreenUtils;

public class AdjustAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	private TextView selectedView;
	int selectedIndex=0;
	/**
	 * Maps each position to the TextView last bound for it; recycled views can leave several
	 * positions pointing at one view.
	 */
	HashMap<Integer,View> viewMap=new HashMap<Integer,View>();
	private int itemHeight;
	
	AdjustResourceProvider source;

	public AdjustAdapter(Context context,AdjustResourceProvider source,int itemHeight) {
		this.context = context;
		this.source=source;
		this.itemHeight=itemHeight;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * If no view has been bound for this position yet, only the index is stored, and getView
	 * applies the highlight later.
	 */
	public void setSelected(int select){
		selectedIndex=select;
			View v = viewMap.get(select);
			if(v!=null){
				TextView text=(TextView) v;
				if(text!=selectedView){
					if(selectedView!=null){
						selectedView.setTextColor(context.getResources().getColor(
								  R.color.white));
					}
					selectedView=text;
				}
				if(selectedView!=null){
					selectedView.setTextColor(context.getResources().getColor(
								  R.color.selected_color));
				}
			}

	}

	@Override
	public int getCount() {
		if (source != null) {
			return source.getCount();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (source != null) {
			return source.getItem(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.adjust_item, parent, false);
			
			ViewGroup.LayoutParams fp = convertView.findViewById(R.id.ly_main).getLayoutParams();
			fp.height = itemHeight;
			// One fifth of the screen width, so five cells span the screen.
			fp.width= ScreenUtils.getScreenWidth(context)/5;
			v = convertView.findViewById(R.id.txt_main);

			// The text view is kept as the tag so that a recycled row skips findViewById.
			convertView.setTag(v);
			
		} else {
			v = (TextView) convertView.getTag();
		}
		if (source != null) {
			AdjustItem item = source.getItem(position);
			v.setText(item.getName());
			v.setTextSize(14);
			// Colour is set on both branches because a recycled view keeps the colour of the
			// position it showed before.
			if(selectedIndex==position){
				v.setTextColor(context.getResources().getColor(
						  R.color.selected_color));
				selectedView=v;
			}
			else{
				v.setTextColor(context.getResources().getColor(
								  R.color.white));
			}
			viewMap.put(position, v);

		}

		return convertView;
	}

}
