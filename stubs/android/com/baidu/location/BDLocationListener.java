/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Receives the fix that LocationClient finds.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
