/*
 * Process-wide singleton that listens for connectivity broadcasts and forwards a
 * connected/disconnected flag to registered listeners. start registers the broadcast receiver with
 * the given context, and stop unregisters it. Listeners can be added or removed at any time; they
 * are kept in a synchronized list that the receiver copies before notifying.
 */
package com.teldetia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetworkMonitor {

	public interface NetworkStatusChangeListener {
		 void onNetStatusChanged(boolean bConnected);
	}
	
	private static NetworkMonitor _instance;
	
	/**
	 * Doubles as the registered flag: it is non-null while the receiver is registered, and
	 * onReceive uses it rather than the broadcast's context.
	 */
	private Context mContext;
	
	private final List<NetworkStatusChangeListener> listeners =  Collections.synchronizedList(new LinkedList<NetworkStatusChangeListener>());

	private NetworkMonitor() {
		
	}
	
	public static NetworkMonitor instance() {
		if (_instance==null) {
			_instance = new NetworkMonitor();
		}
		return _instance;
	}
	
	public void start(Context context) {
		// Later calls are ignored until stop runs, so the receiver is never registered twice.
		if (mContext == null) {
			mContext = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(receiver, filter);
		}
	}
	
	public void stop() {
		if (mContext != null) {
			// Unregistration errors are swallowed so the context is still cleared and start can
			// register again.
			try {
				mContext.unregisterReceiver(receiver);
			} 
			catch (Exception e) {}
			
			mContext = null;
		}
	}
	
	public void addListener(NetworkStatusChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(NetworkStatusChangeListener listener) {
		listeners.remove(listener);
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// False when there is no active network or it is not yet connected.
			boolean bConnected = (activeNetInfo !=null && activeNetInfo.isConnected());
			
			// Iterates over a snapshot of the listeners, so adding or removing listeners
			// during a broadcast does not disturb the iteration.
			Iterator<NetworkStatusChangeListener> iter = new LinkedList<NetworkStatusChangeListener>(listeners).iterator();
			while (iter.hasNext()) {
				NetworkStatusChangeListener ls = iter.next();
				try {
				     ls.onNetStatusChanged(bConnected);
			    } 
			    catch (Exception e) {
			    	// drop the failing listener without breaking the iteration
			    	listeners.remove(ls);
			    	DSLog.e("NetworkMonitor", e.getLocalizedMessage());
			    }
			}
		}
	};
}
