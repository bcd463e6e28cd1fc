/*
 * Supplies a list of light-leak overlay images to ResourceProvider callers, each built as a
 * LeakImageResource loaded from assets with its label turned on. The list starts empty: getCount
 * returns 0 until initItems is called. Each call appends the same nineteen entries again without
 * clearing, so calling it twice gives thirty-eight. No shared instance is kept, unlike the border
 * and background providers.
 */
package com.miribex.besquare.manager;

import android.content.Context;

import com.miribex.besquare.resource.LeakImageResource;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class LeakResources implements ResourceProvider {
	List<WBRes> items = new ArrayList<WBRes>();
	private Context context;

	/**
	 * The context is stored as given, not converted to the application context, and getDisplayName
	 * uses it to look up the localised string.
	 */
	public LeakResources(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Only the exact name "Original" is swapped for the localised "no filter" string. Every other
	 * name, including the "ORI" and "L01" to "L18" names that initItems uses, is returned
	 * unchanged as the label.
	 */
	private String getDisplayName(WBRes res) {
		String name = res.getName();
		if (name.equals("Original")) {
			return context.getResources().getString(R.string.crop_nofilter);
		} else {
			return name;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * The context parameter shadows the field. The item receives the argument, while
	 * getDisplayName reads the field. In initItems the two are the same object.
	 */
	protected WBImageRes createLeakItem(Context context, String name, String thumbnailPath, WBRes.LocationType thumbnailLocation, String imagePath, WBRes.LocationType imageLocation) {
		LeakImageResource item = new LeakImageResource();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(thumbnailPath);
		item.setIconType(thumbnailLocation);
		item.setImageFileName(imagePath);
		item.setImageType(imageLocation);
		item.setShowTextEnabled(true);
		// setName must come before this call, because getDisplayName reads the name back from the
		// item.
		item.setShowText(getDisplayName(item));
		return item;
	}

	@Override
	public WBRes getRes(int index) {
		return items.get(index);
	}

	public void initItems() {
		// Entry 0, "ORI", has empty icon and image paths.
		WBImageRes item = createLeakItem(context, "ORI", "", WBRes.LocationType.ASSERT, "", WBRes.LocationType.ASSERT);
		items.add(item);

		// Every entry has an empty thumbnail path. Only the image path points at a file under
		// "leak/".
		item = createLeakItem(context, "L01", "", WBRes.LocationType.ASSERT, "leak/img_leak01.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L02", "", WBRes.LocationType.ASSERT, "leak/img_leak02.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L03", "", WBRes.LocationType.ASSERT, "leak/img_leak03.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L04", "", WBRes.LocationType.ASSERT, "leak/img_leak04.png", WBRes.LocationType.ASSERT);
		items.add(item);

		// From L05 on, the entry number no longer matches the file number. For example, L05 loads
		// img_leak07 and L14 loads img_leak05, so the display order is set here rather than by
		// file name.
		item = createLeakItem(context, "L05", "", WBRes.LocationType.ASSERT, "leak/img_leak07.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L06", "", WBRes.LocationType.ASSERT, "leak/img_leak09.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L07", "", WBRes.LocationType.ASSERT, "leak/img_leak10.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L08", "", WBRes.LocationType.ASSERT, "leak/img_leak11.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L09", "", WBRes.LocationType.ASSERT, "leak/img_leak14.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L10", "", WBRes.LocationType.ASSERT, "leak/img_leak15.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L11", "", WBRes.LocationType.ASSERT, "leak/img_leak16.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L12", "", WBRes.LocationType.ASSERT, "leak/img_leak17.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L13", "", WBRes.LocationType.ASSERT, "leak/img_leak18.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L14", "", WBRes.LocationType.ASSERT, "leak/img_leak05.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L15", "", WBRes.LocationType.ASSERT, "leak/img_leak06.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L16", "", WBRes.LocationType.ASSERT, "leak/img_leak08.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L17", "", WBRes.LocationType.ASSERT, "leak/img_leak12.png", WBRes.LocationType.ASSERT);
		items.add(item);

		item = createLeakItem(context, "L18", "", WBRes.LocationType.ASSERT, "leak/img_leak13.png", WBRes.LocationType.ASSERT);
		// The last entry, L18, loads img_leak13, which brings the list to nineteen entries,
		// indices 0 to 18 for getRes.
		items.add(item);
	}
}
