/*
 * Wraps a Baidu LocationClient to get one location fix. locationAddress registers a listener and
 * starts the client. The first location received stops the client and is handed to the caller's
 * LocationListener.
 */
package com.obdarex.wealthnav.bzutils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：取一次当前位置，成功后交给LocationListener
 */
public class LocationAddress {

    private final LocationClient mLocationClient;

    private final LocationListener mListener;

    public LocationAddress(Context context, LocationListener listener) {
        mListener = listener;
        mLocationClient = new LocationClient(context);
    }

    public void locationAddress() {
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped before reporting, so the client does not keep locating after the first
                // result arrives.
                mLocationClient.stop();
                mListener.locationSuccess(location);
            }
        });
        mLocationClient.start();
    }
}
