/*
 * Shows a chosen frame border by rendering it once into an offscreen bitmap and drawing that
 * bitmap stretched over a canvasWidth by canvasHeight rectangle. Callers must set canvasWidth, and
 * canvasHeight if needed, before calling setBorderRes, because the bitmap is sized from those
 * fields at that moment. setBorderRes and clear both recycle the previous bitmap. onDraw paints
 * only while a bitmap exists and has not been recycled.
 */
package com.miribex.libbecollage.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libbecollage.frame.res.FrameBorderRes;
import com.miribex.libbecollage.frame.res.border.FrameRenderer;
import com.miribex.libbecollage.frame.res.border.FrameResource;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class FramesViewProcess extends View{
	
	/**
	 * Public size fields read both when the border bitmap is built and when it is drawn; they are
	 * not taken from the view's measured size.
	 */
	public int canvasWidth;
	public int canvasHeight;
	private Bitmap bitmap = null;
	
	private FrameBorderRes currentRes;
	private boolean rendered = false;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	private Context context;
	public FramesViewProcess(Context context, AttributeSet att){
		super(context,att);
		this.context = context;
	}
	public FramesViewProcess(Context context){
		super(context);
		this.context = context;
	}
	
	public void clear(){
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		currentRes = null;
	}
	
	/**
	 * Builds a new bitmap for the given resource after recycling the old one; a null resource
	 * leaves no bitmap, so the next draw shows nothing. IMAGE borders are scaled from one bitmap
	 * to canvasWidth, and every other border type, including an unset one, is assembled by
	 * FrameRenderer from the eight edge and corner paths.
	 */
	public void setBorderRes(FrameBorderRes res){
		currentRes = res;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		if(currentRes == null){
			invalidate();
		}else{
			final FrameResource frameResource = new FrameResource(getContext());
			frameResource.setName(res.getName());
			frameResource.setLeftPath(res.getLeftImage());
			frameResource.setRightPath(res.getRightImage());
			frameResource.setTopPath(res.getTopImage());
			frameResource.setBottomPath(res.getBottomImage());
			frameResource.setTopLeftPath(res.getLeftTopImage());
			frameResource.setBottomLeftPath(res.getLeftBottomImage());
			frameResource.setTopRightPath(res.getRightTopImage());
			frameResource.setBottomRightPath(res.getRightBottomImage());
			// image borders come from a single bitmap, the others are drawn from their edge and corner pieces
			if(res.getBorderType() != null && res.getBorderType() == FrameBorderRes.BorderType.IMAGE){
				Bitmap bit = res.getImageBitmap();
				bitmap = BitmapUtil.resize(bit ,canvasWidth);
				// The source is recycled only when resize returned a different object; if it
				// returned the same bitmap, recycling it would destroy the bitmap now being drawn.
				if(bit != bitmap && !bit.isRecycled()){
					bit.recycle();
				}
			}
			else{
				bitmap = FrameRenderer.createFrameBitmap(context, canvasWidth, canvasHeight, frameResource, null);
			}
			rendered = true;
			invalidate();
		}
	}
	
	/**
	 * The returned bitmap is still owned by this view and is recycled by the next clear or
	 * setBorderRes call.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	public FrameBorderRes getCurrentRes() {
		return currentRes;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmap != null && !bitmap.isRecycled()){
			// A zero height is treated as square and written back to the field, so width 600 with
			// height 0 draws into a 600x600 rectangle from then on.
			if(canvasHeight == 0){
				canvasHeight = canvasWidth;
			}
			Rect rect = new Rect(0, 0, canvasWidth, canvasHeight);
			// A null source rectangle scales the whole bitmap into the target rectangle.
			canvas.drawBitmap(bitmap, null, rect, paint);
		}
	}
	
}
