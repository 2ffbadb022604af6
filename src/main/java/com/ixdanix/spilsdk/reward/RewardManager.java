/*
 * Turns reward tokens into SDK calls. claimToken reports a claim as a tracked event, and
 * processReward applies the server's answer. On success, currency rewards go to the wallet and
 * item rewards go to the inventory. Rewards of type EXTERNAL are collected and handed to the
 * reward callback as a JSON array. On failure, the callback gets an error that carries the server
 * message.
 */
package com.ixdanix.spilsdk.reward;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RewardManager {
    /** Event name */
    public final static String ClaimTokenEvent = "claimToken";
    /**
     * These lower-case names are matched against the trimmed, lower-cased rewardType to choose the
     * detail text used for wallet and inventory changes.
     */
    public final static String DeepLink = "deeplink";
    public static final String PushNotification = "pushnotification";

    /**
     * Sends the token and its source as custom data of a claimToken event; the listener is null,
     * so this method itself never sees a response.
     */
    public static void claimToken(final Context aContext, String aToken, String aRewardSource) {
        Event event = new Event();
        event.setName(ClaimTokenEvent);
        event.addCustomData("token", aToken);
        event.addCustomData("rewardType", aRewardSource);
        SpilSdk.getInstance(aContext).trackEvent(event, null);
    }

    /**
     * status selects between applying the rewards and reporting a failure; rewardType is
     * dereferenced when status is true, while message is only read when it is false.
     */
    public static void processReward(final Context aContext, ArrayList<Reward> rewards, boolean status,
       String rewardType, String message) {
        SpilSdk spilsdk = SpilSdk.getInstance(aContext);
        if (status) {
            // Any source other than the two known names leaves the detail text empty.
            String details = "";
            if (rewardType.toLowerCase().trim().equals(DeepLink)) {
                details = "Deeplink From Client";
            } else if (rewardType.toLowerCase().trim().equals(PushNotification)) {
                details = "Push Notification From Client";

            }

            // Created lazily, so the external callback fires only when at least one EXTERNAL
            // reward is present.
            ArrayList<Reward> externalRewards = null;
            if (rewards != null) {
                for (int i = 0; i < rewards.size(); i++) {
                    // Types other than the three handled cases are skipped without notice.
                    switch (rewards.get(i).getType()) {
                    case "CURRENCY":
                        spilsdk.addCurrencyToWallet(rewards.get(i).getId(), rewards.get(i).getAmount(), details, null,
                            null, null);
                        break;
                    case "ITEM":
                        spilsdk.addItemToInventory(rewards.get(i).getId(), rewards.get(i).getAmount(), details, null,
                            null, null);
                        break;
                    case "EXTERNAL":
                        if (externalRewards == null) {
                            externalRewards = new ArrayList<>();
                        }
                        externalRewards.add(rewards.get(i));
                        break;
                    }
                }
                if (externalRewards != null && !externalRewards.isEmpty()) {
                    sendRewardsToExternal(aContext, externalRewards, rewardType);
                }
            }
        } else {
            // The server message is set on RewardServerError before that error is passed to the
            // failure callback.
            spilsdk.getRewardCallbacks().rewardTokenClaimFailed(rewardType,
                ErrorCodes.RewardServerError.setMessage(message));
        }
    }

    public static void sendRewardsToExternal(final Context aContext, ArrayList<Reward> externalRewards,
       String rewardType) {
        Gson gson = SpilSdk.getInstance(aContext).getGson();
        // The TypeToken keeps the generic element type, so Gson writes a JSON array of Reward
        // objects; that text is then reparsed into an org.json JSONArray for the callback.
        Type rewardListType = new TypeToken<ArrayList<Reward>>() {
        }.getType();
        String serializedRewards = gson.toJson(externalRewards, rewardListType);

        JSONArray rewards = null;
        try {
            rewards = new JSONArray(serializedRewards);
        } catch (JSONException e) {
            // If reparsing fails, rewards stays null and the callback still runs with null.
            e.printStackTrace();
        }
        SpilSdk.getInstance(aContext).getRewardCallbacks().rewardTokenClaimed(rewards, rewardType);
    }

}
