/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk), which no package registry serves.
 * There is no platform picker: show() shares to WeChat friends ("Wechat"), the first choice of
 * the app's customize callbacks. It builds the share from what was set, lets the customize
 * callback change it, and records and logs it through ShareSDK.share.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	public static final String PLATFORM = "Wechat";

	private final Platform.ShareParams params = new Platform.ShareParams();

	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	/** Silent and dialog mode only change the maker's own screens, which the stand-in has not. */
	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Platform(PLATFORM);
		Platform.ShareParams toShare = new Platform.ShareParams();
		for (String key : new String[] {"title", "text", "titleUrl", "url", "imageUrl", "site", "siteUrl"}) {
			if (params.get(key) != null) {
				toShare.set(key, params.get(key));
			}
		}
		if (callback != null) {
			callback.onShare(platform, toShare);
		}
		ShareSDK.share(platform, toShare);
	}
}
