/*
 * Keeps a single BackItem in a static field. Each setLoginBack call replaces the previous item
 * rather than stacking it, and getLoginBack returns null until one has been set.
 */
package com.fenlanix.android.core;

import android.content.Intent;

import com.fenlanix.android.core.model.LoginModel;

public class HistoryActivityStack {

	public static BackItem loginBack;

	public static void setLoginBack(Class activity) {
		HistoryActivityStack.setLoginBack(activity, new Intent());
	}

	public static void setLoginBack(Class activity, Intent intent) {
		loginBack = new BackItem(activity, intent);
	}

	public static void setLoginBack(Class activity, Intent intent, LoginModel.OnLoginListener mOnLoginListener) {
		loginBack = new BackItem(activity, intent, mOnLoginListener);
	}

	public static BackItem getLoginBack() {
		return loginBack;
	}

}
