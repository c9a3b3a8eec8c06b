/*
 * doFix shows the bar with fixBarId once the ScrollView is scrolled at least height pixels, and
 * hides it otherwise.
 */
package com.fenlanix.hahaertong.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 详情页基类：内容滚过 height 像素后显示固定在顶部的栏（fixBarId），滚回时隐藏。
 */
public class FixBarActivity extends FragmentActivity {

	public void doFix(final int height, final ScrollView scroll, int fixBarId) {
		final View fixBar = findViewById(fixBarId);
		// Set once up front, so a view that is already scrolled past height starts in the right
		// state.
		fixBar.setVisibility(scroll.getScrollY() >= height ? View.VISIBLE : View.GONE);
		scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				fixBar.setVisibility(scroll.getScrollY() >= height ? View.VISIBLE : View.GONE);
			}
		});
	}
}
