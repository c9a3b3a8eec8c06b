// Stand-in for the Baidu location SDK, a location device that can't be had here: it reports that no
// location is available. Only the members the app calls.
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	boolean isNeedAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
