/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Nothing is posted to any social platform: OnekeyShare.show records here what would have been
 * shared and logs it in one line to System.out ("[sharesdk] share ...").
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

	private static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

	public static void initSDK(Context context, String appKey) {
		System.out.println("[sharesdk] init " + appKey);
	}

	/** Records one share and logs it. */
	public static void share(Platform platform, Platform.ShareParams params) {
		synchronized (shared) {
			shared.add(params);
		}
		System.out.println("[sharesdk] share platform=" + platform.getName() + " " + params);
	}

	/** What was shared in this process, oldest first. */
	public static List<Platform.ShareParams> getShared() {
		synchronized (shared) {
			return new ArrayList<Platform.ShareParams>(shared);
		}
	}
}
