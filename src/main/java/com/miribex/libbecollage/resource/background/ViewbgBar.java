/*
 * Background picker bar: a horizontal list of background groups above a ViewPager of the chosen
 * group's backgrounds. Tapping a group highlights it and replaces the pager adapter with one built
 * for that position. A background chosen in the pager is passed to the BackgroundClickListener
 * with an empty extra string. Back and more each have two clickable views that call the same
 * listener method, and the view's context must be a BaseActivity because the pager adapter needs
 * its fragment manager.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import com.miribex.libbecollage.CollageUtils;
import com.miribex.libbecollage.R;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.onlinestore.activity.StoreCategory;
import org.cyvirix.lib.onlinestore.data.manager.OnlineGroupManager;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.viewpagerindicator.CirclePageIndicator;
import org.cyvirix.viewpagerindicator.PagerIndicator;

public class ViewbgBar extends FrameLayout implements OnItemClickListener {

	private WBHorizontalListView groupList;
	boolean proEnabled = false;
	BackgroundPagerAdapter adapter;
	ViewPager pager;
	PagerIndicator indicator;
	View backView;
	BackgroundGroupProvider backgroundProvider;
	ResListAdapter groupAdapter;
	View moreView;

	public ViewbgBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.collage_view_selector_bg, this, true);
		// Read once at construction, so later changes are not picked up.
		proEnabled = CollageUtils.isProEnabled(getContext());

		pager = findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The manager is initialised before its groups and its new-group flag are read below.
		OnlineGroupManager.init(getContext(), StoreCategory.BACKGROUND);
		backgroundProvider=new BackgroundGroupProvider(context,0, OnlineGroupManager.getGroups(StoreCategory.BACKGROUND));

		groupList = findViewById(R.id.horizontalListView1);
		groupList.setOnItemClickListener(this);
		backView=findViewById(R.id.vBack);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onBackClicked();
				}
			}
		});

		findViewById(R.id.image_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onBackClicked();
				}
			}
		});

		moreView=findViewById(R.id.vMore);
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onMoreClicked();
				}
			}
		});

		findViewById(R.id.image_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onMoreClicked();
				}
			}
		});

		if(OnlineGroupManager.hasNewGroups(StoreCategory.BACKGROUND)==true){
			findViewById(R.id.image_new).setVisibility(VISIBLE);
		}
		else{
			// INVISIBLE keeps the badge's space in the layout.
			findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
		}
		setGroupAdapter(backgroundProvider);
		// Shows the first group's backgrounds before any tap.
		setPagerAdapter(0);
	}
	
	/**
	 * Throws ClassCastException if the view was inflated with a context that is not a
	 * BaseActivity.
	 */
	private BaseActivity getMyContext() {
		return (BaseActivity)getContext();
	}
	
	/**
	 * The old adapter's listener is cleared and the adapter is released before the replacement is
	 * attached; the indicator is then reset to the first page.
	 */
	private void setPagerAdapter(int position) {
		if(adapter!=null) {
			adapter.setOnResSelectedListener(null);
			adapter.release();
			adapter = null;
		}
	    adapter = new BackgroundPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), position);
		adapter.setOnResSelectedListener(new ResourceSelectListener());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.refresh();
	}

	/**
	 * Builds the adapter only once, and later calls are ignored; the provider's entries are copied
	 * into an array at that moment.
	 */
	private void setGroupAdapter(ResourceProvider provider) {
		if(groupAdapter == null) {
			WBRes[] res = new WBRes[provider.getCount()];
			for (int i = 0; i < res.length; i++) {
				res[i] = provider.getRes(i);
			}

			groupAdapter = new ResListAdapter(this.getContext(), res);
			groupAdapter.setItemSize(50, 50, 42); // 设置对应的列表item的宽、高
			groupList.setAdapter(groupAdapter);
			groupList.setOnItemClickListener(this);
		}
	}

	/**
	 * Forwards a pager selection with an empty exinfo string; the position is not passed on.
	 */
	public class ResourceSelectListener implements BackgroundGridFragment.OnResSelectedListener {

		@Override
		public void onResSelected(WBRes item, int position) {
			if(listener!=null){
				listener.onResourceSelected(item,"");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ResListAdapter adapter = (ResListAdapter) groupList
				.getAdapter();
		// Highlights the tapped group first, then rebuilds the pager for that group's position.
		adapter.setSelected(pos);
		setPagerAdapter(pos);
	}

	/**
	 * Null until setBgOnClickListener runs; every handler checks it, so clicks before then do
	 * nothing.
	 */
	private BackgroundClickListener listener;



	public void setBgOnClickListener(BackgroundClickListener listener) {
		this.listener=listener;
	}

	public interface BackgroundClickListener {
		void onResourceSelected(WBRes res, String exinfo);
		void onBackClicked();
		void onMoreClicked();
	}
}
