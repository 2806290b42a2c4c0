/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves.
 * No push service: deliver() stands in for the push cloud, handing a pass-through message to the
 * app's receiver as a broadcast (PushConsts). It hands out a client id: made once, at random, and kept in the app's
 * SharedPreferences ("getui_push"), so it stays the same for the install. Logs to System.out
 * ("[getui] ...").
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Getui's initialize starts its push service; this stub only prints the client id.
	 */
	public void initialize(Context context) {
		System.out.println("[getui] initialize clientid=" + getClientid(context));
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
		String id = prefs.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", id).commit();
		}
		return id;
	}

	/** A pushed pass-through message reaches this app: broadcast to its receiver with the payload's bytes. */
	public void deliver(Context context, String payload) {
		Intent intent = new Intent(PushConsts.ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		intent.putExtra("payload", payload.getBytes(java.nio.charset.Charset.forName("UTF-8")));
		context.sendBroadcast(intent);
		System.out.println("[getui] push to " + getClientid(context) + ": " + payload);
	}
}
