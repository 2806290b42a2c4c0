package com.teldetia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/**
	 * Opens the SMS app with the text filled in.
	 *
	 * @param phoneNo one number, or several separated by ";"
	 */
	public static void startSMSActivity(Context context, String phoneNo, String body) {
		// smsto: only opens the composer with the number or numbers. The user still sends the
		// message.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}
}
