package com.ixdanix.spilsdk.reward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Tells the game about claimed reward tokens and notification rewards: through the listener when
 * one is set, else as a Unity message to the "SpilSDK" object.
 */
public class RewardCallbacks {

    private OnRewardListener rewardListener = null;

    /**
     * Default constructor
     */
    public RewardCallbacks() {
    }

    /**
     * Constructor
     */
    public RewardCallbacks(OnRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Called when a claimed token gave rewards the SDK does not grant itself (EXTERNAL ones).
     * Unity receives {"rewardType":..,"data":[rewards]}.
     */
    public void rewardTokenClaimed(JSONArray rewards, String rewardType) {
        LoggingUtil.v("Reward token claimed with type: " + rewardType + " and rewards: " + rewards);
        if (rewardListener != null) {
            rewardListener.RewardTokenClaimed(rewards, rewardType);
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("rewardType", rewardType);
                jsonData.put("data", rewards);
                sendToUnity("RewardTokenClaimed", jsonData.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the RewardListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called when the server refused a token. Unity receives {"id","name","message","rewardType"}.
     */
    public void rewardTokenClaimFailed(String rewardType, ErrorCodes error) {
        LoggingUtil.v("Reward token claim failed with type: " + rewardType + " and error: " + error);
        if (rewardListener != null) {
            rewardListener.RewardTokenClaimFailed(rewardType, error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                errorData.put("rewardType", rewardType);
                sendToUnity("RewardTokenClaimFailed", errorData.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the RewardListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Called with the reward data of a push notification, for the game to hand out.
     */
    public void sendNotificationRewards(String notificationData) {
        LoggingUtil.v("Notification rewards: " + notificationData);
        if (rewardListener != null) {
            rewardListener.NotificationRewards(notificationData);
        } else {
            sendToUnity("NotificationRewards", notificationData);
        }
    }

    private void sendToUnity(String method, String data) {
        try {
            UnityPlayer.UnitySendMessage("SpilSDK", method, data);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("You need to register the RewardListener in order to receive information or something went wrong with Unity");
        }
    }
}
