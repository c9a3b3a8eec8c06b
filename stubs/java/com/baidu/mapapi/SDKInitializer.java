// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Nothing to set up: the stand-in map needs no engine or key. */
	public static void initialize(Context context) {
	}
}
