package com.teldetia.util;

import com.teldetia.app.DSObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server reply (what SHTask.getResult() returns) into a typed DSObject. A bare list is
 * wrapped under the key "ds_key".
 */
public class DSObjectFactory {

	public static DSObject create(String type, Object result) {
		if (result instanceof DSObject) {
			// A DSObject is copied by re-parsing its toString(). If that is not JSON, the result
			// is an empty object of the new type.
			return new DSObject(type, toJson(result.toString()));
		}
		if (result instanceof JSONObject) {
			return new DSObject(type, (JSONObject) result);
		}
		JSONObject wrap = new JSONObject();
		try {
			if (result instanceof JSONArray) {
				wrap.put("ds_key", result);
			} else if (result instanceof String) {
				String text = ((String) result).trim();
				if (text.startsWith("[")) {
					wrap.put("ds_key", new JSONArray(text));
				} else if (text.startsWith("{")) {
					// An object string replaces the wrapper instead of being nested under ds_key.
					wrap = new JSONObject(text);
				}
			}
		} catch (JSONException e) {
			// not JSON: an empty object of that type
		}
		// Anything else (null, numbers, text not starting with [ or {) gives an empty object.
		return new DSObject(type, wrap);
	}

	private static JSONObject toJson(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
