package com.fenlanix.hahaertong.clander;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child (the header, e.g. the month grid) scrolls away before the
 * rest: a drag up first scrolls the layout until the header is gone, and the list below is then
 * as tall as the layout; a drag down brings the header back once the list (set with
 * getHelper().setCurrentContainer) is at its top. scrollTo keeps within 0..header height and
 * reports every position to the OnScrollListener.
 */
public class ScrollableLayout extends LinearLayout {
	private int maxY;
	private float downX, downY, lastY;
	private int mTouchSlop;
	private OnScrollListener onScrollListener;
	private ScrollableHelper mHelper = new ScrollableHelper();

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View head = getChildAt(0);
		maxY = 0;
		if (head != null) {
			measureChild(head, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			maxY = head.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				if ((dy < 0 && getScrollY() < maxY) || (dy > 0 && getScrollY() > 0 && mHelper.isTop())) {
					lastY = ev.getY();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - ev.getY());
			lastY = ev.getY();
			scrollTo(0, getScrollY() + dy);
			break;
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(maxY, y));
		super.scrollTo(x, y);
		if (onScrollListener != null) {
			onScrollListener.onScroll(y, maxY);
		}
	}

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	/**
	 * Knows the scrolling view under the header, to tell whether it is at its top.
	 */
	public static class ScrollableHelper {
		private View container;

		public void setCurrentContainer(View container) {
			this.container = container;
		}

		public boolean isTop() {
			return container == null || !container.canScrollVertically(-1);
		}
	}
}
