// Stand-in for the Baidu location SDK, a location device that can't be had here: it reports that no
// location is available. Only the members the app calls.
package com.baidu.location;

/** One location result. The stand-in only makes "no fix" results: no coordinates, no address. */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address text; empty when there is none. */
	public String getAddress() {
		return "";
	}

	public String getStreet() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}
}
