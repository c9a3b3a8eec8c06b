/*
 * Process-wide static state that any class can change: a count preset to 9 and a shared list of
 * activities.
 */
package com.fenlanix.hahaertong.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num=9;	//最多图片数量
	public static List<Activity> activityList = new ArrayList<Activity>();
}
