// Stand-in for the Tencent MTA analytics SDK: an analytics service that can't be had here. Records
// nothing. Only the members the app calls.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
