// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/** The map of one MapView: its status, its markers and the info window shown over it. */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private MapStatus status = new MapStatus.Builder().build();
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Adds a marker; its icon is shown on the map and a tap on it goes to the marker click listener. */
	public Marker addOverlay(MarkerOptions options) {
		ImageView icon = new ImageView(mapView.getContext());
		if (options.icon != null) {
			icon.setImageResource(options.icon.resourceId);
		}
		final Marker marker = new Marker(options.position, icon);
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addMarker(marker);
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.zoom != null ? update.zoom : status.zoom,
				update.target != null ? update.target : status.target);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mapView.showInfoWindow(infoWindow);
	}

	public void hideInfoWindow() {
		mapView.showInfoWindow(null);
	}
}
