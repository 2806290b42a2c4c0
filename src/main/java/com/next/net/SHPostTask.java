/*
 * Sends a task as an HTTP POST and returns the raw reply text, which SHTask parses. The arguments
 * are written in the task map's insertion order, and the login headers are added only when set. A
 * reply with an error status is still read from the error stream, and a thrown exception reaches
 * SHTask as a network failure.
 */
package com.next.net;

import com.next.util.SHEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A task sent as an HTTP POST: the body is a JSON object of the task's arguments, and the headers
 * LoginId and Password carry the caller's identity from SHEnvironment.
 */
public class SHPostTask extends SHTask {

    @Override
    protected String send() throws Exception {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> arg : getTaskArgs().entrySet()) {
            body.put(arg.getKey(), toJson(arg.getValue()));
        }
        // Encoded before connecting so that the exact length is known for fixed-length streaming.
        byte[] bytes = body.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            SHEnvironment env = SHEnvironment.getInstance();
            if (env.getLoginId() != null) {
                conn.setRequestProperty("LoginId", env.getLoginId());
            }
            if (env.getPassword() != null) {
                conn.setRequestProperty("Password", env.getPassword());
            }
            // This must be set before getOutputStream, and the bytes written must match exactly;
            // for a 120-byte body, 120 bytes are written.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Reports the finished upload once, for example (120, 120), which reaches
            // onTaskUpdateProgress on the main thread.
            progress(bytes.length, bytes.length);

            // For statuses of 400 and above, the server's error body is read so that its JSON
            // Status and Message can still be parsed. getErrorStream can return null, which gives
            // an empty reply.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Stops at end of stream, when read returns -1.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return reply.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws; the exception still propagates to
            // doInBackground.
            conn.disconnect();
        }
    }

    /** Strings, numbers, booleans and org.json values go as they are; any other object as the JSON its toString() gives. */
    static Object toJson(Object value) {
        // Maps null to JSON null so the key is kept, since org.json's put with a null value
        // removes the key instead.
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // An object whose toString parses as a JSON object is nested as an object; otherwise the
        // text is sent as a string, for example "abc".
        String text = value.toString();
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return text;
        }
    }
}
