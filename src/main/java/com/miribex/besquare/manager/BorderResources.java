/*
 * Defines a fixed, ordered list of sixteen border styles that are loaded from app assets, and
 * serves them by index or by name through ResourceProvider. Each style is built by createBorder
 * from an icon path, eight edge and corner image paths, four padding values and a short code shown
 * as the item's label. The first six entries carry only an icon, with empty piece paths and zero
 * padding. The other ten name all eight pieces, and all but one use a padding of 8. A single
 * shared instance is cached by getInstance.
 */
package com.miribex.besquare.manager;

import android.content.Context;

import com.miribex.besquare.lib.border.BestEResType;
import com.miribex.besquare.lib.border.BorderResource;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class BorderResources implements ResourceProvider {
	List<BorderResource> borders = new ArrayList<BorderResource>();
	private static BorderResources instance = null;

	/**
	 * The list is filled in display order, and its codes run ORI, A01 through A15, so an entry's
	 * code reflects its position. The constructor calls getApplicationContext itself, so a direct
	 * construction also avoids keeping an Activity.
	 */
	public BorderResources(Context context) {

		// The first entry has no piece images and no padding, and is labelled ORI.
		BorderResource item = createBorder(context.getApplicationContext(), "b00", "border/border00/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "ORI");
		borders.add(item);

		// Entries A01 to A05 are the same kind: an icon only, with all piece paths empty and
		// padding 0.
		item = createBorder(context.getApplicationContext(), "border_shadow", "border/border_shadow/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "A01");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "border_feather", "border/border_feather/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "A02");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "border_overlay1", "border/border_overlay1/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "A03");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "border_overlay2", "border/border_overlay2/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "A04");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "border_overlay3", "border/border_overlay3/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0, "A05");
		borders.add(item);

		// The piece paths are passed as left, right, top, bottom, and then the corners l-t, r-t,
		// l-b, r-b. The four padding values that follow are left, top, right, bottom. Because they
		// are all equal here, their order has no effect.
		item = createBorder(context.getApplicationContext(), "border_black", "border/border_black/icon.png", "border/border_black/l.png", "border/border_black/r.png", "border/border_black/t.png", "border/border_black/b.png",
				"border/border_black/l-t.png", "border/border_black/r-t.png", "border/border_black/l-b.png", "border/border_black/r-b.png", 8, 8, 8, 8, "A06");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "border_white", "border/border_white/icon.png", "border/border_white/l.png", "border/border_white/r.png", "border/border_white/t.png", "border/border_white/b.png",
				"border/border_white/l-t.png", "border/border_white/r-t.png", "border/border_white/l-b.png", "border/border_white/r-b.png", 8, 8, 8, 8, "A07");
		borders.add(item);

		// From here on, the entry name, such as "b_13", and the asset folder, such as "border013",
		// do not share one pattern, so both must be edited together when adding or renaming a
		// border.
		item = createBorder(context.getApplicationContext(), "b_13", "border/border013/icon.png", "border/border013/l.png", "border/border013/r.png", "border/border013/t.png", "border/border013/b.png",
				"border/border013/l-t.png", "border/border013/r-t.png", "border/border013/l-b.png", "border/border013/r-b.png", 8, 8, 8, 8, "A08");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_05", "border/border05/icon.png", "border/border05/l.png", "border/border05/r.png", "border/border05/t.png", "border/border05/b.png", "border/border05/l-t.png",
				"border/border05/r-t.png", "border/border05/l-b.png", "border/border05/r-b.png", 8, 8, 8, 8, "A09");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_02", "border/border002/icon.png", "border/border002/l.png", "border/border002/r.png", "border/border002/t.png", "border/border002/b.png",
				"border/border002/l-t.png", "border/border002/r-t.png", "border/border002/l-b.png", "border/border002/r-b.png", 8, 8, 8, 8, "A10");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_01", "border/border01/icon.png", "border/border01/l.png", "border/border01/r.png", "border/border01/t.png", "border/border01/b.png", "border/border01/l-t.png",
				"border/border01/r-t.png", "border/border01/l-b.png", "border/border01/r-b.png", 8, 8, 8, 8, "A11");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_04", "border/border004/icon.png", "border/border004/l.png", "border/border004/r.png", "border/border004/t.png", "border/border004/b.png",
				"border/border004/l-t.png", "border/border004/r-t.png", "border/border004/l-b.png", "border/border004/r-b.png", 8, 8, 8, 8, "A12");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_15", "border/border015/icon.png", "border/border015/l.png", "border/border015/r.png", "border/border015/t.png", "border/border015/b.png",
				"border/border015/l-t.png", "border/border015/r-t.png", "border/border015/l-b.png", "border/border015/r-b.png", 8, 8, 8, 8, "A13");
		borders.add(item);

		// This is the only border with a padding of 18 on every side instead of 8.
		item = createBorder(context.getApplicationContext(), "b_09", "border/border009/icon.png", "border/border009/l.png", "border/border009/r.png", "border/border009/t.png", "border/border009/b.png",
				"border/border009/l-t.png", "border/border009/r-t.png", "border/border009/l-b.png", "border/border009/r-b.png", 18, 18, 18, 18, "A14");
		borders.add(item);

		item = createBorder(context.getApplicationContext(), "b_16", "border/border016/icon.png", "border/border016/l.png", "border/border016/r.png", "border/border016/t.png", "border/border016/b.png",
				"border/border016/l-t.png", "border/border016/r-t.png", "border/border016/l-b.png", "border/border016/r-b.png", 8, 8, 8, 8, "A15");
		borders.add(item);
	}

	/**
	 * The first call creates the instance from the application context. Every later call returns
	 * that same instance, whatever context it passes.
	 */
	public static BorderResources getInstance(Context context) {
		if (instance == null) {
			instance = new BorderResources(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The parameters arrive with the corners in the order leftTop, rightTop, leftBottom,
	 * rightBottom, but the setters below are called in a different order. Each corner still goes
	 * to its matching setter by name, so a change to the argument order in the constructor calls
	 * must keep that pairing.
	 */
	private BorderResource createBorder(Context context, String name, String thumbpath, String left, String right, String top, String bottom, String leftTop, String rightTop, String leftBottom, String rightBottom, int paddingLeft,
			int paddingTop, int paddingRight, int paddingBottom, String bcode) {
		BorderResource item = new BorderResource(context);
		item.setContext(context);
		// The resource type is ASSET, and both the icon and the image are marked as located in
		// assets, which matches the relative "border/..." paths.
		item.setResType(BestEResType.ASSET);
		item.setName(name);
		item.setIconFileName(thumbpath);
		item.setIconType(org.cyvirix.lib.resource.WBRes.LocationType.ASSERT);
		item.setImageType(org.cyvirix.lib.resource.WBRes.LocationType.ASSERT);

		item.setLeftPath(left);
		item.setRightPath(right);
		item.setTopPath(top);
		item.setBottomPath(bottom);
		item.setTopLeftPath(leftTop);
		item.setBottomLeftPath(leftBottom);
		item.setTopRightPath(rightTop);
		item.setBottomRightPath(rightBottom);

		item.setPaddingLeft(paddingLeft);
		item.setPaddingTop(paddingTop);
		item.setPaddingRight(paddingRight);
		item.setPaddingBottom(paddingBottom);
		// The code passed as bcode becomes the label, and labels are switched on for every border.
		item.setShowText(bcode);
		item.setShowTextEnabled(true);
		return item;
	}

	@Override
	public int getCount() {
		return borders.size();
	}

	@Override
	public WBRes getRes(int position) {
		// Throws IndexOutOfBoundsException outside 0 to 15.
		return borders.get(position);
	}

	/**
	 * Returns the first border whose name matches exactly, or null when none does. Because
	 * String.compareTo is used, a null name throws NullPointerException.
	 */
	public WBRes findByName(String name) {
		for (int i = 0; i < borders.size(); i++) {
			WBRes res = borders.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

}
