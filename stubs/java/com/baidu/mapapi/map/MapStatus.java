// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Zoom level and centre of the map. */
public class MapStatus {

	final float zoom;
	final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	public static class Builder {

		private float zoom = 12;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom, null);
		}
	}
}
