/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * A position fix, taken from the device's own android.location.Location.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public long getTime() {
		return location.getTime();
	}

	@Override
	public String toString() {
		return location.getLatitude() + "," + location.getLongitude();
	}
}
