package com.fenlanix.hahaertong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that takes the height of the page it shows, so it can sit inside a ScrollView. Pages
 * register their view with setObjectForPosition; resetHeight(position) re-sizes the pager to that
 * page. Before a page is registered the pager is as tall as its tallest child.
 */
public class CustomViewpager extends ViewPager {
	private int current;
	private Map<Integer, View> mChildrenViews = new HashMap<Integer, View>();

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		View page = mChildrenViews.get(current);
		if (page != null) {
			page.measure(widthMeasureSpec, unspecified);
			height = page.getMeasuredHeight();
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, unspecified);
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public void resetHeight(int current) {
		this.current = current;
		requestLayout();
	}

	public void setObjectForPosition(View view, int position) {
		mChildrenViews.put(position, view);
	}
}
