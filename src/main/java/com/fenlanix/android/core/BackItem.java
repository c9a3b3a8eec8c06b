/*
 * Holds an Activity class, the Intent to launch it with, and an optional login listener.
 * HistoryActivityStack keeps one of these in a static field, and every field can be changed
 * through setters after construction.
 */
package com.fenlanix.android.core;

import android.content.Intent;

import com.fenlanix.android.core.model.LoginModel;

public class BackItem {
	private Intent intent;
	private Class activity;
	LoginModel.OnLoginListener mOnLoginListener;

	public LoginModel.OnLoginListener getOnLoginListener() {
		return mOnLoginListener;
	}

	public void setOnLoginListener(LoginModel.OnLoginListener mOnLoginListener) {
		this.mOnLoginListener = mOnLoginListener;
	}

	/**
	 * The login listener stays null with this constructor.
	 */
	public BackItem(Class activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/**
	 * The listener goes through its setter, which only assigns the field.
	 */
	public BackItem(Class activity, Intent intent, LoginModel.OnLoginListener mOnLoginListener) {
		this.activity = activity;
		this.intent = intent;
		this.setOnLoginListener(mOnLoginListener);
	}

	public Class getActivity() {
		return this.activity;
	}

	public void setActivity(Class activity) {
		this.activity = activity;
	}

	public Intent getIntent() {
		return this.intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}
