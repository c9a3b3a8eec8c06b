/*
 * Makes and shows a toast in one call; the calling thread needs a Looper.
 */
package com.fenlanix.android.core.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
