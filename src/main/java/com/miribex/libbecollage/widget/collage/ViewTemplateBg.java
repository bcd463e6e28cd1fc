/*
 * Shows a strip of background choices and turns a tap into one of four outcomes for
 * OnBgSelectListener: clearing the background, a solid color from a picker dialog, a gradient from
 * a gradient dialog, or an image chosen from a panel added over the strip. loadResources fixes the
 * strip's order, and onItemClick maps positions to actions by that same order. The dialogs and the
 * image panel are created on demand and kept. onKey closes an open panel, and release tears down
 * the adapter and the panels.
 */
package com.miribex.libbecollage.widget.collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.resource.background.BgImageManager;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.WBRes.LocationType;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBResAdapter;
import org.cyvirix.lib.widget.color.OnColorChangedListener;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;
import org.cyvirix.lib.widget.colorpicker.ColorPickerDialogView;

public class ViewTemplateBg extends FrameLayout implements AdapterView.OnItemClickListener,
		CollageKeyListener {
	private FrameLayout pagerLayout;
	private WBHorizontalListView bgList;
	private OnBgSelectListener listener;
	private ViewTemplateImageBg imageBg;
	private ViewTemplateColorBg colorBg;
	/**
	 * Adapter for the strip; loadResources disposes and replaces it, and release disposes it.
	 */
	WBResAdapter resAdapter;
	ColorPickerDialogView colorPicker;
	/**
	 * Both dialogs are built on first use and reused afterwards; each later show resets its
	 * content view first.
	 */
	AlertDialog pickerDialog;
	ColorGradientDialogView gradientView;
	AlertDialog gradientDialog;
	/**
	 * Starting color for the picker.
	 */
	private int bgColor = Color.WHITE;

	public ViewTemplateBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_template_bg, this, true);
		// Container that the image panel is added to and removed from.
		pagerLayout = findViewById(R.id.layout_pager);
		bgList = findViewById(R.id.bgList);
		loadResources();
	}

	private void loadResources() {
		// The first two entries use drawable icons with an empty icon file name; the rest use
		// asset icons under bg/total/.
		WBImageRes colorRes = new WBImageRes();
		colorRes.setName("resColorPick");
		colorRes.setIconType(LocationType.RES);
		colorRes.setIconID(R.drawable.bj_2);
		colorRes.setIconFileName("");
		colorRes.setImageType(LocationType.ASSERT);

		WBImageRes noneBg = new WBImageRes();
		noneBg.setName("resNone");
		noneBg.setIconType(LocationType.RES);
		noneBg.setIconID(R.drawable.bj_1);
		noneBg.setIconFileName("");
		noneBg.setImageType(LocationType.ASSERT);

		WBImageRes gradientBg = new WBImageRes();
		gradientBg.setName("resImgBg");
		gradientBg.setIconType(LocationType.ASSERT);
		gradientBg.setIconFileName("bg/total/gradient.png");
		gradientBg.setImageType(LocationType.ASSERT);

		WBImageRes dotBg = new WBImageRes();
		dotBg.setName("resImgBg");
		dotBg.setIconType(LocationType.ASSERT);
		dotBg.setIconFileName("bg/total/dot.png");
		dotBg.setImageType(LocationType.ASSERT);

		WBImageRes lineBg = new WBImageRes();
		lineBg.setName("resImgLine");
		lineBg.setIconType(LocationType.ASSERT);
		lineBg.setIconFileName("bg/total/line.png");
		lineBg.setImageType(LocationType.ASSERT);

		WBImageRes simpleBg = new WBImageRes();
		simpleBg.setName("resImgSimple");
		simpleBg.setIconType(LocationType.ASSERT);
		simpleBg.setIconFileName("bg/total/simple.png");
		simpleBg.setImageType(LocationType.ASSERT);

		WBImageRes gridBg = new WBImageRes();
		gridBg.setName("resImgGrid");
		gridBg.setIconType(LocationType.ASSERT);
		gridBg.setIconFileName("bg/total/grid.png");
		gridBg.setImageType(LocationType.ASSERT);

		WBImageRes imgGraphBg = new WBImageRes();
		imgGraphBg.setName("resImgGraph");
		imgGraphBg.setIconType(LocationType.ASSERT);
		imgGraphBg.setIconFileName("bg/total/graph.png");
		imgGraphBg.setImageType(LocationType.ASSERT);

		WBImageRes imgTextureBg = new WBImageRes();
		imgTextureBg.setName("resImgTexture");
		imgTextureBg.setIconType(LocationType.ASSERT);
		imgTextureBg.setIconFileName("bg/total/texture.png");
		imgTextureBg.setImageType(LocationType.ASSERT);

		// Array order is the strip order that onItemClick relies on: index 0 clears, 1 opens the
		// color picker, 2 opens the gradient dialog, and 3 to 8 each open an image category.
		WBRes[] bgResources = { noneBg, colorRes, gradientBg, dotBg,
				lineBg, simpleBg, gridBg, imgGraphBg, imgTextureBg };
		// Disposes any earlier adapter before replacing it, so a second call does not leave the
		// old one undisposed.
		if (resAdapter != null) {
			resAdapter.dispose();
		}

		resAdapter = null;
		resAdapter = new WBResAdapter(getContext(),
				bgResources);
		bgList.setAdapter(resAdapter);
		bgList.setOnItemClickListener(this);
	}

	public interface OnBgSelectListener {
		public void onBgCleared();

		public void onColorSelected(int color);

		public void onImageSelected(WBRes res);

		public void onGradientSelected(Drawable gradientDrawable);
	}

	protected void notifyBgCleared() {
		if (listener != null) {
			listener.onBgCleared();
		}
	}

	protected void showImageBg(int categoryId) {
		// Only one image panel exists at a time. While it is open, taps on other image entries do
		// nothing until back or onKey closes it, so the category id is used only when the panel is
		// created.
		if (imageBg == null) {
			imageBg = new ViewTemplateImageBg(getContext(), null);
			BgImageManager imgBgManager = new BgImageManager(getContext(),
					categoryId);
			imageBg.setBgImageManager(imgBgManager);
			imageBg.setOnTemplateImageBgSelectorListener(new ViewTemplateImageBg.OnImageBgSelectListener() {
				@Override
				public void onBackClick() {
					pagerLayout.removeView(imageBg);
					imageBg = null;
				}

				@Override
				public void onImageBgSelected(WBRes source) {
					// Builds a fresh resource that holds the name, plus the image and icon file
					// names only when their type is ASSERT; other location types are not copied.
					// source must be a WBImageRes, as the cast requires.
					WBImageRes target = new WBImageRes();
					target.setName(source.getName());
					WBImageRes bgres = (WBImageRes) source;
					if (bgres.getImageType() == LocationType.ASSERT) {
						target.setImageType(LocationType.ASSERT);
						target.setImageFileName(bgres.getImageFileName());
					}
					if (bgres.getIconType() == LocationType.ASSERT) {
						target.setIconType(LocationType.ASSERT);
						target.setIconFileName(bgres.getIconFileName());
					}
					if (listener != null) {
						listener.onImageSelected(target);
					}
				}

			});
			pagerLayout.addView(imageBg);
		}
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		boolean closed = false;
		// The image panel is closed before the color panel, one per key event. The return value
		// tells the caller whether the key was used.
		if (imageBg != null) {
			closed = true;
			pagerLayout.removeView(imageBg);
			imageBg = null;
		} else if (colorBg != null) {
			closed = true;
			pagerLayout.removeView(colorBg);
			colorBg = null;
		}
		return closed;
	}

	protected void showGradientDialog() {
		if (gradientDialog == null) {
			int[] gradientColors = new int[] {
					getResources().getColor(R.color.collage_gradient_start_color),
					getResources().getColor(R.color.collage_gradient_end_color) };
			gradientView = new ColorGradientDialogView(getContext(),
					gradientColors);
			gradientDialog = new AlertDialog.Builder(getContext())
					.setTitle(null)
					.setView(gradientView)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (listener != null) {
										// OK reports the gradient currently in gradientView;
										// cancel closes without notifying anyone.
										listener.onGradientSelected(gradientView
												.getGradientDrawable());
									}
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
		} else {
			gradientView.reset();
		}
		gradientDialog.show();
	}

	protected void showColorPickerDialog() {
		if (pickerDialog == null) {
			// The picker starts at bgColor, which the overridden setBackgroundColor keeps as the
			// last picked color, so reopening shows the previous choice.
			colorPicker = new ColorPickerDialogView(getContext(), bgColor);
			colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
				@Override
				public void onColorChanged(int color) {
					setBackgroundColor(color);
					if (listener != null) {
						listener.onColorSelected(color);
					}
				}
			});
			colorPicker.setAlphaSliderVisible(false);
			colorPicker.setHexValueEnabled(false);
			pickerDialog = new AlertDialog.Builder(getContext())
					.setTitle(null)
					.setView(colorPicker)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// OK hands the selection to the picker through confirmColor.
									// In this view, the listener is called only from
									// onColorChanged above.
									colorPicker.confirmColor();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
		} else {
			colorPicker.setColor(bgColor);
		}
		pickerDialog.show();

	}

	/**
	 * After this runs, bgList and resAdapter are null, so onItemClick and loadResources cannot run
	 * again on this view.
	 */
	public void release() {
		if (imageBg != null) {
			imageBg.release();
		}
		if (colorBg != null) {
			colorBg.release();
		}
		if (bgList != null) {
			bgList.setAdapter(null);
			bgList = null;
		}
		if (resAdapter != null) {
			resAdapter.dispose();
		}
		resAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped entry as selected before acting, so dialogs and panels open with the
		// highlight already moved.
		resAdapter.setSelectPosition(position);
		if (position == 0) {
			notifyBgCleared();
		}
		if (position == 1) {
			showColorPickerDialog();
		}
		if (position == 2) {
			showGradientDialog();
		}
		// Positions 3 to 8 each pass their own fixed category id to BgImageManager when the panel
		// is first created.
		if (position == 3) {
			showImageBg(65282);
		}
		if (position == 4) {
			showImageBg(65285);
		}
		if (position == 5) {
			showImageBg(65283);
		}
		if (position == 6) {
			showImageBg(65281);
		}
		if (position == 7) {
			showImageBg(65284);
		}
		if (position == 8) {
			showImageBg(65286);
		}
	}

	// only remembers the picked color; the view's own background is left unchanged
	@Override
	public void setBackgroundColor(int backgroundColor) {
		bgColor = backgroundColor;
	}

	/**
	 * One listener at a time: a later call replaces it, and null stops all notifications.
	 */
	public void setOnTemplateBgSelectorListener(OnBgSelectListener listener) {
		this.listener = listener;
	}
}
