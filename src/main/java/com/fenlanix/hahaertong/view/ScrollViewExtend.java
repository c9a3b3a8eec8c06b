/*
 * A ScrollView that decides, once per gesture, whether a vertical drag stays with it or goes to
 * its parent. On down it records the start point and whether it is scrolled to the top, then
 * blocks parent interception. The first move past the touch slop picks a mode, and onTouchEvent
 * ignores events while the parent is meant to handle a downward pull at the top.
 */
package com.fenlanix.hahaertong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	private static final int TOUCH_IDLE = 0;
	private static final int TOUCH_INNER_CONSIME = 1;
	private static final int TOUCH_DRAG_LAYOUT = 2;
	private int scrollMode;

	private float downY;
	private float downX;
	boolean isAtBottom;
	boolean isAtTop = true;

	/**
	 * Only a fallback: every constructor ends in the three-argument one, which replaces it with
	 * the system's scaled touch slop.
	 */
	private int mTouchSlop = 4;

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public ScrollViewExtend(Context context) {
		this(context, null);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			downX = ev.getRawX();
			isAtBottom = isAtBottom();
			isAtTop = isAtTop();
			scrollMode = TOUCH_IDLE;
			getParent().requestDisallowInterceptTouchEvent(true);

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& scrollMode == TOUCH_IDLE) {
			// Only moves made while scrollMode is still idle are examined, so a vertical decision
			// holds for the rest of the gesture, while a horizontal one leaves the mode idle. With
			// a down at (100, 500) and a move to (130, 505), the x distance of 30 beats the y
			// distance of 5 and, once past the slop, lets the parent intercept.
			final float yDistance = Math.abs(downY - ev.getRawY());
			final float xDistance = Math.abs(downX - ev.getRawX());
			if (xDistance > yDistance && xDistance > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(
						false);

			} else if (yDistance > xDistance
					&& yDistance > mTouchSlop) {
				// The finger is moving down while the view is already at the top, so the parent
				// takes the drag, and returning true keeps this move from reaching the ScrollView.
				if (ev.getRawY() > downY && isAtTop) {
					scrollMode = TOUCH_DRAG_LAYOUT;
					getParent().requestDisallowInterceptTouchEvent(
							false);
					return true;
				} else {
					scrollMode = TOUCH_INNER_CONSIME;
				}
			}

		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.scrollMode == TOUCH_DRAG_LAYOUT) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	private boolean isAtBottom() {
		// Two pixels of slack count a position just short of the end as the bottom.
		return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
	}

}
