// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of zoom and/or centre; a null part leaves that part as it is. */
public class MapStatusUpdate {

	final Float zoom;
	final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
