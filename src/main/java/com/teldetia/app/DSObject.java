/*
 * Wraps a type label and a JSONObject; the getters read that object and put writes into it, so
 * every holder of the same instance sees the changes. Nested objects and array items are wrapped
 * around the child JSON objects themselves, so writes through them reach the parent. For parcels
 * and byte storage it is written as the type, a newline, then the JSON text in UTF-8, and read
 * back by splitting at the first newline.
 */
package com.teldetia.app;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A typed object backed by JSON: the server's replies, list items and the saved profiles. The type
 * is a client-side label (e.g. "UserProfile", "ProductListItem").
 */
public class DSObject implements Parcelable {

	private final String type;
	private final JSONObject json;

	public DSObject(String type) {
		this(type, new JSONObject());
	}

	public DSObject(String type, JSONObject json) {
		// Null type and JSON become empty values, so getType and the getters need no null checks.
		this.type = type == null ? "" : type;
		this.json = json == null ? new JSONObject() : json;
	}

	/** Reads what {@link #toByteArray()} wrote. */
	public DSObject(byte[] buf, int off, int len) {
		String text = new String(buf, off, len, StandardCharsets.UTF_8);
		int nl = text.indexOf('\n');
		// Without a newline the type is empty and the whole text is parsed as JSON, since nl + 1
		// is then 0.
		this.type = nl < 0 ? "" : text.substring(0, nl);
		JSONObject parsed;
		try {
			parsed = new JSONObject(text.substring(nl + 1));
		} catch (JSONException e) {
			// Unreadable JSON gives an empty object rather than an error.
			parsed = new JSONObject();
		}
		this.json = parsed;
	}

	public byte[] toByteArray() {
		// For type "UserProfile" and the JSON {"a":1} the bytes are those of UserProfile, a
		// newline, then {"a":1}.
		return (type + "\n" + json.toString()).getBytes(StandardCharsets.UTF_8);
	}

	public String getType() {
		return type;
	}

	public boolean hasKey(String key) {
		// A key holding JSON null counts as absent, so the getters fall back to their defaults for
		// it.
		return json.has(key) && !json.isNull(key);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		if (!hasKey(key)) {
			return def;
		}
		// Any value is turned into text: the number 5 gives "5", and a nested object gives its
		// JSON text.
		return String.valueOf(json.opt(key));
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		// optInt also converts numeric strings and truncates doubles, so "7" and 7.9 both give 7;
		// anything else gives def.
		return json.optInt(key, def);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return json.optBoolean(key, def);
	}

	public double getDouble(String key, double def) {
		return json.optDouble(key, def);
	}

	public DSObject getDSObject(String key) {
		// The key doubles as the child's type label.
		return getDSObject(key, key);
	}

	public DSObject getDSObject(String key, String itemType) {
		JSONObject o = json.optJSONObject(key);
		return o == null ? null : new DSObject(itemType, o);
	}

	public DSObject getObject(String key) {
		return getDSObject(key);
	}

	public DSObject[] getArray(String key) {
		return getArray(key, key);
	}

	/** The items of an array, each typed itemType; an empty array when the key is missing. */
	public DSObject[] getArray(String key, String itemType) {
		JSONArray arr = json.optJSONArray(key);
		if (arr == null) {
			return new DSObject[0];
		}
		DSObject[] out = new DSObject[arr.length()];
		for (int i = 0; i < out.length; i++) {
			JSONObject o = arr.optJSONObject(i);
			// Items that are not objects become empty DSObjects, so the result keeps the array's
			// length and order.
			out[i] = new DSObject(itemType, o != null ? o : new JSONObject());
		}
		return out;
	}

	public DSObject[] getTypedArray(String key, String itemType) {
		return getArray(key, itemType);
	}

	public List<DSObject> getList(String key, String itemType) {
		// Copied into an ArrayList so callers can add and remove items.
		return new ArrayList<DSObject>(Arrays.asList(getArray(key, itemType)));
	}

	public DSObject put(String key, Object value) {
		try {
			// Values are converted first, so a DSObject or DSObject[] is stored as JSON rather
			// than as the wrapper.
			json.put(key, toJson(value));
		} catch (JSONException e) {
			// org.json's checked error, raised for instance by a NaN double, is turned into an
			// unchecked one with the key as its message.
			throw new IllegalArgumentException(key, e);
		}
		return this;
	}

	private static Object toJson(Object value) {
		if (value == null) {
			// null is stored as JSON null, which hasKey then treats as absent.
			return JSONObject.NULL;
		}
		if (value instanceof DSObject) {
			// The child's own JSON object is stored, so later changes made through that DSObject
			// show up in this one.
			return ((DSObject) value).json;
		}
		if (value instanceof DSObject[]) {
			JSONArray arr = new JSONArray();
			for (DSObject o : (DSObject[]) value) {
				arr.put(toJson(o));
			}
			return arr;
		}
		// Any other value goes in as given, and org.json decides whether it is accepted.
		return value;
	}

	/** The JSON text, as the network layer sends a DSObject argument. */
	@Override
	public String toString() {
		return json.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only the bytes of toByteArray, so reading it back gives the same type
		// and JSON text.
		dest.writeByteArray(toByteArray());
	}

	public static final Parcelable.Creator<DSObject> CREATOR = new Parcelable.Creator<DSObject>() {
		@Override
		public DSObject createFromParcel(Parcel source) {
			byte[] buf = source.createByteArray();
			return new DSObject(buf, 0, buf.length);
		}

		@Override
		public DSObject[] newArray(int size) {
			return new DSObject[size];
		}
	};
}
