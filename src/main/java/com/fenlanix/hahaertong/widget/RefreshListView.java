package com.fenlanix.hahaertong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the paged screens (PageLoaderActivity, PageLoaderFragment). Its users page it through
 * their own OnScrollListener and ListPageLoader, refresh it through a SwipeRefreshLayout, and show
 * the loading/error state as a footer; they call no member of their own on it.
 */
public class RefreshListView extends ListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
