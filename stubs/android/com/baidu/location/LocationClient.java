/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * start() hands its listeners the device's newest last known location from
 * android.location.LocationManager, over every enabled provider; with none, it hands nothing.
 * Logs to System.out ("[baidu] ...").
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		Location best = null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			for (String provider : manager.getProviders(true)) {
				try {
					Location l = manager.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException e) {
					System.out.println("[baidu] no permission for " + provider);
				}
			}
		}
		if (best == null) {
			System.out.println("[baidu] no last known location");
			return;
		}
		BDLocation location = new BDLocation(best);
		System.out.println("[baidu] location " + location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
		listeners.clear();
	}
}
