/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Lets the app change what is shared to a given platform before it is shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
