/*
 * Hosts the background picker panel, all inflated from one layout in setupViews: an icon list
 * backed by a BackgroundIconAdapter, a colour list, a back control and a close control. A tap on
 * the icon list scrolls the item toward the centre, moves the highlight and reports the resource
 * to the OnBgItemClickListener; a tap on the colour list only reports. applyBitmapColors derives
 * colours from a photo and writes them into the named auto entries of the shared resource manager
 * through the icon adapter.
 */
package com.miribex.libbecollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.widget.collage.CollageKeyListener;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

public class CollageBackgroundView extends FrameLayout implements
		CollageKeyListener {
	/**
	 * Passed to BackgroundIconAdapter as its itemWidth argument.
	 */
	private static final int SELECT_IMG = 0x1;

	private WBHorizontalListView bgListView;
	private WBHorizontalListView colorListView;
	private BackgroundIconAdapter iconAdapter;
	private BackgroundIconAdapter colorAdapter;
	private OnBgItemClickListener itemClickListener;
	private View colorLayout;
	private View backView;

	private Context context;

	public CollageBackgroundView(Context context) {
		super(context);
		this.context = context;
		setupViews(context);
	}

	public CollageBackgroundView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		setupViews(context);
	}

	public interface OnBgItemClickListener {
		void onItemSelected(WBRes res, int pos);

		void onClose();
	}

	private int height;

	public CollageBackgroundView(Context context, AttributeSet attr, int height) {
		super(context, attr);
		this.context = context;
		// height is the icon list container height that setupViews applies; the other
		// constructors leave height at 0, which keeps the layout's own height.
		this.height = height;
		setupViews(context);
	}

	private int defaultHeight = 300;

	private void setupViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.collage_view_image_bg_view, this);

		bgListView = findViewById(R.id.horizontalListView1);
		bgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Nothing happens until a listener is set and the icon adapter exists.
				if (itemClickListener != null && iconAdapter != null) {
					if (bgListView != null) {
						// scroll so that the tapped item ends up centred on screen
						int offsetX = ScreenUtils.dip2px(
								context,
								80)
								* pos
								+ (ScreenUtils.dip2px(context, 80) - ScreenUtils.getScreenWidth(context)) / 2;
						// With 80 dp at density 2 (160 px) and a 1080 px screen, pos 5 gives 800 +
						// (160 − 1080)/2 = 340, which puts the item's centre at 880 − 340 = 540.
						bgListView.scrollTo(offsetX);
					}
					iconAdapter.setSelectedPosition(pos);
					itemClickListener.onItemSelected(
							(WBRes) iconAdapter.getItem(pos), pos);
				}
			}
		});
		loadIconAdapter();

		colorListView = findViewById(R.id.horizontalListView2);
		colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if (itemClickListener != null && colorAdapter != null) {
					itemClickListener.onItemSelected(
							(WBRes) colorAdapter.getItem(pos), pos);
				}
			}
		});

		colorLayout = findViewById(R.id.color_layout);

		backView = findViewById(R.id.ly_back);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				colorLayout.setVisibility(View.INVISIBLE);
				bgListView.setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (itemClickListener != null) {
					itemClickListener.onClose();
				}
			}
		});
		
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(
				R.id.horizontalListView1_container).getLayoutParams();
		if (height > 0) {
			param.height = height;
		}
	}

	/**
	 * Releases the bitmaps of any previous adapter before replacing it. The sizes are in dp and
	 * converted by setSizes.
	 */
	public void loadIconAdapter() {
		if (iconAdapter != null) {
			iconAdapter.recycleHolders();
		}
		iconAdapter = new BackgroundIconAdapter(context, SELECT_IMG);
		iconAdapter.setSizes(60, 48, 8);
		bgListView.setAdapter(iconAdapter);
	}

	public void applyBitmapColors(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		BackgroundResManager resManager = BackgroundResManager
				.getInstance(context);

		// Palette.generate samples the bitmap synchronously on the calling thread.
		Palette palette = Palette.generate(bitmap);

		// The vibrant, muted and dark vibrant swatches feed auto_bg1, auto_bg2 and auto_bg3 in
		// that order. A missing swatch leaves that slot's colour unchanged.
		Palette.Swatch swatch = palette.getVibrantSwatch();
		if (swatch != null) {
			setPicturePixelColor(resManager.findByName("auto_bg1"),
					swatch.getRgb());
		}

		swatch = palette.getMutedSwatch();
		if (swatch != null) {
			setPicturePixelColor(resManager.findByName("auto_bg2"),
					swatch.getRgb());
		}

		swatch = palette.getDarkVibrantSwatch();
		if (swatch != null) {
			setPicturePixelColor(resManager.findByName("auto_bg3"),
					swatch.getRgb());
		}

		// The gradient's two ends come from pixels one step in from the top-left and bottom-right
		// corners of the scaled bitmap.
		Bitmap small = BitmapUtil.scaleBitmap(bitmap, 16);
		if (small != null && !small.isRecycled()) {
			setPicturePixelGradientColor(
					resManager.findByName("auto_gradient"), small.getPixel(1, 1),
					small.getPixel(small.getWidth() - 2,
							small.getHeight() - 2));

			// The scaled bitmap is recycled only when it is a different object from the input, so
			// the caller's bitmap stays usable.
			if (small != bitmap && small != null && !small.isRecycled()) {
				small.recycle();
			}
		}
	}

	/**
	 * Returning false leaves every key event unhandled.
	 */
	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Each list is detached from its adapter before that adapter's holders are recycled. Both
	 * fields end null, and loadIconAdapter can create a fresh icon adapter.
	 */
	public void clearAdapters() {
		if (colorAdapter != null) {
			colorListView.setAdapter(null);
			colorAdapter.recycleHolders();
		}
		colorAdapter = null;

		if (iconAdapter != null) {
			bgListView.setAdapter(null);
			iconAdapter.recycleHolders();
		}
		iconAdapter = null;
	}

	/**
	 * Only stores the value. The container height is applied in setupViews, so a call after
	 * construction does not resize it.
	 */
	public void setHeight(int height) {

		this.height = height;
	}

	public void setOnNewBgItemClickListener(
			OnBgItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Colours compare as signed packed ARGB ints, where opaque colours run from Color.BLACK
	 * (0xFF000000) up to Color.WHITE (-1). For example, 0xFF000010 is BLACK+16 and is rejected, as
	 * is anything within 20 of white.
	 */
	public void setPicturePixelColor(WBRes res, int color) {
		// ignore colors too close to pure black or pure white
		if (color > Color.BLACK + 20 && color < Color.WHITE - 20) {
			iconAdapter.applyColor(res, color);
		}
	}

	/**
	 * Passes both colours through without filtering.
	 */
	public void setPicturePixelGradientColor(WBRes res,
			int startColor, int endColor) {
		iconAdapter.applyGradient(res, startColor, endColor);
	}

	/**
	 * Ignored when no icon adapter exists.
	 */
	public void setPos(int pos) {
		if (iconAdapter != null) {
			iconAdapter.setSelectedPosition(pos);
		}
	}

}
