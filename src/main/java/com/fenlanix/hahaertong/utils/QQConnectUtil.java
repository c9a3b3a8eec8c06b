/*
 * Helpers for login feedback: a toast that is safe to request from any thread, and closing a
 * shared static progress dialog.
 */
package com.fenlanix.hahaertong.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * QQ登录的提示和进度框
 */
public class QQConnectUtil {

	private static ProgressDialog mProgressDialog;

	/**
	 * 在UI线程显示提示
	 */
	public static void toastMessage(final Activity activity, final String message) {
		// runOnUiThread lets this be called from background callbacks.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so a second call does nothing.
		mProgressDialog = null;
	}
}
