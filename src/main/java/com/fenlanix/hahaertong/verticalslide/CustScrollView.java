package com.fenlanix.hahaertong.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Scroll view of the upper page of a DragLayout. It keeps its touches, except a drag upwards that
 * starts when it is already scrolled to the bottom: that one goes to the DragLayout, which then
 * slides the lower page in.
 * A sideways drag is left to the parents as well (e.g. a pager).
 */
public class CustScrollView extends ScrollView {
	private float downX, downY;
	private boolean atBottom;
	private int mTouchSlop;

	public CustScrollView(Context context) {
		this(context, null);
	}

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			atBottom = !canScrollVertically(1);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getRawX() - downX);
			boolean sideways = dx > mTouchSlop && dx > Math.abs(ev.getRawY() - downY);
			if (sideways || (atBottom && downY - ev.getRawY() > mTouchSlop)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
