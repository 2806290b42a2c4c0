package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The replacement server's data, held in memory: named lists of JSON records (Accounts,
 * Products, Orgs, News, Banks, Customers...), seeded from seed.json. Part of the stand-in server.
 */
public class Store {

    private final JSONObject data;
    private final java.util.Map<String, byte[]> uploads = new java.util.HashMap<>();
    private int nextId = 1000;

    public Store(JSONObject data) {
        this.data = data;
    }

    /** A store holding the seed file stubs/data/seed.json (from the classpath). */
    public static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the classpath");
            }
            return new Store(new JSONObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    /** The list of that name, made empty if the seed has none. */
    public JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            put(data, name, list);
        }
        return list;
    }

    public JSONObject object(String name) {
        return data.optJSONObject(name);
    }

    /** The first record of the list whose key holds value, or null. */
    public JSONObject find(String list, String key, String value) {
        JSONArray records = list(list);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && value != null && value.equals(record.optString(key, null))) {
                return record;
            }
        }
        return null;
    }

    /** The account whose login id (its mobile number, AccountID) is given, or null. */
    public JSONObject account(String loginId) {
        return find("Accounts", "AccountID", loginId);
    }

    /** An account's UserID (its admin id where it has none; its number where it has no detail). */
    public static String userId(JSONObject account) {
        JSONObject d = account.optJSONObject("UserDetail");
        return d == null ? account.optString("AccountID") : d.optString("UserID", d.optString("AdminID"));
    }

    /** A new id, unique in this store, e.g. newId("U") = "U1000". */
    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Keeps a picture the app uploaded (Base64) and gives its path, /uploadfile/NAME. */
    public String saveUpload(String base64) {
        String name = newId("P") + ".jpg";
        uploads.put(name, java.util.Base64.getMimeDecoder().decode(base64));
        return "/uploadfile/" + name;
    }

    /** The bytes of an uploaded picture, else of one the server holds (stubs/data/uploadfile), or null. */
    public byte[] upload(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        try (InputStream in = Store.class.getResourceAsStream("/uploadfile/" + name)) {
            return in == null ? null : ApiServer.readAll(in);
        }
    }

    /** JSONObject.put without the checked exception (keys are never null here). */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
