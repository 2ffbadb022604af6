package com.ixdanix.spilsdk.web.dailybonus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Tells the game about the daily bonus page and its rewards: through the listener when one is
 * set, else as a Unity message to the "SpilSDK" object.
 */
public class DailyBonusCallbacks {

    private OnDailyBonusListener dailyBonusListener = null;

    /**
     * Default constructor
     */
    public DailyBonusCallbacks() {
    }

    /**
     * Constructor
     */
    public DailyBonusCallbacks(OnDailyBonusListener dailyBonusListener) {
        this.dailyBonusListener = dailyBonusListener;
    }

    /**
     * The daily bonus page was opened.
     */
    public void dailyBonusOpen() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusOpen();
        } else {
            sendToUnity("DailyBonusOpen", "");
        }
    }

    /**
     * The daily bonus page was closed.
     */
    public void dailyBonusClosed() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusClosed();
        } else {
            sendToUnity("DailyBonusClosed", "");
        }
    }

    /**
     * The server has no daily bonus for the player now.
     */
    public void dailyBonusNotAvailable() {
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusNotAvailable();
        } else {
            sendToUnity("DailyBonusNotAvailable", "");
        }
    }

    /**
     * The daily bonus could not be loaded or the server failed. Unity receives {"id","name","message"}.
     */
    public void dailyBonusError(ErrorCodes error) {
        LoggingUtil.v("Daily bonus error with reason: " + error);
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusError(error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                sendToUnity("DailyBonusError", errorData.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the DailyBonusListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The player collected daily bonus rewards. Unity receives {"data":[rewards]}.
     */
    public void dailyBonusReward(JSONArray rewards) {
        LoggingUtil.v("Daily bonus rewards: " + rewards);
        if (dailyBonusListener != null) {
            dailyBonusListener.DailyBonusReward(rewards);
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("data", rewards);
                sendToUnity("DailyBonusReward", jsonData.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the DailyBonusListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    private void sendToUnity(String method, String data) {
        try {
            UnityPlayer.UnitySendMessage("SpilSDK", method, data);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("You need to register the DailyBonusListener in order to receive information or something went wrong with Unity");
        }
    }
}
