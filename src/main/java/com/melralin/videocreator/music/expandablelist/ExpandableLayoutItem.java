/*
 * A RelativeLayout that inflates a header and a content layout, both named by XML attributes, into
 * two frame containers and animates the content open or closed. show and hide run height
 * animations and block re-entry for the animation duration. showNow and hideNow jump straight to
 * the end state and are called from the list's scroll listener. isOpened and closeByUser are the
 * state the owning ExpandableLayoutListView reads. Touching an open header collapses it and
 * notifies the listener.
 */
package com.melralin.videocreator.music.expandablelist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melralin.videocreator.R;

public class ExpandableLayoutItem extends RelativeLayout {

	private FrameLayout headerLayout;
	private FrameLayout contentLayout;
	/**
	 * Animation length in ms. Only init sets it, and the one-argument constructor skips init.
	 */
	private Integer duration;
	public int resIndex=0;
	/**
	 * Stops show and hide from starting a second animation while one runs. A delayed Runnable
	 * clears it after duration.
	 */
	private Boolean isAnimationRunning = false;
	private Boolean isOpened = false;
	/**
	 * True when the user closed the content. The list's scroll listener reopens the item only
	 * while this is false.
	 */
	private Boolean closeByUser = true;
	
	public Boolean getCloseByUser() {
		return closeByUser;
	}

	public void setCloseByUser(boolean closeByUser) {
		this.closeByUser = closeByUser;
	}

	/**
	 * Does not call init, so headerLayout, contentLayout and duration are left unset.
	 */
	public ExpandableLayoutItem(Context context) {
		super(context);
	}

	public ExpandableLayoutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ExpandableLayoutItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Collapse the content view
	 */
	private void collapse(final View v) {
		// Marked closed at once, before the animation runs, so isOpened reports the target state.
		isOpened = false;
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
					isOpened = false;
				} else {
					// Height shrinks linearly. For example, initialHeight 200 at interpolatedTime
					// 0.25 gives 200 - 50 = 150. At 1 the view is set to GONE instead of height 0.
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setDuration(duration);
		v.startAnimation(anim);

	}

