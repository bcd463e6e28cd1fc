/*
 * Builds an adjust panel with a horizontal list of modes and one slider, ranged 0 to 100, that
 * edits whichever mode was picked last. Tapping a list item sets the current mode and reports it.
 * Slider drags go to OnAdjustListener tagged with that mode, bracketed by onAdjustStart and
 * onAdjustEnd. The per-mode setters load a stored value into the slider with dragging cleared, so
 * the load is not sent back as a user change; setScaleValue instead switches the slider into its
 * scale mode.
 */
package com.miribex.libbecollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.customseekbar.Slider;
import com.miribex.libbecollage.resource.background.AdjustAdapter;
import com.miribex.libbecollage.resource.background.AdjustResourceProvider;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateAdjust extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	static String TAG = "ResizeBarView";
	private Slider slider;
	public OnAdjustListener listener;
	int initialMode = 1;
	int outerValue = 0;
	int innerValue = 0;
	int cornerValue = 0;
	int rotationValue = 0;
	int shadowValue = 0;
	/**
	 * Gate for forwarding slider values. It is set by a touch start, cleared by every setter, and
	 * set briefly in onStopTrackingTouch for the scale report.
	 */
	private boolean dragging = false;
	private WBHorizontalListView adjustList;
	private AdjustAdapter adapter;
	private AdjustResourceProvider manager;
	/**
	 * Panel height in pixels, taken from the constructor. It sizes both the root layout and the
	 * list icons, so it is assigned before initViews runs.
	 */
	private int height;

	public enum ADJUST_MODE {
		OUTER, INNER, CORNER, ROTATION, SHADOW, SCALE
	}

	public ViewTemplateAdjust(Context context, int height) {
		super(context);
		this.height = height;
		initViews(context);
	}

	public ViewTemplateAdjust(Context context, AttributeSet attrs, int height) {
		super(context, attrs);
		this.height = height;
		initViews(context);
	}

	public interface OnAdjustListener {
		public void onClose();

		public void onModeSelected(ADJUST_MODE mode);

		public void onAdjustValue(ADJUST_MODE mode, int progress);

		public void onAdjustEnd();

		public void onAdjustStart();
	}

	private final List<String> labels = new ArrayList<String>();

	public void addLabels(Context context) {
		labels.add(context.getString(R.string.bordersbar_outer));
		labels.add(context.getString(R.string.bordersbar_inner));
		labels.add(context.getString(R.string.bordersbar_corner));
		labels.add(context.getString(R.string.bordersbar_rotation));
		labels.add(context.getString(R.string.basic_shadow));
		labels.add(context.getString(R.string.common_scale));
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.collage_view_template_adjust, this,
				true);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
				R.id.ly_root).getLayoutParams();
		// Applied to the inflated root's existing layout params before the view is measured.
		params.height = height;
		addLabels(context);
		adjustList = findViewById(R.id.adjust_list);
		setAdapter(context);

		slider = findViewById(R.id.seekBar);
		slider.setShowNumberIndicator(true);
		slider.setMax(100);
		slider.setMin(0);
		slider.setOnValueChangedListener(new SliderAdjustListener());

		findViewById(R.id.layout_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onClose();
						}
					}
				});
	}

	private void setAdapter(Context context) {
		// Half of what remains after subtracting ScreenUtils.dip2px(context, 30) from the height.
		// For example, a height of 200 minus 60 gives icons of 70.
		int iconSize = (height - ScreenUtils.dip2px(context, 30.0F)) / 2;
		manager = new AdjustResourceProvider(context);
		adapter = new AdjustAdapter(context, manager, iconSize);
		adjustList.setAdapter(adapter);
		adjustList.setOnItemClickListener(this);
	}

	/**
	 * Tag for every value reported from the slider; it stays OUTER until a list item is tapped.
	 */
	private ADJUST_MODE mode = ADJUST_MODE.OUTER;

	class SliderAdjustListener implements com.miribex.libbecollage.customseekbar.Slider.SliderListener {

		@Override
		public void onValueChanged(int value) {
			if (listener != null && dragging) {
				listener.onAdjustValue(mode, value);
			}
		}

		@Override
		public void onStartTrackingTouch() {
			// Touch start reports onAdjustStart; touch end reports onAdjustEnd.
			dragging = true;
			if (listener != null) {
				listener.onAdjustStart();
			}
		}

		@Override
		public void onStopTrackingTouch() {
			// In scale mode, the final value is read from slider.getScaleText() and pushed through
			// onValueChanged with dragging forced on, and then dragging is cleared. Other modes
			// report nothing extra on release.
			if (mode == ADJUST_MODE.SCALE) {
				// report the scale value shown by the slider once tracking ends
				dragging = true;
				onValueChanged(slider.getScaleText());
				dragging = false;
			}
			if (listener != null) {
				listener.onAdjustEnd();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The mode comes from the provider's item at the tapped position, so
		// AdjustResourceProvider sets the list order, not the ADJUST_MODE order.
		mode = manager.getItem(position).getMode();
		listener.onModeSelected(mode);
		adapter.setSelected(position);
	}

	public void setCornerValue(int cornerValue) {
		dragging = false;
		this.cornerValue = cornerValue;
		// Every setter but setScaleValue turns scale mode off.
		slider.scaleMode = false;
		slider.setValue(cornerValue);
	}

	public void setEnable(Boolean enabled) {
		slider.setEnabled(enabled);
	}

	public void setInnerValue(int innerValue) {
		dragging = false;
		this.innerValue = innerValue;
		slider.scaleMode = false;
		slider.setValue(innerValue);
	}

	public void setOuterValue(int outerValue) {
		dragging = false;
		this.outerValue = outerValue;
		slider.scaleMode = false;
		slider.setValue(outerValue);
	}

	public void setRotationValue(int value) {
		dragging = false;
		rotationValue = value;
		slider.scaleMode = false;
		slider.setValue(value);
	}

	/**
	 * Unlike the other setters, this one does not store the value in a field.
	 */
	public void setScaleValue(int value) {
		dragging = false;
		slider.scaleMode = true;
		slider.setValue(value);
	}

	public void setShadowValue(int value) {
		dragging = false;
		shadowValue = value;
		slider.scaleMode = false;
		slider.setValue(shadowValue);
	}
}
