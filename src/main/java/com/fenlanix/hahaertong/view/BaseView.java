package com.fenlanix.hahaertong.view;

import android.app.Activity;
import android.view.View;

/**
 * A page built from a layout outside any activity's own view tree (for example a pager page):
 * setContentView inflates it, findViewById looks inside it, getView hands it out.
 */
public class BaseView {
	protected Activity context;
	private View view;

	public BaseView(Activity context) {
		this.context = context;
	}

	public void setContentView(int layoutResID) {
		view = context.getLayoutInflater().inflate(layoutResID, null);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public View getView() {
		return view;
	}
}
