package com.next.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.next.intf.ITaskListener;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to the server: its URL, its arguments and, once done, its reply. Runs as an AsyncTask:
 * the request goes out in the background and the listener hears the outcome on the main thread.
 * <p>
 * The reply is one JSON object {"Status": 0 or an error code, "Message": text, "Data": payload};
 * getResult() returns the payload (a JSONObject, a JSONArray or null).
 */
public abstract class SHTask extends AsyncTask<Void, Integer, Void> {

    public static final String NETWORK_ERROR = "网络连接失败";
    public static final String DATA_ERROR = "服务器返回数据错误";

    /** The status and message of the reply. */
    public static class RespInfo {
        private int status;
        private String message;

        RespInfo(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public void show(Activity activity) {
            if (activity != null && message != null && message.length() > 0) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String url;
    private ITaskListener listener;
    private final Map<String, Object> taskArgs = new LinkedHashMap<String, Object>();
    private Object result;
    /**
     * Starts as a network failure, so any path that never sets it ends in onTaskFailed.
     */
    private RespInfo respInfo = new RespInfo(-1, NETWORK_ERROR);

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }

    public Map<String, Object> getTaskArgs() {
        return taskArgs;
    }

    public Object getResult() {
        return result;
    }

    public RespInfo getRespInfo() {
        return respInfo;
    }

    /**
     * AsyncTask allows execute only once per instance; a second start throws
     * IllegalStateException, so a retry needs a new task.
     */
    public void start() {
        execute();
    }

    /** Sends the arguments to the URL and returns the reply's text. Runs in the background. */
    protected abstract String send() throws Exception;

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onTaskTry(this);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        String reply;
        try {
            reply = send();
        } catch (Exception e) {
            Log.w("SHTask", url + ": " + e);
            // Every send failure, whether a timeout, a bad URL or an I/O error, reads as status -1
            // with NETWORK_ERROR.
            respInfo = new RespInfo(-1, NETWORK_ERROR);
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            Object data = json.opt("Data");
            // JSON null becomes Java null, so getResult() is null both when Data is missing and
            // when it is null.
            result = data == JSONObject.NULL ? null : data;
            // A reply without Status reads as -1 and so counts as failed.
            respInfo = new RespInfo(json.optInt("Status", -1), json.optString("Message", ""));
        } catch (Exception e) {
            Log.w("SHTask", url + ": " + e);
            // A reply that is not a JSON object, including an empty body, counts as DATA_ERROR.
            respInfo = new RespInfo(-1, DATA_ERROR);
        }
        return null;
    }

    void progress(int count, int total) {
        publishProgress(count, total);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onTaskUpdateProgress(this, values[0], values[1]);
        }
    }

    /**
     * AsyncTask skips this for a cancelled task, so the listener then hears nothing.
     */
    @Override
    protected void onPostExecute(Void unused) {
        if (listener == null) {
            return;
        }
        if (respInfo.getStatus() == 0) {
            try {
                listener.onTaskFinished(this);
            } catch (Exception e) {
                Log.e("SHTask", "onTaskFinished " + url, e);
            }
        } else {
            listener.onTaskFailed(this);
        }
    }
}
