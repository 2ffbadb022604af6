package com.ixdanix.spilsdk.config;

import android.content.Context;

import org.json.JSONObject;

public class ConfigManager {
    public static void requestConfig(Context context) {
    }

    public static String getConfigAll(Context context) {
        return null;
    }

    public static String getConfigValue(String key, Context context) {
        return null;
    }

    public static void processConfig(Context context, JSONObject config) {
    }
}
