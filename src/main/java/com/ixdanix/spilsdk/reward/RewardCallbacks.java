package com.ixdanix.spilsdk.reward;

import org.json.JSONArray;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

public class RewardCallbacks {
    public void rewardTokenClaimed(JSONArray rewards, String rewardType) {
    }

    public void rewardTokenClaimFailed(String rewardType, ErrorCodes error) {
    }

    /**
     * Hands the reward data of an opened push notification to the game.
     */
    public void sendNotificationRewards(String notificationData) {
        try {
            UnityPlayer.UnitySendMessage("SpilSDK", "NotificationRewards", notificationData);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("Tried to send the notification rewards to Unity but UnityPlayer could not be found");
        }
    }
}
