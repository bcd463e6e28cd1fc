/*
 * Builds a fixed list of frame border resources once, chosen by CollageType, and serves them by
 * index through ResourceProvider. FRAME yields 8 entries: a solid-colour "ori" entry plus
 * mask-image borders filled with a solid colour or a two-stop gradient from colour resources. Any
 * other type yields 9 entries: an empty "ori" entry plus borders built from eight edge and corner
 * asset images. Each factory helper sets the context, the name and an asset icon, then adds its
 * own type-specific fields. The list is never changed after construction, so counts and indices
 * stay stable.
 */
package com.miribex.libbecollage.frame.res;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libbecollage.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class FrameBorderManager implements ResourceProvider {
	private Context context;

	public enum CollageType {
		BASIC, FRAME
	}

	/**
	 * Overwritten by the constructor; a null type falls into the non-FRAME branch of initBorders
	 * and gets the BASIC list.
	 */
	private CollageType type = CollageType.BASIC;

	private List<FrameBorderRes> borders = new ArrayList<>();

	public FrameBorderManager(Context context,CollageType type) {
		this.context = context;
		this.type = type;
		// Must run after context and type are assigned, since initBorders reads both.
		this.initBorders();
	}

	@Override
	public int getCount() {
		return borders.size();
	}

	@Override
	public WBRes getRes(int index) {
		return borders.get(index);
	}

	private void initBorders(){
		if(this.type == CollageType.FRAME){
			// All eight piece paths are null; only the background colour distinguishes this entry.
			FrameBorderRes oriBorder  = createPresetBorderWithColor("ori",
					"border/border00/icon.png",null,null,null,null,null,null,null,null
					,context.getResources().getColor(R.color.bg_brown1));
			borders.add(oriBorder);

			int b17Color = context.getResources().getColor(R.color.collage_border_17);
			// Start and end are the same colour, so the two-entry gradient list holds equal
			// values.
			FrameBorderRes b17Border = createGradientBorder("img_border_bd_17","border/scale/17/icon.png",
					"border/scale/17/b.png",b17Color,b17Color);
			borders.add(b17Border);

			int b14Color = context.getResources().getColor(R.color.collage_border_14);
			FrameBorderRes b14Border = createGradientBorder("img_border_bd_14","border/scale/14/icon.png",
					"border/scale/14/b.png",b14Color,b14Color);
			borders.add(b14Border);

			// Solid-colour fill behind the mask rather than a gradient.
			FrameBorderRes b01Border = createColorBorder("img_border_bd_01","border/scale/1/icon.png","border/scale/1/b.png"
					,context.getResources().getColor(R.color.collage_border_bg_1));
			borders.add(b01Border);
			int b13Color = context.getResources().getColor(R.color.collage_border_13);
			FrameBorderRes b13Border = createGradientBorder("img_border_bd_13","border/scale/13/icon.png",
					"border/scale/13/b.png",b13Color,b13Color);
			borders.add(b13Border);

			// The only entry with distinct gradient colours, and the only name that
			// createGradientBorder gives a TOP_BOTTOM orientation.
			FrameBorderRes b24Border = createGradientBorder("img_border_bd_24","border/scale/24/icon.png",
					"border/scale/24/b.png",context.getResources().getColor(R.color.collage_border_24_start),
					context.getResources().getColor(R.color.collage_border_24_end));
			borders.add(b24Border);

			FrameBorderRes b26Border = createColorBorder("img_border_bd_26","border/scale/26/icon.png",
					"border/scale/26/b.png",context.getResources().getColor(R.color.collage_border_26));
			borders.add(b26Border);

			FrameBorderRes b28Border = createColorBorder("img_border_bd_28","border/scale/28/icon.png",
					"border/scale/28/b.png",context.getResources().getColor(R.color.collage_border_28));
			borders.add(b28Border);


		}else {
			// No piece paths at all, and no border type or background is set.
			FrameBorderRes oriBorder = createPlainBorder("ori","border/border00/icon.png",null,null,null,null,null,null,null,null);
			borders.add(oriBorder);

			FrameBorderRes border013 = createPlainBorder("border013","border/border013/icon.png",
					"border/border013/l.png","border/border013/r.png",
					"border/border013/t.png","border/border013/b.png",
					"border/border013/l-t.png","border/border013/l-b.png",
					"border/border013/r-t.png","border/border013/r-b.png");
			borders.add(border013);

			FrameBorderRes border05 = createPlainBorder("border05","border/border05/icon.png",
					"border/border05/l.png","border/border05/r.png",
					"border/border05/t.png","border/border05/b.png",
					"border/border05/l-t.png","border/border05/l-b.png",
					"border/border05/r-t.png","border/border05/r-b.png");
			borders.add(border05);

			FrameBorderRes border002 = createPlainBorder("border002","border/border002/icon.png",
					"border/border002/l.png","border/border002/r.png",
					"border/border002/t.png","border/border002/b.png",
					"border/border002/l-t.png","border/border002/l-b.png",
					"border/border002/r-t.png","border/border002/r-b.png");
			borders.add(border002);

			// The only BASIC entry built with createPresetBorder, so it also carries a GRADIENT
			// background type with an empty colour list.
			FrameBorderRes border01 = createPresetBorder("border01","border/border01/icon.png",
					"border/border01/l.png","border/border01/r.png",
					"border/border01/t.png","border/border01/b.png",
					"border/border01/l-t.png","border/border01/l-b.png",
					"border/border01/r-t.png","border/border01/r-b.png");
			borders.add(border01);

			FrameBorderRes border004 = createPlainBorder("border004","border/border004/icon.png",
					"border/border004/l.png","border/border004/r.png",
					"border/border004/t.png","border/border004/b.png",
					"border/border004/l-t.png","border/border004/l-b.png",
					"border/border004/r-t.png","border/border004/r-b.png");
			borders.add(border004);

			FrameBorderRes border015 = createPlainBorder("border015","border/border015/icon.png",
					"border/border015/l.png","border/border015/r.png",
					"border/border015/t.png","border/border015/b.png",
					"border/border015/l-t.png","border/border015/l-b.png",
					"border/border015/r-t.png","border/border015/r-b.png");
			borders.add(border015);

			FrameBorderRes border009 = createPlainBorder("border009","border/border009/icon.png",
					"border/border009/l.png","border/border009/r.png",
					"border/border009/t.png","border/border009/b.png",
					"border/border009/l-t.png","border/border009/l-b.png",
					"border/border009/r-t.png","border/border009/r-b.png");
			borders.add(border009);

			FrameBorderRes border016 = createPlainBorder("border016","border/border016/icon.png",
					"border/border016/l.png","border/border016/r.png",
					"border/border016/t.png","border/border016/b.png",
					"border/border016/l-t.png","border/border016/l-b.png",
					"border/border016/r-t.png","border/border016/r-b.png");
			borders.add(border016);

		}
	}

	/**
	 * Sets only the icon and the eight piece paths; border type and background are left at
	 * whatever FrameBorderRes holds by default.
	 */
	private FrameBorderRes createPlainBorder(String name, String icon,String l, String r, String t, String b, String lt, String lb, String rt, String rb) {
		FrameBorderRes border = new FrameBorderRes();
		border.setContext(context);
		border.setName(name);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setIconFileName(icon);

		border.setLeftImage(l);
		border.setRightImage(r);
		border.setTopImage(t);
		border.setBottomImage(b);
		border.setLeftTopImage(lt);
		border.setLeftBottomImage(lb);
		border.setRightTopImage(rt);
		border.setRightBottomImage(rb);

		return border;
	}

	private FrameBorderRes createPresetBorder(String name, String icon,String l, String r, String t, String b, String lt, String lb, String rt, String rb) {
		FrameBorderRes border = new FrameBorderRes();
		border.setContext(context);
		border.setName(name);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setIconFileName(icon);

		border.setLeftImage(l);
		border.setRightImage(r);
		border.setTopImage(t);
		border.setBottomImage(b);
		border.setLeftTopImage(lt);
		border.setLeftBottomImage(lb);
		border.setRightTopImage(rt);
		border.setRightBottomImage(rb);

		border.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);
		// No colours are added, unlike createGradientBorder, which always stores a start and an
		// end colour.
		List<Integer> gradientColor = new ArrayList<>();
		border.setGradientColors(gradientColor);

		return border;
	}

	/**
	 * Same as createPlainBorder plus a background colour; the border type is not set.
	 */
	private FrameBorderRes createPresetBorderWithColor(String name, String icon,String l, String r, String t, String b, String lt, String lb, String rt, String rb,int color) {
		FrameBorderRes border = new FrameBorderRes();
		border.setContext(context);
		border.setName(name);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setIconFileName(icon);

		border.setLeftImage(l);
		border.setRightImage(r);
		border.setTopImage(t);
		border.setBottomImage(b);
		border.setLeftTopImage(lt);
		border.setLeftBottomImage(lb);
		border.setRightTopImage(rt);
		border.setRightBottomImage(rb);

		border.setBackgroundColor(color);

		return border;
	}

	/**
	 * The mask is a single asset image, and BorderType.IMAGE sends these entries down the
	 * single-bitmap path in FramesViewProcess instead of piece rendering.
	 */
	private FrameBorderRes createColorBorder(String name, String icon, String mask,int color){
		FrameBorderRes border = new FrameBorderRes();
		border.setContext(context);
		border.setName(name);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setIconFileName(icon);
		border.setImageType(WBRes.LocationType.ASSERT);
		border.setImageFileName(mask);
		border.setBorderType(FrameBorderRes.BorderType.IMAGE);
		border.setBackgroundType(FrameBorderRes.BackgroundType.NORMAL);
		border.setBackgroundColor(color);
		// Only "img_border_bd_24" gets TOP_BOTTOM, and in the current list that name goes through
		// createGradientBorder, so every entry built here gets LEFT_RIGHT.
		if(name.compareTo("img_border_bd_24") == 0){
			border.setGradientOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
		}else{
			border.setGradientOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		}
		return border;
	}
	private FrameBorderRes createGradientBorder(String name, String icon,String mask, int startColor,int endColor) {
		FrameBorderRes border = new FrameBorderRes();
		border.setContext(context);
		border.setName(name);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setIconFileName(icon);
		border.setImageType(WBRes.LocationType.ASSERT);
		border.setImageFileName(mask);
		border.setBorderType(FrameBorderRes.BorderType.IMAGE);
		border.setBackgroundType(FrameBorderRes.BackgroundType.GRADIENT);
		List<Integer> gradientColor = new ArrayList<>();
		// Order matters: index 0 is the start colour and index 1 is the end colour.
		gradientColor.add(startColor);
		gradientColor.add(endColor);
		border.setGradientColors(gradientColor);

		// For example, bd_24 runs top to bottom from collage_border_24_start to
		// collage_border_24_end, while bd_17 runs left to right between two equal colours.
		if(name.compareTo("img_border_bd_24") == 0){
			border.setGradientOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
		}else{
			border.setGradientOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		}
		return border;
	}
}
