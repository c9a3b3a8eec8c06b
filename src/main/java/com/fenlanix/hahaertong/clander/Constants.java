/*
 * Calendar state shared through static fields, so every screen sees one selection.
 */
package com.fenlanix.hahaertong.clander;

import android.content.Context;

/**
 * 日历的共享状态：选中的年月日和当月行数对应的比例
 */
public class Constants {

	// 每行占日历高度的比例：5行为0.2，6行为0.25
	public static float scale = 0.2f;

	/**
	 * Must match CalendarAdapter's unpadded strings for comparison, e.g. "3" rather than "03".
	 */
	public static String zYear = "";
	public static String zMonth = "";
	public static String zDay = "";

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds: 3dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * density + 0.5f);
	}
}
