package com.fenlanix.hahaertong.view.baby;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Upload progress dialog: a percentage bar (max 100) with a fixed message.
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
		setMessage("上传中...");
		setMax(100);
	}
}