	/**
	 * Expand the content view
	 */
	private void expand(final View v) {
		isOpened = true;
		// Measures at the item's exact width and with unbounded height to find the full height the
		// content wants before it is shown.
		v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();
		// Starts visible at zero height so the animation grows the view from nothing.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Before the end, height is targetHeight times progress, so 300 at 0.5 gives 150.
				// At the end it switches to WRAP_CONTENT, so later content changes still resize
				// the view.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	private void init(final Context context, final AttributeSet attrs) {

		// Inflates the shell layout into this view. The attribute-supplied header and content
		// layouts go into its two frames below.
		View layout = inflate(context, R.layout.view_expandable, this);
		headerLayout = layout
				.findViewById(R.id.view_expandable_headerlayout);

		TypedArray styledAttrs = context
				.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

		int headerId = styledAttrs.getResourceId(
				R.styleable.ExpandableLayout_el_headerLayout, -1);
		int contentId = styledAttrs.getResourceId(
				R.styleable.ExpandableLayout_el_contentLayout, -1);
		contentLayout = layout
				.findViewById(R.id.view_expandable_contentLayout);
		// Both el_headerLayout and el_contentLayout are required. The TypedArray is recycled
		// before throwing.
		if (headerId == -1 || contentId == -1) {
			styledAttrs.recycle();
			throw new IllegalArgumentException(
					"HeaderLayout and ContentLayout cannot be null!");
		}

		// In the layout editor only the shell is inflated, and duration is not read.
		if (!this.isInEditMode()) {
			// Falls back to the platform short animation time when el_duration is absent.
			duration = styledAttrs.getInt(
					R.styleable.ExpandableLayout_el_duration,
					getContext().getResources().getInteger(
							android.R.integer.config_shortAnimTime));
			View viewHeader = inflate(context, headerId, null);
			viewHeader.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			headerLayout.addView(viewHeader);
			// The tag lets ExpandableLayoutListView find this item inside a row through
			// findViewWithTag.
			setTag(ExpandableLayoutItem.class.getName());

			View contentView = inflate(context, contentId, null);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLayout.addView(contentView);
			// Content starts collapsed.
			contentLayout.setVisibility(View.GONE);

			headerLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only while the item is open. On ACTION_UP it collapses the item, then
					// sets closeByUser (hide clears it), then notifies the listener. It returns
					// true only for ACTION_DOWN while open, so the header claims the gesture and
					// receives the UP. Otherwise it returns false and the touch goes on to the
					// list row.
					boolean result =true;
					Log.i("Tag", "Header clicked");
					if (isOpened() && event.getAction() == MotionEvent.ACTION_UP) {
						Log.i("Tag", "Header clicked2");
						hide();
						closeByUser = true;
						if(mListener != null)
							mListener.OnExpandableLayoutItemHideContentView(ExpandableLayoutItem.this);
					}
					if(isOpened() && event.getAction() == MotionEvent.ACTION_DOWN){
						result =true;
					}else{
						result = false;
					}
					return result;
				}

			});
			
			Button addBtn = headerLayout.findViewById(R.id.add_btn);
			addBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("Tag", "Header add btn clicked !!!");
				}
				
			});
			
			// Taps on the container are forwarded to the add button, so both share one click
			// handler.
			headerLayout.findViewById(R.id.add_btn_container).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					headerLayout.findViewById(R.id.add_btn).performClick();
				}
			});

			contentView.findViewById(R.id.music_cut_container).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("Tag", "contentView control view clicked !!!");
				}
			});
		}
		styledAttrs.recycle();
	}

	public FrameLayout getContentLayout() {
		return contentLayout;
	}

	public FrameLayout getHeaderLayout() {return headerLayout;}

	public Boolean isOpened() {
		return isOpened;
	}

	/**
	 * Collapses with animation unless one is already running. In either case closeByUser is
	 * cleared and the add button is hidden. A Handler on the calling thread's Looper resets the
	 * running flag after duration ms.
	 */
	public void hide() {
		if (!isAnimationRunning) {
			collapse(contentLayout);
			isAnimationRunning = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isAnimationRunning = false;
				}
			}, duration);
		}
		closeByUser = false;
		hideAddBtn(false);
	}

	/**
	 * Collapses at once, with height 0 and GONE, and leaves closeByUser unchanged.
	 */
	public void hideNow() {
		contentLayout.getLayoutParams().height = 0;
		contentLayout.invalidate();
		contentLayout.setVisibility(View.GONE);
		isOpened = false;
		hideAddBtn(true);
	}

	/**
	 * Expands with animation unless one is already running, then fades the add button in.
	 */
	public void show() {
		if (!isAnimationRunning) {
			expand(contentLayout);
			isAnimationRunning = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isAnimationRunning = false;
				}
			}, duration);
		}
		showAddBtn(false);
	}
	
	/**
	 * Opens at once with WRAP_CONTENT height if not already open. The add button is shown at full
	 * alpha in either case.
	 */
	public void showNow() {
		if(!isOpened()){
			Log.i("Test", "open show now");
			contentLayout.setVisibility(View.VISIBLE);
			isOpened = true;
			contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			contentLayout.invalidate();
		}else{
			Log.i("Test", "already open show now");
		}
		showAddBtn(true);
	}

	public void hideAddBtn(boolean nowAnimate) {
		if(headerLayout != null){
			headerLayout.findViewById(R.id.add_btn_container).setVisibility(View.INVISIBLE);
		}
	}
	
	public void showAddBtn(boolean nowAnimate) {
		if(headerLayout != null){
			// With nowAnimate true the button appears fully opaque. With false it fades from 0 to
			// 1 over duration, and its alpha is set to 1 when the fade ends so it stays opaque
			// afterwards.
			if(nowAnimate){
				headerLayout.findViewById(R.id.add_btn_container).setAlpha(1.0f);
				headerLayout.findViewById(R.id.add_btn_container).setVisibility(View.VISIBLE);
			}else{
				headerLayout.findViewById(R.id.add_btn_container).setAlpha(0f);
				headerLayout.findViewById(R.id.add_btn_container).setVisibility(View.VISIBLE);
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f );  
				animation.setDuration(duration);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						headerLayout.findViewById(R.id.add_btn_container).setAlpha(1.0f);
					}
				});
				headerLayout.findViewById(R.id.add_btn_container).startAnimation(animation);
			}
		}
	}
	
	public void setHeaderLayoutClickable(boolean enable){
		if(headerLayout != null){
			headerLayout.setClickable(enable);
		}
	}

	public void setIsOpened(boolean isOpen){
		isOpened = isOpen;
	}
	
	/**
	 * Called when the user closes the item by touching its header.
	 */
	public interface OnExpandableLayoutItemListener{
		public void OnExpandableLayoutItemHideContentView(ExpandableLayoutItem item);
	}
	private OnExpandableLayoutItemListener mListener;
	
	public void setOnExpandableLayoutItemListener(OnExpandableLayoutItemListener listener){
		mListener = listener;
	}
}
