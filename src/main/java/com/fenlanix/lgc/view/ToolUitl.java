/*
 * Provides two static helpers for list screens: reading the status bar height, and wiring a
 * back-to-top view to a ListView. The top view hides while the list scrolls. When scrolling stops,
 * it shows only if the fifth row or a later one is visible. Tapping it hides its top child and
 * jumps to the first row.
 */
package com.fenlanix.lgc.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenlanix.hahaertong.ui.R;

public class ToolUitl {
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// When the visible frame's top is 0, 60 is returned in its place.
		return frame.top==0?60:frame.top;
	}
	public static void setTopView(final View topview,final ListView mListView,int numItem) {
		topview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the child with id top, not the tapped view itself, before jumping to row
				// 0.
				topview.findViewById(R.id.top).setVisibility(View.GONE);
				mListView.setSelection(0);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// onScroll updates this flag continuously, and it is read only when scrolling goes
			// idle, so visibility reflects where the list came to rest.
			boolean isState = true;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (isState) {
						topview.setVisibility(View.VISIBLE);
					} else {
						topview.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					topview.setVisibility(View.GONE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					topview.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position 4 is the fifth row: stopping with rows 2 to 6 visible shows the view,
				// while rows 0 to 3 hide it.
				if (view.getLastVisiblePosition() >= 4) {
					isState = true;
				} else {
					isState = false;
				}
			}
		});
	}
}
