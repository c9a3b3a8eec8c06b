/*
 * Reads the city code or city name from the last fix stored in DataCache.location; both return
 * null until a location has been stored.
 */
package com.fenlanix.hahaertong.utils;

import com.baidu.location.BDLocation;

/**
 * 当前城市，取自定位结果；未定位时为null
 */
public class CityContext {

	public static String getCurrentCity() {
		BDLocation location = DataCache.location;
		return location == null ? null : location.getCityCode();
	}

	public static String getCurrentCityName() {
		BDLocation location = DataCache.location;
		return location == null ? null : location.getCity();
	}
}
