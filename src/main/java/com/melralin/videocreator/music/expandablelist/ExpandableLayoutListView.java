/*
 * Handles row clicks in a music list by opening the clicked row's ExpandableLayoutItem, closing
 * the other visible rows, and moving one shared play-animation view into the clicked row. It
 * reports reset, pause and play events to a listener. position holds the adapter index of the last
 * handled row. The scroll listener uses it to collapse other rows at once and to reopen that row
 * unless the user closed it. A MusicResManager gates clicks: a row whose music is not fully
 * downloaded gets only the default click handling.
 */
package com.melralin.videocreator.music.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.MusicPlayAnimationView;
import com.melralin.videocreator.music.res.MusicRes;
import com.melralin.videocreator.music.res.MusicResManager;

import org.cyvirix.lib.util.ScreenUtils;

public class ExpandableLayoutListView extends ListView {

	/**
	 * Adapter index of the last row handled by performItemClick, or -1 before any click.
	 */
	private    Integer position = -1;

	private static final String TAG = "MusicSQLite";
	MusicPlayAnimationView musicPlayAnimationView;


	public ExpandableLayoutListView(Context context) {
		super(context);
		setOnScrollListener(new OnExpandableLayoutScrollListener());

	}

	public ExpandableLayoutListView(final Context context,
									final AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnExpandableLayoutScrollListener());
	}

	public ExpandableLayoutListView(Context context, AttributeSet attrs,
									int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(new OnExpandableLayoutScrollListener());
	}

	public void dispose() {
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Any other listener type is rejected, so the row-collapsing scroll behaviour stays in
		// place.
		if (!(l instanceof OnExpandableLayoutScrollListener)) {
			throw new IllegalArgumentException(
					"OnScrollListner must be an OnExpandableLayoutScrollListener");
		}
		super.setOnScrollListener(l);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		Log.d(TAG, "performItemClick: pos" + position);

		// Without a manager none of the expand logic runs, only the default click handling.
		if (mMusicResManager == null) {
			Log.d(TAG, "performItemClick: resoure manager is null");
			return super.performItemClick(view, position, id);
		}
		final MusicRes res = mMusicResManager.getMusicRes(position);
		// A resource that exists but is not STATUS_DOWN_DONE falls through to the default click. A
		// null resource continues as playable.
		if (res != null && res.getMusicDownStatus() != MusicRes.STATUS_DOWN_DONE) {
			Log.d(TAG, "performItemClick: status " + mMusicResManager.getMusicRes(position).getMusicDownStatus());
			return super.performItemClick(view, position, id);
		}
		// onMusicReset fires only when a different row is clicked, not when the same row is
		// clicked again.
		if (this.position != position) {
			if (mListener != null)
				mListener.onMusicReset(position);
		}


		this.position = position;
		// Child indices are offsets from getFirstVisiblePosition. With first 10 and position 12,
		// child 2 is skipped. Each child is expected to contain a tagged ExpandableLayoutItem.
		for (int i = 0; i < getChildCount(); i++) {
			if (i != position - getFirstVisiblePosition()) {
				ExpandableLayoutItem listItem = getChildAt(
						i).findViewWithTag(ExpandableLayoutItem.class
						.getName());
				listItem.hide();
			}
		}

		if(mListener != null) {
			// Pause is sent on every accepted click, before deciding whether to open or close the
			// row.
			mListener.onMusicPause();
		}

		ExpandableLayoutItem listItem = getChildAt(
				position - getFirstVisiblePosition())
				.findViewWithTag(ExpandableLayoutItem.class.getName());
		// Toggles the clicked row. hide clears closeByUser, so the flag must be set after the
		// call.
		if (listItem.isOpened()) {
			listItem.hide();
			// Closed by the user, so scrolling must not reopen it.
			listItem.setCloseByUser(true);

		} else {
			listItem.show();
			if (mListener != null) {
				mListener.onMusicPlay(position);
			}


			// Detaches the single animation view from its previous row and makes that row's
			// duration label visible again. It then adds the view to this row's head_gif_layout
			// and hides this row's duration label.
			if (musicPlayAnimationView != null) {
				ViewGroup parent = (ViewGroup) musicPlayAnimationView.getParent();
				if (parent != null) {
					parent.removeView(musicPlayAnimationView);
					TextView durationTextView = parent.findViewById(R.id.music_duration);
					if(durationTextView != null){
						durationTextView.setVisibility(View.VISIBLE);
					}
				}

				musicPlayAnimationView.setVisibility(View.VISIBLE);

				ViewGroup fl = view.findViewById(R.id.head_gif_layout);
				if(fl != null){
					boolean isAdded = (fl.indexOfChild(musicPlayAnimationView) >= 0);
					if(!isAdded) {
						FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						fp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
						// Margins of 5dp and 3dp are converted to pixels for the screen density.
						fp.leftMargin = ScreenUtils.dip2px(getContext(),5.0f);
						fp.topMargin = ScreenUtils.dip2px(getContext(),3.0f);
						fl.addView(musicPlayAnimationView, fp);
					}

					TextView durationTextView = fl.findViewById(R.id.music_duration);
					if (durationTextView != null) {
						durationTextView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		return super.performItemClick(view, position, id);
	}



	private MusicResManager mMusicResManager;
	public void setMusicResManager(MusicResManager musicResManager) {
		this.mMusicResManager = musicResManager;
	}

	public void setMusicPlayAnimationView(
			MusicPlayAnimationView musicPlayAnimationView) {
		this.musicPlayAnimationView = musicPlayAnimationView;
	}

	// Listeners
	public interface OnExpandableLayoutListViewListener {
		void onMusicPause();
		void onMusicPlay(int pos);
		void onMusicReset(int pos);
	}

	OnExpandableLayoutListViewListener mListener;

	public void setOnExpandableLayoutListViewListener(
			OnExpandableLayoutListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Does its work only while scrolling, not when idle. Each visible open row other than position
	 * is collapsed at once. The row at position is reopened at once if it is closed and the user
	 * did not close it.
	 */
	public class OnExpandableLayoutScrollListener implements OnScrollListener {
		private int _scrollState = SCROLL_STATE_IDLE;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			if (_scrollState != SCROLL_STATE_IDLE) {
				for (int i = 0; i < getChildCount(); i++) {

					ExpandableLayoutItem listItem = getChildAt(
							i).findViewWithTag(ExpandableLayoutItem.class
							.getName());
					if (listItem.isOpened() && i != position - getFirstVisiblePosition()) {
						listItem.hideNow();
					} else if(!listItem.getCloseByUser() && !listItem.isOpened() && i == position - getFirstVisiblePosition()){
						listItem.showNow();
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// Recorded so that onScroll can skip its work while the list is idle.
			_scrollState = scrollState;
		}

	}

}
