package com.fenlanix.hahaertong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of the paged screens (PageLoaderActivity, PageLoaderFragment). Its users page it through
 * their own OnScrollListener and ListPageLoader, refresh it through a SwipeRefreshLayout, and show
 * the loading/error state as a footer; they call no member of their own on it. It holds the pull-down
 * header, so the first row is at position 1 (the callers' item clicks read list.get(position - 1)).
 */
public class RefreshListView extends ListView {

	public RefreshListView(Context context) {
		super(context);
		addHeaderView(new View(context), null, false);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addHeaderView(new View(context), null, false);
	}
}
