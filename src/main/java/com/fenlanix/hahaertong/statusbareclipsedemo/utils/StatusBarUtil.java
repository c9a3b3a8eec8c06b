/*
 * Tints the status bar by darkening a colour under a black overlay of the given alpha.
 */
package com.fenlanix.hahaertong.statusbareclipsedemo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * 设置状态栏颜色，statusBarAlpha（0-255）为盖在颜色上的黑色透明度
	 */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		// Works only on Lollipop and later; on older versions the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
		}
	}

	private static int calculateStatusColor(int color, int alpha) {
		// Scales each channel by 1 - alpha/255 and rounds it; with alpha 51, a red of 200 becomes
		// 160, and the result is always fully opaque.
		float a = 1 - alpha / 255f;
		int red = (int) (((color >> 16) & 0xff) * a + 0.5);
		int green = (int) (((color >> 8) & 0xff) * a + 0.5);
		int blue = (int) ((color & 0xff) * a + 0.5);
		return 0xff << 24 | red << 16 | green << 8 | blue;
	}
}
