// Stand-in for the JPush client SDK: a push service that can't be had here. No pushes arrive.
// Only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
