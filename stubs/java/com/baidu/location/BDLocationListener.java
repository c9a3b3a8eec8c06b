// Stand-in for the Baidu location SDK, a location device that can't be had here: it reports that no
// location is available. Only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
