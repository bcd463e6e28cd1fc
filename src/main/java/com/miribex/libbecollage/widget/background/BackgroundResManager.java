/*
 * Builds, once per process, a fixed ordered list of background resources: white, black, three
 * colour slots named auto_bg1 to auto_bg3, seven gradients and thirteen asset images. getInstance
 * creates it lazily on the first call and keeps that call's context; later calls return the same
 * object whatever context they pass. Other code reads entries by index through getRes or by name
 * through findByName, and changes the colour and gradient entries in place.
 */
package com.miribex.libbecollage.widget.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class BackgroundResManager implements ResourceProvider {
	private static BackgroundResManager instance = null;

	public static BackgroundResManager getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundResManager(context);
		}
		return instance;
	}

	private Context context;
	List<WBRes> resources = new ArrayList<WBRes>();

	public BackgroundResManager(Context context) {
		this.context = context;
		initResources();
	}

	private void initResources() {
		resources.clear();

		resources.add(createColorRes("white", Color.WHITE));

		resources.add(createColorRes("black", Color.BLACK));

		// These are only starting values; CollageBackgroundView overwrites these three slots with
		// colours taken from a photo.
		resources.add(createColorRes("auto_bg1",
				context.getResources().getColor(R.color.size_p1)));

		resources.add(createColorRes("auto_bg2",
				context.getResources().getColor(R.color.size_p2)));

		resources.add(createColorRes("auto_bg3",
				context.getResources().getColor(R.color.size_p3)));

		resources.add(createGradientRes("auto_gradient", "",
				R.color.collage_bg_gradient_26_2,
				R.color.collage_bg_gradient_26_1,
				GradientDrawable.Orientation.TL_BR, 0));

		resources.add(createGradientRes("gradient2", "",
				R.color.collage_bg_gradient_31_2,
				R.color.collage_bg_gradient_31_1,
				GradientDrawable.Orientation.TL_BR, 0));
		resources.add(createGradientRes("gradient3", "",
				R.color.collage_bg_gradient_32_2,
				R.color.collage_bg_gradient_32_1,
				GradientDrawable.Orientation.TR_BL, 0));
		resources.add(createGradientRes("gradient4", "",
				R.color.collage_bg_gradient_33_2,
				R.color.collage_bg_gradient_33_1,
				GradientDrawable.Orientation.TR_BL, 0));
		resources.add(createGradientRes("gradient5", "",
				R.color.collage_bg_gradient_34_2,
				R.color.collage_bg_gradient_34_1,
				GradientDrawable.Orientation.TR_BL, 0));
		// Three entries share the name gradient5. findByName returns the first of them, so the
		// other two are reachable only by index.
		resources.add(createGradientRes("gradient5", "",
				R.color.collage_bg_gradient_35_2,
				R.color.collage_bg_gradient_35_1,
				GradientDrawable.Orientation.TR_BL, 0));
		resources.add(createGradientRes("gradient5", "",
				R.color.collage_bg_gradient_36_2,
				R.color.collage_bg_gradient_36_1,
				GradientDrawable.Orientation.TL_BR, 0));
		// i runs from 1 to 13, giving asset paths such as bg/icon/1.jpg for the icon and
		// bg/img/1.jpg for the full image.
		for (int i = 1; i < 14; i++) {
			resources.add(createImageRes(String.valueOf(i),
					WBImageRes.FitType.SCALE, "bg/icon/" + String.valueOf(i) + ".jpg",
					"bg/img/" + String.valueOf(i) + ".jpg"));
		}
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	/**
	 * Resolves both colour resource ids into the colour array in argument order, first id first;
	 * degree is stored as passed.
	 */
	protected GradientBackgroundRes createGradientRes(String name,
			String title, int colorResId1, int colorResId2, GradientDrawable.Orientation o,
			int degree) {
		int[] gcolors = { context.getResources().getColor(colorResId1),
				context.getResources().getColor(colorResId2) };
		GradientBackgroundRes res = new GradientBackgroundRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(title);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColors(gcolors);
		res.setOrientation(o);
		res.setDegree(degree);
		return res;
	}

	/**
	 * Both the icon and the full image load from assets: icon is the small preview path and image
	 * the full-size one.
	 */
	protected WBImageRes createImageRes(String name, WBImageRes.FitType ft,
			String icon, String image) {
		WBImageRes res = new WBImageRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);

		res.setImageFileName(image);
		res.setImageType(WBRes.LocationType.ASSERT);

		res.setFitType(ft);
		return res;
	}

	@Override
	public WBRes getRes(int position) {
		return resources.get(position);
	}

	/**
	 * Linear scan by exact string equality that returns null when nothing matches. name must be
	 * non-null, since it is passed to compareTo.
	 */
	public WBRes findByName(String name) {
		WBRes res = null;
		for (int i = 0; i < resources.size(); i++) {
			res = resources.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	protected WBColorRes createColorRes(String name, int color) {
		WBColorRes res = new WBColorRes();
		res.setContext(context);
		res.setName(name);
		res.setColor(color);
		return res;
	}
}
