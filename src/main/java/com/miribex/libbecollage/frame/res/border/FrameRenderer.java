/*
 * Draws a decorative border from eight pieces onto a canvas of the target size. computeScale fits
 * the target inside a canvasSize square minus the frame margins, and drawFrame uses the inverse of
 * that ratio so pieces sized for the reference square shrink or grow with the target. The four
 * corners are drawn first. Each edge is then tiled into a strip that fills the gap between its two
 * corners, and every piece and strip is recycled right after it is drawn.
 */
package com.miribex.libbecollage.frame.res.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FrameRenderer {
	/**
	 * Side length of the square reference canvas that the frame pieces are sized for.
	 */
	static int canvasSize = 2048;

	/**
	 * Returns the smaller of the two axis ratios so the whole target fits; with zero margins a
	 * 1024x512 target gives scaleX 2 and scaleY 4, so the result is 2.
	 */
	protected static float computeScale(int inWidth, int inHeight, FrameResource frameRes) {
		int leftMargin = frameRes.getLeftMargin();
		int rightMargin = frameRes.getRightMargin();
		int topMargin = frameRes.getTopMargin();
		int bottomMargin = frameRes.getBottomMargin();
		float fx = (float)(canvasSize - leftMargin - rightMargin);
		float scaleX = fx / (float)inWidth;
		float fy = (float)(canvasSize - topMargin - bottomMargin);
		float scaleY = fy / (float)inHeight;
		float scale = scaleX < scaleY ? scaleX : scaleY;
		return scale;
	}

	/**
	 * Rounds half up for non-negative products: 25 at scale 0.5 gives 12.5, which truncates to 12,
	 * and the 0.5 remainder raises it to 13.
	 */
	private static int scaleValue(int value, float scale) {
		int tempval = (int) (value * scale);
		if (Math.abs(value * scale - tempval) >= 0.5f) {
			tempval += 1;
		}
		return tempval;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the given size with the frame drawn on it, or null if
	 * allocating it runs out of memory.
	 */
	public static Bitmap createFrameBitmap(Context context, int width, int height, FrameResource frameRes, Canvas canvas) {
		Bitmap outBitmap = null;
		try {
			outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawFrame(context, width, height, frameRes, 1, new Canvas(outBitmap));
		}catch (OutOfMemoryError e) {
			outBitmap = null;
			return outBitmap;
		}

		return outBitmap;
	}

	/**
	 * Builds a strip tileWidth wide from whole tiles stacked downward; tileHeight must be
	 * positive. Its height is the tiled total, which can differ from length, so callers stretch it
	 * into the exact gap.
	 */
	private static Bitmap tileVertically(Bitmap bitmap, int length, int tileWidth, int tileHeight) {
		int tilecount = length / tileHeight;
		// round to the tile count whose total height is closest to the requested length
		if (length % tileHeight != 0 && (tilecount + 1) * tileHeight - length < length - tileHeight * tilecount) {
			tilecount++;
		}

		// Example with 100px tiles: length 260 gives 2 tiles and a 60 remainder, and 300-260=40 <
		// 60 picks 3 tiles for a height of 300; length 250 ties at 50 and keeps 2, for a height of
		// 200.
		int totalheight = tilecount * tileHeight;
		if (totalheight > 0) {
			length = totalheight;
		}
		Bitmap finalBitmap = Bitmap.createBitmap(tileWidth, length, Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBitmap);

		Rect drawOnRect = new Rect(0, 0, tileWidth, tileHeight);
		Rect tileRect = new Rect(0, 0, tileWidth, length);
		// When length is at most half a tile, no whole tile is used, so the strip keeps the
		// requested length and the single piece is stretched over it.
		if(tilecount == 0) {
			finalCanvas.drawBitmap(bitmap, null, tileRect, null);
		} else {
			for(int i = 0; i < tilecount; i++) {
				finalCanvas.drawBitmap(bitmap, null, drawOnRect, null);
				drawOnRect.top += tileHeight;
				drawOnRect.bottom += tileHeight;
			}
		}

		return finalBitmap;
	}

	/**
	 * Each of the eight getters must return a bitmap, because every result is dereferenced at
	 * once. An OutOfMemoryError stops drawing and leaves the canvas holding whatever pieces were
	 * already drawn.
	 */
	protected static void drawFrame(Context context, int targetWidth, int targetHeight, FrameResource frameRes,
			int imageQuality, Canvas canvas) {
		// computeScale maps the target to the reference square, so its inverse maps pieces to the
		// target: a 1024x1024 target with zero margins gives 2, so pieces are drawn at 0.5.
		float scale = 1.0f / computeScale(targetWidth, targetHeight, frameRes);
		int left, top, width, height;
		// 创建画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		try {
			Bitmap bitmap = frameRes.getTopLeftBitmap();
			int ltwidth = scaleValue(bitmap.getWidth(), scale);
			int ltheight = scaleValue(bitmap.getHeight(), scale);
			// Only the top-left corner is drawn with the anti-aliased paint; the other pieces pass
			// a null paint.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, ltwidth, ltheight), paint);
			// Each getter decodes a fresh bitmap, so recycling it right after drawing frees it
			// before the next piece loads.
			bitmap.recycle();

			bitmap = frameRes.getBottomLeftBitmap();
			int lbwidth = scaleValue(bitmap.getWidth(), scale);
			int lbheight = scaleValue(bitmap.getHeight(), scale);
			canvas.drawBitmap(bitmap, null, new Rect(0, targetHeight - lbheight, lbwidth, targetHeight), null);
			bitmap.recycle();

			bitmap = frameRes.getTopRightBitmap();
			int rtwidth = scaleValue(bitmap.getWidth(), scale);
			int rtheight = scaleValue(bitmap.getHeight(), scale);
			canvas.drawBitmap(bitmap, null, new Rect(targetWidth - rtwidth, 0, targetWidth, rtheight), null);
			bitmap.recycle();

			bitmap = frameRes.getBottomRightBitmap();
			int rbwidth = scaleValue(bitmap.getWidth(), scale);
			int rbheight = scaleValue(bitmap.getHeight(), scale);
			canvas.drawBitmap(bitmap, null, new Rect(targetWidth - rbwidth, targetHeight - rbheight, targetWidth, targetHeight), null);
			bitmap.recycle();

			bitmap = frameRes.getLeftBitmap();
			int lwidth = scaleValue(bitmap.getWidth(), scale);
			int lheight = scaleValue(bitmap.getHeight(), scale);
			// Gap between the top-left and bottom-left corners; the edge is skipped when the
			// corners meet or overlap.
			height = (targetHeight - ltheight) - lbheight;
			if (height > 0) {
				Bitmap finalBitmap = tileVertically(bitmap, height, lwidth, lheight);
				if (finalBitmap != bitmap) {
					bitmap.recycle();
				}
				// The destination is the exact gap, so a tiled strip 300 high drawn into a 260 gap
				// is squeezed to fit.
				canvas.drawBitmap(finalBitmap, null, new Rect(0, ltheight, 0 + lwidth, (ltheight + height)), null);
				finalBitmap.recycle();
			}

			bitmap = frameRes.getTopBitmap();
			int hheight = scaleValue(bitmap.getHeight(), scale);
			int hwidth = scaleValue(bitmap.getWidth(), scale);

			width = (targetWidth - ltwidth) - rtwidth;
			if (width > 0) {
				Bitmap finalBitmap = tileHorizontally(bitmap, width, hwidth, hheight);
				if (finalBitmap != bitmap) {
					bitmap.recycle();
				}
				canvas.drawBitmap(finalBitmap, null, new Rect(ltwidth, 0, (ltwidth + width), 0 + hheight), null);
				finalBitmap.recycle();
			}
			bitmap = frameRes.getRightBitmap();
			int rwidth = scaleValue(bitmap.getWidth(), scale);
			int rheight = scaleValue(bitmap.getHeight(), scale);
			height = (targetHeight - rtheight) - rbheight;
			// The right edge sits against the right border, and its gap runs between the two
			// right-hand corners.
			left = targetWidth - rwidth;
			if (height > 0) {
				Bitmap finalBitmap = tileVertically(bitmap, height, rwidth, rheight);
				if (finalBitmap != bitmap) {
					bitmap.recycle();
				}
				canvas.drawBitmap(finalBitmap, null, new Rect(left, rtheight, (left + rwidth), (rtheight + height)), null);
				finalBitmap.recycle();
			}
			bitmap = frameRes.getBottomBitmap();
			int bwidth = scaleValue(bitmap.getWidth(), scale);
			int bheight = scaleValue(bitmap.getHeight(), scale);
			// The bottom edge spans between the two bottom corners and sits against the bottom
			// border.
			width = (targetWidth - lbwidth) - rbwidth;
			top = targetHeight - bheight;
			if (width > 0) {
				Bitmap finalBitmap = tileHorizontally(bitmap, width, bwidth, bheight);
				if (finalBitmap != bitmap) {
					bitmap.recycle();
				}
				canvas.drawBitmap(finalBitmap, null, new Rect(lbwidth, top, (lbwidth + width), (top + bheight)), null);
				finalBitmap.recycle();
			}
		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * Horizontal counterpart of tileVertically, with the same rounding and the same stretched
	 * single piece when no whole tile fits; tileWidth must be positive.
	 */
	private static Bitmap tileHorizontally(Bitmap bitmap, int width, int tileWidth, int height) {
		int tilecount = width / tileWidth;
		// round to the tile count whose total width is closest to the requested width
		if (width % tileWidth != 0 && (tilecount + 1) * tileWidth - width < width - tileWidth * tilecount) {
			tilecount++;
		}

		int totalwidth = tilecount * tileWidth;
		if (totalwidth > 0) {
			width = totalwidth;
		}
		Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBitmap);

		Rect drawOnRect = new Rect(0, 0, tileWidth, height);
		Rect tileRect = new Rect(0, 0, width, height);
		if(tilecount == 0) {
			finalCanvas.drawBitmap(bitmap, null, tileRect, null);
		} else {
			for(int i = 0; i < tilecount; i++) {
				finalCanvas.drawBitmap(bitmap, null, drawOnRect, null);
				drawOnRect.left += tileWidth;
				drawOnRect.right += tileWidth;
			}
		}

		return finalBitmap;
	}
}
