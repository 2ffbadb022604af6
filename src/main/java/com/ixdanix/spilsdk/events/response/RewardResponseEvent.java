package com.ixdanix.spilsdk.events.response;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class RewardResponseEvent extends ResponseEvent {
	private ArrayList<Reward> collectibles;
	private ArrayList<Reward> rewards;
    private boolean success;
    private String rewardType;
    private String error;

	public RewardResponseEvent() {
		LoggingUtil.v("Called RewardResponseEvent.constructor()");
	}

	/**
	 * Builds the typed event from a generic response. When both "collectibles" and "reward" are
	 * present, only the "reward" array is parsed, and its entries go into both lists.
	 */
	RewardResponseEvent(ResponseEvent responseEvent) {
		LoggingUtil.v("Called OverlayResponseEvent.constructor(ResponseEvent responseEvent)");
		try {

			JSONArray rewardArray = null;
			if (responseEvent.data.has("collectibles")) {
				collectibles = new ArrayList<>();
				rewardArray = responseEvent.data.getJSONArray("collectibles");
			}
			if (responseEvent.data.has("reward")) {
				rewards = new ArrayList<>();
				rewardArray = responseEvent.data.getJSONArray("reward");
			}

			if (rewardArray != null) {
				for (int i = 0; i < rewardArray.length(); i++) {
					Reward reward = new Reward();
					// A string id is kept as the external id and an integer as the numeric id. Any
					// other JSON type, such as a number too large for an int, sets neither.
					if(rewardArray.getJSONObject(i).get("id") instanceof String){
						reward.setExternalId(rewardArray.getJSONObject(i).getString("id"));
					}else if(rewardArray.getJSONObject(i).get("id") instanceof Integer){
						reward.setId(rewardArray.getJSONObject(i).getInt("id"));
					}
					// A missing type or amount throws, and the catch below then skips every
					// remaining step, so success, rewardType, error, name, type and action stay
					// unset.
					reward.setType(rewardArray.getJSONObject(i).getString("type"));
					reward.setAmount(rewardArray.getJSONObject(i).getInt("amount"));

					if (collectibles != null) {
						collectibles.add(reward);
					}
					if(rewards !=null){
						rewards.add(reward);
					}
				}
			}

            // Absent keys leave the defaults: success false, rewardType and error null.
            if(responseEvent.data.has("success")){
                success =  responseEvent.data.getBoolean("success");
            }

            if(responseEvent.data.has("rewardType")){
                rewardType =  responseEvent.data.getString("rewardType");
            }

            if(responseEvent.data.has("error")){
                error =  responseEvent.data.getString("error");
            }

			this.setName(responseEvent.getName());
			this.setType(responseEvent.getType());
			this.setAction(responseEvent.getAction());
			// Shares the same JSON object with the source event instead of copying it.
			this.data = responseEvent.data;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieves the collectibles that a user can claim during a Collect Rewards action.
	 * 
	 * @return - ArrayList of type <code>Reward</code> containing what the user can claim as Collectibles
	 */
	public ArrayList<Reward> getCollectibles() {
		return collectibles;
	}

	/**
	 * Collectibles to be claimed in a Collect Rewards action
	 * 
	 * @param collectibles - ArrayList of type <code>Reward</code>
	 * 
	 */
	public void setCollectibles(ArrayList<Reward> collectibles) {
		this.collectibles = collectibles;
	}

	/**
	 * The rewards given during a Claim Reward action.
	 * 
	 * @return - ArrayList of type <code>Reward</code> containing the reward that the user can claim
	 */
	public ArrayList<Reward> getRewards() {
		return rewards;
	}

	/**
	 * A reward given to a user
	 * 
	 * @param rewards - ArrayList of type <code>Reward</code>
	 * 
	 */
	public void setRewards(ArrayList<Reward> rewards) {
		this.rewards = rewards;
	}

    /**
     * returns true if the request was valid
     * @return boolean success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * sets if the request was valid
     * @param success boolean
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * returns the reward type of the reward that was requested
     * @return String rewardType
     */
    public String getRewardType() {
        return rewardType;
    }

    /**
     * Sets the reward type for the reward that was requested
     * @param rewardType String
     */
    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * returns the string with the error message
     * @return String error
     */
    public String getError() {
        return error;
    }

    /**
     * sets the error message
     * @param error String
     */
    public void setError(String error) {
        this.error = error;
    }

	/**
	 * Called to process the reward data according to the event action.
	 * 
	 * @param context - Application context
	 */
	@Override
	public void processData(Context context) {
		LoggingUtil.d("Processing data for RewardResponseEvent");

		// The action match ignores case and surrounding spaces. Any other action does nothing.
		if (getAction().toLowerCase().trim().equals("collect")) {
			// Collectibles is null unless the response had a "collectibles" key.
			WebManager.processRewardResponse(context, getCollectibles());
		} else if (getAction().toLowerCase().trim().equals("error")) {
			SpilSdk.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusServerError);
		}else if (getAction().toLowerCase().trim().equals("claim")) {
            // Rewards is null unless the response had a "reward" key.
            RewardManager.processReward(context, getRewards(),isSuccess(),getRewardType(),getError());
        }
	}
}
