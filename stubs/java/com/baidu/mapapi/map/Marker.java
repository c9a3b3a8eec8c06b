// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map; its view is the icon shown on the MapView. */
public class Marker {

	final LatLng position;
	final View view;

	Marker(LatLng position, View view) {
		this.position = position;
		this.view = view;
	}
}
