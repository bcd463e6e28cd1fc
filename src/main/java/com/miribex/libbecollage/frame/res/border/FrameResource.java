/*
 * Holds the asset paths of the eight frame pieces and the four margins that FrameRenderer reads.
 * On every call, each piece getter decodes a new Bitmap from its path through loadAsset. It
 * returns null when the path was never set or decoding fails, and the caller owns the result and
 * must recycle it. The margin fields are private and nothing in this class assigns them, so they
 * read as 0.
 */
package com.miribex.libbecollage.frame.res.border;

import android.content.Context;
import android.graphics.Bitmap;

public class FrameResource extends AssetImageRes {
	private String bottomLeftPath;
	private String bottomPath;
	private String bottomRightPath;
	private String leftPath;
	private String rightPath;
	private String topLeftPath;
	private String topPath;
	private String topRightPath;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	/**
	 * Context used for every asset lookup; it is held for the lifetime of this resource.
	 */
	private Context context;
	public FrameResource(Context context) {
		this.context = context;
	}

	public void setLeftPath(String str) {
		this.leftPath = str;
	}

	public void setRightPath(String str) {
		this.rightPath = str;
	}

	/**
	 * Decodes on every call instead of caching, so two calls give two separate bitmaps, each of
	 * which must be recycled.
	 */
	public Bitmap getBottomBitmap() {
		Bitmap bitmap = null;
		if (this.bottomPath != null) {
			bitmap = loadAsset(context, bottomPath);
		}
		return bitmap;
	}

	public void setTopPath(String str) {
		this.topPath = str;
	}

	public Bitmap getTopBitmap() {
		Bitmap bitmap = null;
		if (this.topPath != null) {
			bitmap = loadAsset(context, topPath);
		}
		return bitmap;
	}

	public void setTopLeftPath(String str) {
		this.topLeftPath = str;
	}

	public Bitmap getLeftBitmap() {
		Bitmap bitmap = null;
		if (this.leftPath != null) {
			bitmap = loadAsset(context, leftPath);
		}
		return bitmap;
	}

	public void setBottomLeftPath(String str) {
		this.bottomLeftPath = str;
	}

	public Bitmap getRightBitmap() {
		Bitmap bitmap = null;
		if (this.rightPath != null) {
			bitmap = loadAsset(context, rightPath);
		}
		return bitmap;
	}

	public void setTopRightPath(String str) {
		this.topRightPath = str;
	}

	public Bitmap getTopLeftBitmap() {
		Bitmap bitmap = null;
		if (this.topLeftPath != null) {
			bitmap = loadAsset(context, topLeftPath);
		}
		return bitmap;
	}

	public void setBottomRightPath(String str) {
		this.bottomRightPath = str;
	}

	public Bitmap getBottomLeftBitmap() {
		Bitmap bitmap = null;
		if (this.bottomLeftPath != null) {
			bitmap = this.loadAsset(this.context, this.bottomLeftPath);
		}
		return bitmap;
	}

	public void setBottomPath(String str) {
		this.bottomPath = str;
	}

	public Bitmap getTopRightBitmap() {
		Bitmap bitmap = null;
		if (this.topRightPath != null) {
			bitmap = this.loadAsset(this.context, this.topRightPath);
		}
		return bitmap;
	}

	public Bitmap getBottomRightBitmap() {
		Bitmap bitmap = null;
		if (this.bottomRightPath != null) {
			bitmap = this.loadAsset(this.context, this.bottomRightPath);
		}
		return bitmap;
	}

	/**
	 * With all margins at 0, computeScale fits the target into the full canvasSize square.
	 */
	public int getLeftMargin() {
		return this.leftMargin;
	}

	public int getTopMargin() {
		return this.topMargin;
	}

	public int getRightMargin() {
		return this.rightMargin;
	}

	public int getBottomMargin() {
		return this.bottomMargin;
	}

}
