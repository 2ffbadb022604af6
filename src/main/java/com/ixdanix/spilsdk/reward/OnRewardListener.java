package com.ixdanix.spilsdk.reward;

import org.json.JSONArray;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives reward news in a game that does not run on Unity.
 */
public interface OnRewardListener {
    void RewardTokenClaimed(JSONArray rewards, String rewardType);

    void RewardTokenClaimFailed(String rewardType, ErrorCodes error);

    void NotificationRewards(String notificationData);
}
