/*
 * Asks Baidu's location client for a fix when constructed, in bd09ll coordinates and with address
 * data. The listener stores the result in DataCache.location only for GPS or network fixes. It
 * stops the client after the first callback either way, so a failed attempt leaves the earlier
 * value in place.
 */
package com.fenlanix.hahaertong.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位一次，成功后把结果存入 DataCache.location
 */
public class Location {

	private LocationClient locationClient;

	public Location(Context context) {
		// The application context keeps the client from holding on to an activity.
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					DataCache.location = location;
				}
				// Stops after any callback, whether or not the fix was stored.
				locationClient.stop();
			}
		});
		locationClient.start();
	}
}
