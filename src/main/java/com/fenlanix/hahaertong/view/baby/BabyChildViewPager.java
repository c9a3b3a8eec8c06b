package com.fenlanix.hahaertong.view.baby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenlanix.lgc.view.NoPreloadViewPager;

/**
 * Tab pager placed inside a vertically scrolling page: while a touch moves more sideways than up
 * or down, the parents may not take it, so the swipe changes the tab.
 */
public class BabyChildViewPager extends NoPreloadViewPager {
	private float downX, downY;

	public BabyChildViewPager(Context context) {
		super(context);
	}

	public BabyChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
