package com.ixdanix.spilsdk.config;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.ConfigEvent;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains logic for the game config.
 * The game config is the config object the server sent last (kept in storage), or the bundled
 * defaultGameConfig.json asset until the server has sent one.
 */
public class ConfigManager {

    private static final String GameConfigKey = "spilGameConfig";
    private static final String DefaultGameConfigAsset = "defaultGameConfig.json";

    /**
     * Requests the config from the server
     * @param context: Context
     */
    public static void requestConfig(Context context) {
        ConfigEvent configEvent = new ConfigEvent();
        configEvent.setRequestConfig();
        SpilSdk.getInstance(context).trackEvent(configEvent, null);
    }

    /**
     * Gets the whole game config
     * @param context: Context
     * @return The JSON String of the config, or null when there is none
     */
    public static String getConfigAll(Context context) {
        String config = SpilSdk.getInstance(context).getStorageUtil().getString(GameConfigKey, null);
        if (config == null) {
            config = getDefaultConfig(context);
        }
        return config;
    }

    /**
     * Gets one value of the game config
     * @param key: The key of the value
     * @param context: Context
     * @return The value as text, or null when the config has no such key
     */
    public static String getConfigValue(String key, Context context) {
        return getValue(getConfigAll(context), key);
    }

    /**
     * Stores the config the server sent and tells the game
     * @param context: Context
     * @param config: The config object of the answer
     */
    public static void processConfig(Context context, JSONObject config) {
        if (config != null) {
            SpilSdk.getInstance(context).getStorageUtil().putString(GameConfigKey, config.toString());
        }
        SpilSdk.getInstance(context).getConfigDataCallbacks().configDataUpdated();
    }

    /**
     * Gets the bundled defaultGameConfig.json
     * @param context: Context
     * @return The text of the asset, or null when it is missing
     */
    private static String getDefaultConfig(Context context) {
        try {
            InputStream is = context.getAssets().open(DefaultGameConfigAsset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            LoggingUtil.d("The 'defaultGameConfig.json' file is missing from your assets folder.");
            return null;
        }
    }

    /**
     * Gets the value of a key of a config as text
     * @param config: The JSON String of the config
     * @param key: The key
     * @return The value, or null when the config is missing or has no such key
     */
    private static String getValue(String config, String key) {
        if (config == null || key == null) {
            return null;
        }
        try {
            JSONObject configObject = new JSONObject(config);
            return configObject.isNull(key) ? null : configObject.get(key).toString();
        } catch (JSONException e) {
            LoggingUtil.e("Could not read the config: " + e.getMessage());
            return null;
        }
    }
}
