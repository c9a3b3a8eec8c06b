// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.model.inner;

/** A point in integer microdegrees. */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
