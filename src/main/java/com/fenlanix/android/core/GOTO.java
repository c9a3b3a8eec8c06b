/*
 * Starts an Activity by its class from a given Activity and can finish the caller afterwards. The
 * shorter overloads default to not finishing and to a new empty Intent.
 */
package com.fenlanix.android.core;

import android.app.Activity;
import android.content.Intent;

public class GOTO {

	public static void execute(Activity context, Class toUI, Intent intent) {
		execute(context, toUI, intent, false);
	}

	public static void execute(Activity context, Class toUI, Intent intent, boolean finish) {
		// setClass replaces any component already set on the passed Intent.
		intent.setClass(context, toUI);
		context.startActivity(intent);
		if (finish)
			context.finish();
	}

	public static void execute(Activity context, Class toUI) {
		execute(context, toUI, new Intent());
	}
}
