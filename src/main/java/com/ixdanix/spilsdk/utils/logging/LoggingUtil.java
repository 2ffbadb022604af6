package com.ixdanix.spilsdk.utils.logging;

import android.util.Log;

/**
 * Writes the SDK's log lines under one tag, one method per log level.
 */
public class LoggingUtil {

    private static final String TAG = "SpilSDK";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
