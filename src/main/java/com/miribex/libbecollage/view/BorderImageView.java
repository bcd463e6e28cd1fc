/*
 * Draws an optional gray rectangular outline on top of an ImageView's normal content.
 * setShowBorder turns it on or off, and onDraw paints it after the image.
 */
package com.miribex.libbecollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

	public BorderImageView(Context context) {
		super(context);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	int borderColor = Color.GRAY;
	float borderWidth = 2;
	Paint paint = new Paint();
	RectF rect = new RectF();
	boolean showBorder = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBorder) {
			rect.left = 0;
			rect.top = 0;
			// Right and bottom are pulled in by borderWidth. A 100×80 view with the default width
			// 2 gives a rectangle from 0,0 to 98,78.
			rect.right = getWidth() - borderWidth;
			rect.bottom = getHeight() - borderWidth;

			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(rect, paint);
		}
	}

	/**
	 * Only stores the flag; the border appears or disappears on the next draw.
	 */
	public void setShowBorder(boolean show) {
		showBorder = show;
	}

}
