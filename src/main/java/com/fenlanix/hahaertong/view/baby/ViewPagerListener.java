package com.fenlanix.hahaertong.view.baby;

/**
 * The screen that owns the tab pager; the tab indicator switches pages through it.
 */
public interface ViewPagerListener {
	void setCurrentItem(int page);
}
