// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

/** A marker icon, kept as a drawable resource id. */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
