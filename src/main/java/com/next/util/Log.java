package com.next.util;

/**
 * Debug logging, through android.util.Log.
 */
public class Log {

    /**
     * Writes msg at debug level under tag, with no other handling.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
