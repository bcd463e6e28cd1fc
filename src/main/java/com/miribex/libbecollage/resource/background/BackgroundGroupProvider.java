/*
 * Builds the list of background groups shown in the group bar, along with a per-position number
 * read by getColumnCount. Type 0 starts with three built-in asset groups. Each downloaded online
 * group then adds a cache-located icon entry and the page count of its folder. columnCounts is
 * static, so building any provider clears and refills the values that every caller of
 * getColumnCount sees.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlinestore.data.OnlineGroup;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class BackgroundGroupProvider implements ResourceProvider  {
	private static List<Integer> columnCounts = new ArrayList<Integer>();
	private Context context;
	private int type;
	public BackgroundGroupProvider(Context context,int type, List<OnlineGroup> onlineGroups) {
		this.context = context;
		this.type = type;
		loadGroups(onlineGroups);
	}

	private List<WBRes> items = new ArrayList<WBRes>();

	protected BackgroundGroupRes createGroup(Context context,String name, String iconPath,String imagePath) {
		BackgroundGroupRes item = new BackgroundGroupRes();
		item.setContext(this.context);
		item.setName(name);
		item.setIconFileName(iconPath);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imagePath);
		item.setImageType(WBRes.LocationType.ASSERT);
		return item;
	}

	private void loadGroups(List<OnlineGroup> onlineGroups) {
		items.clear();
		columnCounts.clear();
		// The built-in groups get the fixed values 3, 2 and 2, in the same order as their items.
		if(type==0){
			columnCounts.add(3);
			columnCounts.add(2);
			columnCounts.add(2);
			items.add(createGroup(context, "gradient", "bg/total/gradient.png","bg/total/grid.png"));
			items.add(createGroup(context, "color", "bg/total/color.png","bg/total/color.png"));
			items.add(createGroup(context, "dot", "bg/total/basic.png","bg/total/basic.png"));

		}
		if (onlineGroups != null) {
			for (OnlineGroup info : onlineGroups) {
				// Each downloaded group adds one item and one count, so positions stay paired.
				if (!info.isDownloaded()) {
					continue;
				}
				addGroupIcon(info);
				// Only entries whose names are all digits are counted; list returns null for a
				// missing or unreadable folder, which leaves count at 0.
				String[] list = new File(info.getLocalPath()).list();
				int count=0;
				if(list!=null){
					for(String name:list){
						if(isAllDigits(name)){
							count++;
						}
					}
				}
				// ten items per page, rounded up
				float pages=count/10.0f;
				// Example: 23 entries give 2.3, which truncates to 2 and is raised to 3; 0 entries
				// give 0 pages.
				int pageCount=(int)pages;
				if(pages > pageCount)
					pageCount+=1;
				columnCounts.add(pageCount);
			}
		}
	}

	private void addGroupIcon(OnlineGroup info) {
		if (info.isDownloaded()) {
			BackgroundGroupRes iconItem = createGroup(context,info.getName()+ "_group_icon",
					info.getLocalPath() + "/group_icon.pdata", info.getLocalPath() + "/group_icon.pdata");
			iconItem.setImageType(WBRes.LocationType.CACHE);
			iconItem.setIconType(WBRes.LocationType.CACHE);
			items.add(iconItem);
		}
	}
	
	// 判断字符串是否是数字
	private boolean isAllDigits(String value) {
		// An empty name has no characters that can fail the check, so it counts as all digits.
		int size = value.length();
		while (--size >= 0) {
			if (!Character.isDigit(value.charAt(size))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Positions with no stored value fall back to 2.
	 */
	public static int getColumnCount(int position) {
		return columnCounts.size()>position ? columnCounts.get(position) : 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WBRes getRes(int position) {
		return items.get(position);
	}

}
