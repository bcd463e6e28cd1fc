/*
 * Builds a fixed, ordered catalogue of background choices and serves it through the
 * ResourceProvider count-and-index interface, plus lookup by name. The constructor fills the list
 * once. Every entry gets the application context so items can load their assets later, and colour
 * resource IDs are resolved into ints at build time. getInstance caches one shared catalogue for
 * the whole process.
 */
package com.miribex.besquare.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.miribex.libbecollage.resource.background.GradientBackgroundRes;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBImageRes.FitType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.WBRes.LocationType;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class BackgroundResources implements ResourceProvider {
	/**
	 * Order matters to index-based callers. Indices 0 to 4 are solid colours, index 5 is the
	 * gradient, and indices 6 to 18 are the thirteen images, 19 entries in all.
	 */
	List<WBRes> resources = new ArrayList<WBRes>();
	private Context context;
	private static BackgroundResources instance = null;

	/**
	 * Only the application context is kept, so the catalogue does not hold on to whichever
	 * Activity created it.
	 */
	public BackgroundResources(Context context) {
		this.context = context.getApplicationContext();
		initResources();
	}

	/**
	 * Whichever context arrives first builds the instance. Later calls ignore their argument and
	 * return the same catalogue.
	 */
	public static BackgroundResources getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundResources(context);
		}
		return instance;
	}

	private void initResources() {
		// The list is cleared first, so a rebuild replaces the entries rather than appending to
		// them.
		resources.clear();

		WBRes res;

		res = createColorItem("white", Color.WHITE);
		resources.add(res);

		res = createColorItem("black", Color.BLACK);
		resources.add(res);

		res = createColorItem("auto_bg1", context.getResources().getColor(R.color.size_p1));
		resources.add(res);

		res = createColorItem("auto_bg2", context.getResources().getColor(R.color.size_p2));
		resources.add(res);

		res = createColorItem("auto_bg3", context.getResources().getColor(R.color.size_p3));
		resources.add(res);

		// The gradient has an empty thumbnail path and an angle of 0, so its direction comes from
		// the TL_BR orientation.
		res = createGradientItem("auto_gradient", "", R.color.com_bg_gradient_26_2, R.color.com_bg_gradient_26_1, Orientation.TL_BR, 0);
		resources.add(res);

		// The loop runs i from 1 to 13. For example, i = 1 yields the item named "1", with icon
		// "bg/icon/1.jpg" and image "bg/img/1.jpg", both loaded from assets and scaled to fit.
		for (int i = 1; i < 14; i++) {
			res = createImageItem(String.valueOf(i), FitType.SCALE, "bg/icon/" + String.valueOf(i) + ".jpg", "bg/img/" + String.valueOf(i) + ".jpg");
			resources.add(res);
		}

	}

	@Override
	public int getCount() {
		return resources.size();
	}

	protected GradientBackgroundRes createGradientItem(String name, String thubnailpath, int startColorId, int endColorId, Orientation orientation, int angle) {
		// The two colour IDs are resolved now and stored in order, so startColorId becomes
		// colors[0] and endColorId becomes colors[1].
		int color1 = context.getResources().getColor(startColorId);
		int color2 = context.getResources().getColor(endColorId);
		int[] colors = new int[] { color1, color2 };

		GradientBackgroundRes item = new GradientBackgroundRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(thubnailpath);
		item.setIconType(LocationType.ASSERT);
		item.setColors(colors);
		item.setOrientation(orientation);
		item.setDegree(angle);
		return item;
	}

	protected WBImageRes createImageItem(String name, FitType mode, String thumbnailpath, String imagepath) {
		WBImageRes item = new WBImageRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(thumbnailpath);
		item.setIconType(LocationType.ASSERT);
		item.setImageFileName(imagepath);
		item.setImageType(LocationType.ASSERT);
		item.setFitType(mode);
		return item;
	}

	@Override
	public WBRes getRes(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getCount() − 1.
		return resources.get(index);
	}

	/**
	 * Scans the list in order and returns the first entry whose name matches exactly, with case
	 * counting, or null when none does. A null name makes String.compareTo throw
	 * NullPointerException.
	 */
	public WBRes findByName(String name) {
		for (int i = 0; i < resources.size(); i++) {
			WBRes res = resources.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	protected WBColorRes createColorItem(String name, int color) {
		WBColorRes item = new WBColorRes();
		item.setContext(context);
		item.setName(name);
		item.setColor(color);
		return item;
	}

}
