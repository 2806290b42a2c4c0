/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * A social platform, known by name, and the parameters of one share.
 */
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What one share holds, under the keys shareType, title, text, titleUrl, url, imageUrl, site, siteUrl. */
	public static class ShareParams {

		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public Object get(String key) {
			return values.get(key);
		}

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public void setText(String text) {
			set("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			set("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			set("siteUrl", siteUrl);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			return sb.toString();
		}
	}
}
