/*
 * Routes the result of a server time request to the game. Each method calls the listener given at
 * construction, or else sends a Unity message whose payload is a string. With neither a listener
 * nor Unity classes at runtime, the news is only logged.
 */
package com.ixdanix.spilsdk.utils.server;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game about the server's answers (its time): through the listener when one is set,
 * else through a Unity message to the "SpilSDK" object.
 */
public class ServerDataCallbacks {

    /**
     * Stays null with the default constructor, so every call goes to Unity.
     */
    private OnServerDataListener serverDataListener = null;

    /**
     * Default constructor
     */
    public ServerDataCallbacks() {
    }

    /**
     * Constructor
     */
    public ServerDataCallbacks(OnServerDataListener serverDataListener) {
        this.serverDataListener = serverDataListener;
    }

    /**
     * Called with the server's time in milliseconds.
     */
    public void serverTimeRequestSuccess(long time) {
        if (serverDataListener != null) {
            serverDataListener.ServerTimeRequestSuccess(time);
        } else {
            try {
                // The time goes as its decimal string, e.g. 1234 becomes "1234".
                UnityPlayer.UnitySendMessage("SpilSDK", "ServerTimeRequestSuccess", String.valueOf(time));
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ServerDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when the server time could not be retrieved.
     */
    public void serverTimeRequestFailed(ErrorCodes error) {
        // Logged before the branch, so the failure is recorded whichever way it is delivered.
        LoggingUtil.v("Server time request failed with reason: " + error);
        if (serverDataListener != null) {
            serverDataListener.ServerTimeRequestFailed(error);
        } else {
            try {
                // Unity gets the error as a JSON object string with the keys id, name and message.
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("SpilSDK", "ServerTimeRequestFailed", errorData.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ServerDataListener in order to receive information or something went wrong with Unity");
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the ServerDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
