// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A plain area in place of map tiles. Markers are shown at its centre (the map is centred on the
 * place it shows), the info window above them.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private InfoWindow infoWindow;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
	}

	/** The plain area has no tiles to load, pause or release. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public BaiduMap getMap() {
		return map;
	}

	void addMarker(Marker marker) {
		addView(marker.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			removeView(infoWindow.view);
		}
		infoWindow = window;
		if (window != null) {
			if (window.view.getParent() != null) {
				((ViewGroup) window.view.getParent()).removeView(window.view);
			}
			addView(window.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A marker's icon stands on its point (the centre); the info window sits yOffset from it.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(-getChildAt(i).getHeight() / 2f);
		}
		if (infoWindow != null) {
			infoWindow.view.setTranslationY(-infoWindow.view.getHeight() / 2f + infoWindow.yOffset);
		}
	}
}
