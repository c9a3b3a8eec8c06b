/*
 * Builds its tabs from the page titles of the pager's adapter, so setViewPager needs a pager that
 * already has its adapter. The indicator registers itself as that pager's page listener. Tab taps
 * and page selections both go through setCurrentItem. That method records the index, moves the
 * pager, recolours every tab and scrolls the chosen tab toward the middle. The three page
 * callbacks are then passed on to the optional outside listener.
 */
package com.fenlanix.hahaertong.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs, one per page title of a ViewPager's adapter. Tapping a tab shows its
 * page, and the selected tab follows the pager and is scrolled into view. Page changes are also
 * passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = Color.parseColor("#ff6634");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// The old pager is unhooked first, so only the current pager drives the tabs.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(15);
			tab.setText(adapter.getPageTitle(i));
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A selection kept from a longer adapter is reset to the first tab. For example, index 4
		// with a new count of 3 becomes 0.
		if (mSelectedTabIndex >= adapter.getCount()) {
			mSelectedTabIndex = 0;
		}
		setCurrentItem(mSelectedTabIndex);
	}

	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// When this changes the page, the pager calls onPageSelected, which runs this method again
		// for the same index.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
		}
		final View selected = mTabLayout.getChildAt(item);
		// This is posted so that it runs after layout; tabs that were just added have no width or
		// position until then.
		post(new Runnable() {
			@Override
			public void run() {
				// The target puts the tab in the middle of the visible strip. With a strip width
				// of 720 and a tab at left 900 with width 120, the scroll goes to 900 - 300 = 600.
				smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
			}
		});
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
