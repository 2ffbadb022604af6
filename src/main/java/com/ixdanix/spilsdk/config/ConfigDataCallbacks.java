/*
 * Forwards config news to the game: a registered OnConfigDataListener is called directly,
 * otherwise a message goes to the Unity object "SpilSDK" under the method name ConfigDataUpdated
 * or ConfigError. The listener is fixed at construction and picks the route for every call. When
 * Unity is not on the classpath, the send throws NoClassDefFoundError, which is caught and only
 * logged, so the game hears nothing.
 */
package com.ixdanix.spilsdk.config;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game about the config: through the listener when one is set, else through a Unity
 * message to the "SpilSDK" object.
 */
public class ConfigDataCallbacks {

    /**
     * Null selects the Unity route; only the one-argument constructor sets it, so the route never
     * changes after construction.
     */
    private OnConfigDataListener configDataListener = null;

    /**
     * Default constructor
     */
    public ConfigDataCallbacks() {
    }

    /**
     * Constructor
     */
    public ConfigDataCallbacks(OnConfigDataListener configDataListener) {
        this.configDataListener = configDataListener;
    }

    /**
     * Called when the server's config has been stored.
     */
    public void configDataUpdated() {
        if (configDataListener != null) {
            configDataListener.ConfigDataUpdated();
        } else {
            try {
                // The message carries no payload; the game reads the stored config itself through
                // ConfigManager.
                UnityPlayer.UnitySendMessage("SpilSDK", "ConfigDataUpdated", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ConfigDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when the config could not be retrieved.
     */
    public void configError(ErrorCodes error) {
        LoggingUtil.v("Config error with reason: " + error);
        if (configDataListener != null) {
            configDataListener.ConfigError(error);
        } else {
            try {
                // The error reaches Unity as one JSON object {"id", "name", "message"} built from
                // the ErrorCodes value.
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("SpilSDK", "ConfigError", errorData.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ConfigDataListener in order to receive information or something went wrong with Unity");
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the ConfigDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
