/*
 * Shows a fixed list of ready-made views in a ViewPager. A page is added to the container when it
 * is instantiated and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.fenlanix.hahaertong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面已经做好的 ViewPager 适配器：第 position 页就是 views 里的第 position 个视图。
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> views;

	public MyPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position, so the list must not be reordered while the pager shows
		// it.
		container.removeView(views.get(position));
	}
}
