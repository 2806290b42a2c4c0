package com.next.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What every server call carries: the login id and password sent as its headers, and the
 * interface and web addresses of the server (empty means the fixed address that RequestUtils names).
 */
public class SHEnvironment {

    private static SHEnvironment instance;

    /**
     * Created lazily under the class lock, so every thread shares one instance.
     */
    public static synchronized SHEnvironment getInstance() {
        if (instance == null) {
            instance = new SHEnvironment();
        }
        return instance;
    }

    /**
     * volatile so values set on the main thread are seen by send() on the background thread.
     */
    private volatile String loginId;
    private volatile String password;
    private volatile String interfaceIP;
    private volatile String webIP;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInterfaceIP() {
        return interfaceIP;
    }

    public void setInterfaceIP(String interfaceIP) {
        this.interfaceIP = interfaceIP;
    }

    public String getWebIP() {
        return webIP;
    }

    public void setWebIP(String webIP) {
        this.webIP = webIP;
    }

    /** The app's versionName. */
    public String getVersion() {
        Application app = ActivityThread.currentApplication();
        try {
            // A null versionName gives the text "null"; any lookup failure gives "".
            return "" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id; where there is none, the ANDROID_ID, else an id made once for this install. */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId can throw without the phone-state permission; a failure only moves on to
            // the fallbacks.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // The generated id stays until the app's data is cleared; commit writes it before
            // returning, so later calls read the same id.
            SharedPreferences prefs = context.getSharedPreferences("sh_environment", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }
}
