package com.ixdanix.spilsdk.gamedata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game about game data (currencies, items, bundles, shop): through the listener when
 * one is set, else through a Unity message to the "SpilSDK" object.
 */
public class SpilGameDataCallbacks {

    private OnGameDataListener gameDataListener = null;

    /**
     * Default constructor
     */
    public SpilGameDataCallbacks() {
    }

    /**
     * Constructor
     */
    public SpilGameDataCallbacks(OnGameDataListener gameDataListener) {
        this.gameDataListener = gameDataListener;
    }

    /**
     * Called when new game data has been processed and stored.
     */
    public void gameDataAvailable() {
        if (gameDataListener != null) {
            gameDataListener.GameDataAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("SpilSDK", "GameDataAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the GameDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when game data could not be retrieved or does not hold what was asked for.
     */
    public void gameDataError(ErrorCodes error) {
        LoggingUtil.v("Game data error with reason: " + error);
        if (gameDataListener != null) {
            gameDataListener.GameDataError(error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("SpilSDK", "GameDataError", errorData.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the GameDataListener in order to receive information or something went wrong with Unity");
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the GameDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
