package com.fenlanix.hahaertong.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages one above the other (its two children). A drag upwards that the upper
 * page lets through (CustScrollView at its bottom) pulls the lower page in; a drag downwards that
 * the lower page lets through (CustWebView at its top) pulls the upper page back. On release the
 * layout settles on the page the drag or fling points to.
 */
public class DragLayout extends ViewGroup {
	private static final int VEL_THRESHOLD = 1000; // px/s
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mDistanceThreshold;
	private float downX, downY, lastY;
	private View mDragPage;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistanceThreshold = (int) (100 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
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
				boolean onUpper = getScrollY() < getHeight() / 2;
				if ((onUpper && dy < 0) || (!onUpper && dy > 0)) {
					mDragPage = getChildAt(onUpper ? 0 : 1);
					lastY = ev.getY();
					mScroller.forceFinished(true);
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// only drags taken over from the pages in onInterceptTouchEvent move the layout
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() + (int) (lastY - ev.getY());
			lastY = ev.getY();
			scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float yvel = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			animTopOrBottom(mDragPage, yvel);
			break;
		}
		return true;
	}

	/**
	 * Settles after a drag of releasedChild (one of the two pages) ending with vertical speed yvel:
	 * the lower page is shown if the upper one was pulled or flung up far enough, or the lower one
	 * was not pulled or flung down far enough; otherwise, and for a null releasedChild, the upper
	 * page is shown.
	 */
	public void animTopOrBottom(View releasedChild, float yvel) {
		int finalY = 0;
		if (releasedChild != null && releasedChild == getChildAt(0)) {
			if (yvel < -VEL_THRESHOLD || getScrollY() > mDistanceThreshold) {
				finalY = getHeight();
			}
		} else if (releasedChild != null && releasedChild == getChildAt(1)) {
			if (yvel < VEL_THRESHOLD && getScrollY() > getHeight() - mDistanceThreshold) {
				finalY = getHeight();
			}
		}
		mScroller.startScroll(0, getScrollY(), 0, finalY - getScrollY());
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
