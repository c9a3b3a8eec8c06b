package com.fenlanix.android.anotation;

import android.app.Activity;
import android.view.View;

/**
 * Base of the beans that show themselves: the fields marked with UI are filled into the views.
 */
public abstract class UIView {

	public void toView(Activity context) {
		UIViewUtil.toView(context, this);
	}

	public void toView(View view) {
		UIViewUtil.toView(view, this);
	}

}
