package com.getui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;
import com.obdarex.wealthnav.fragment.MyWealthLCFragment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Getui push receiver. Each pass-through message's payload is kept for the inbox
 * (MyMessageActivity, which lists and deletes payloadData) and counted as unread (unlookData, the
 * Mine tab's badge, updated here and cleared when the inbox is opened from there).
 */
public class PushPassReceiver extends BroadcastReceiver {

	/**
	 * Both lists live only in memory, so their messages last only as long as the process.
	 */
	public static final List<String> payloadData = new ArrayList<String>();
	public static final List<String> unlookData = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only Getui's pass-through data messages are handled; empty intents and other actions are
		// ignored.
		if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA) {
			return;
		}
		byte[] payload = bundle.getByteArray("payload");
		if (payload != null) {
			String data = new String(payload, Charset.forName("UTF-8"));
			payloadData.add(data);
			unlookData.add(data);
			// Null until the Mine tab's view exists; unlookData still grows meanwhile.
			if (MyWealthLCFragment.message_number != null) {
				MyWealthLCFragment.message_number.setCount("" + unlookData.size());
			}
		}
	}
}
