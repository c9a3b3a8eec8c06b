package com.fenlanix.hahaertong.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * Web view of the lower page of a DragLayout. It keeps its touches, except a drag downwards that
 * starts when it is scrolled to the top: that one goes to the DragLayout, which then slides the
 * upper page back.
 * A sideways drag is left to the parents as well (e.g. a pager).
 */
public class CustWebView extends WebView {
	private float downX, downY;
	private boolean atTop;
	private int mTouchSlop;

	public CustWebView(Context context) {
		this(context, null);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			atTop = getScrollY() == 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getRawX() - downX);
			boolean sideways = dx > mTouchSlop && dx > Math.abs(ev.getRawY() - downY);
			if (sideways || (atTop && ev.getRawY() - downY > mTouchSlop)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
