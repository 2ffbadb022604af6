package com.ixdanix.spilsdk.reward;

import org.json.JSONArray;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class RewardCallbacks {
    public void rewardTokenClaimed(JSONArray rewards, String rewardType) {
    }

    public void rewardTokenClaimFailed(String rewardType, ErrorCodes error) {
    }

    public void sendNotificationRewards(String notificationData) {
    }
}
