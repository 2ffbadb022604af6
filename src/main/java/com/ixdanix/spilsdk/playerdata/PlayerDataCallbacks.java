package com.ixdanix.spilsdk.playerdata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game about player data (wallet and inventory): through the listener when one is
 * set, else through a Unity message to the "SpilSDK" object.
 */
public class PlayerDataCallbacks {

    private OnPlayerDataListener playerDataListener = null;

    /**
     * Default constructor
     */
    public PlayerDataCallbacks() {
    }

    /**
     * Constructor
     */
    public PlayerDataCallbacks(OnPlayerDataListener playerDataListener) {
        this.playerDataListener = playerDataListener;
    }

    /**
     * Called when the player data answer of the server has been processed.
     */
    public void playerDataAvailable() {
        if (playerDataListener != null) {
            playerDataListener.PlayerDataAvailable();
        } else {
            try {
                UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataAvailable", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the PlayerDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when the wallet or inventory changed, with the reason of the change.
     */
    public void playerDataUpdated(String reason) {
        if (playerDataListener != null) {
            playerDataListener.PlayerDataUpdated(reason);
        } else {
            try {
                UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataUpdated", reason);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the PlayerDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when a player data operation failed.
     */
    public void playerDataError(ErrorCodes error) {
        LoggingUtil.v("Player data error with reason: " + error);
        if (playerDataListener != null) {
            playerDataListener.PlayerDataError(error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataError", errorData.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the PlayerDataListener in order to receive information or something went wrong with Unity");
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the PlayerDataListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
