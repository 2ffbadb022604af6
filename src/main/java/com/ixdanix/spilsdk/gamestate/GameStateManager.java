package com.ixdanix.spilsdk.gamestate;

import android.content.Context;

import com.google.gson.JsonArray;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.GameStateEvent;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.gamestate.GameState;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that builds game-state events and applies server responses to the profile
 * held by PlayerDataManager.
 */
public class GameStateManager {
	
	private static volatile GameStateManager mInstance = null;
	private static final Object lock = new Object();
	private Context context;



	/**
	 * Private constructor
	 * @param context: Context
	 */
	private GameStateManager(Context context){
		// The first caller's context is kept for the whole lifetime of the instance. Contexts
		// passed in later calls are ignored.
		this.context = context;
	}
	
	
	/**
	 * Returns the instance
	 * @param context: Context
	 * @return GameStateManager instance
	 */
	public static GameStateManager getInstance(Context context){
		if(mInstance == null){
			synchronized(lock) {
				// The lock is only taken while no instance exists. Checking again inside the lock
				// stops two threads from each creating an instance.
				if(mInstance == null) {
					mInstance = new GameStateManager(context);
				}
			}
		}
		
		return mInstance;
	}
	
	
	/**
	 * Requests the user's own Game state
	 */
	public void requestGameState() {
		GameStateEvent event = new GameStateEvent();
		event.setRequestMyGameState();

		UserProfile userProfile = PlayerDataManager.getInstance(this.context).getUserProfile();
		JsonArray customDataAccessLevels = new JsonArray();
		// "private" is always requested. "public" is added only when the profile already holds a
		// public state, giving ["private","public"].
		customDataAccessLevels.add("private");

		if (userProfile != null && userProfile.getPublicGameState() != null)
			customDataAccessLevels.add("public");
		event.addCustomData("access", customDataAccessLevels);
		SpilSdk.getInstance(this.context).trackEvent(event, null);
	}
	
	
	/**
	 * Requests other users game state
	 * @param provider: provider of the users
	 * @param listOfUserIDs: A JSON Array Formatted string with the 
	 * ids of the users to request.
	 */
	public void requestOtherUsersGameState(String provider, String listOfUserIDs) {
		GameStateEvent event = new GameStateEvent();
		event.setRequestOtherUsersGameState();
		event.addCustomData("provider", provider);
		JSONArray userIdsArray = null;
		try {
			// If the string is not valid JSON, userIdsArray stays null and the event is still sent
			// with a null "users" value.
			userIdsArray = new JSONArray(listOfUserIDs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		event.addCustomData("users", userIdsArray);
		SpilSdk.getInstance(this.context).trackEvent(event, null);
	}
	
	
	/**
	 * Processes the response coming from the server and produces a callback
	 * @param gameStateData: response of the server containing a JSON formatted
	 * String with the game state data of the user.
	 */
	public void processMyGameStateResponse(String gameStateData) {
		if (gameStateData != null) {
			try {
				UserProfile myUserProfile = PlayerDataManager.getInstance(this.context).getUserProfile();

				JSONObject responseObject = new JSONObject(gameStateData);
				// When "gameStates" is missing, nothing is updated, but the profile is still saved
				// below.
				if (responseObject.has("gameStates")) {
					JSONArray gameStateArray = responseObject.getJSONArray("gameStates");
					for (int i = 0; i < gameStateArray.length(); i++) {
						String access = null, data = null;

						if (gameStateArray.getJSONObject(i).has("access"))
							access = gameStateArray.getJSONObject(i).getString("access");

						if (gameStateArray.getJSONObject(i).has("data"))
							data = gameStateArray.getJSONObject(i).getString("data");

						// Entries missing access or data are skipped silently, as are all entries
						// when no profile exists. Access values other than "public" and "private"
						// are ignored.
						if ((access != null) && (data != null) && (myUserProfile != null)) {
							GameState gameState = new GameState(access);
							gameState.setData(data);
							if (gameState.getAccess().equals("public")) {
								myUserProfile.setPublicGameState(gameState);
								// The update callback fires once per applied entry, before the
								// profile is saved at the end.
								SpilSdk.getInstance(this.context).getGameStateCallbacks().gameStateUpdated(gameState.getAccess());
							}
							else if(gameState.getAccess().equals("private")) {
								myUserProfile.setPrivateGameState(gameState);
								SpilSdk.getInstance(this.context).getGameStateCallbacks().gameStateUpdated(gameState.getAccess());
							}
						}
					}
					
				}
				// This save runs even when myUserProfile is null or no entry was applied.
				PlayerDataManager.getInstance(this.context).updateUserProfile(myUserProfile);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Processes the response of the other users gameState
	 * @param gameStateData: response coming from the server containing a JSON
	 * Object Formatted string with Game State data
	 */
	public void processOtherUsersGameStateResponse(String gameStateData) {
		if (gameStateData != null) {
			try {
				JSONObject responseObject = new JSONObject(gameStateData);
				String provider = null;
				JSONObject gameStates = null;
				
				if (responseObject.has("provider"))
					provider = responseObject.getString("provider");
				if (responseObject.has("gameStates"))
					gameStates = responseObject.getJSONObject("gameStates");
				if ((provider != null) && (gameStates != null)) {
					SpilSdk.getInstance(this.context).getGameStateCallbacks().otherUsersGameStateLoaded(provider, gameStates);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only a null response raises an error. Invalid JSON, or a response lacking "provider"
			// or "gameStates", produces no callback at all.
			SpilSdk.getInstance(this.context).getGameStateCallbacks().gameStateError(ErrorCodes.GameStateOtherUsersServerError);
		}
	}
	
	
	/**
	 * Updates the public gameState of the user's profile
	 * @param gameStateData: String containing the new public game state data
	 */
	public void setPublicGameState(String gameStateData, EventActionListener callbacks) {
		UserProfile myUserProfile = PlayerDataManager.getInstance(this.context).getUserProfile();
		// Public state needs a profile with a non-empty user ID and provider. Without them an
		// error is reported and nothing is stored or sent.
		if ((myUserProfile == null) || (myUserProfile.getUserID() == null) || (myUserProfile.getUserID().length() <= 0)
				|| (myUserProfile.getProvider() == null) || (myUserProfile.getProvider().length() <= 0)) {
			SpilSdk.getInstance(this.context).getGameStateCallbacks().gameStateError(ErrorCodes.PublicGameStateOperation);
			return;
		}

		GameState myPublicGameState = new GameState("public");
		myPublicGameState.setData(gameStateData);
		myUserProfile.setPublicGameState(myPublicGameState);
		// The new state is saved locally before the event is sent, so getPublicGameState returns
		// it whatever the server answers.
		PlayerDataManager.getInstance(this.context).updateUserProfile(myUserProfile);

		GameStateEvent event = new GameStateEvent();
		event.setUpdateGameState();
		event.addCustomData("data", gameStateData);
		event.addCustomData("access", "public");
		SpilSdk.getInstance(this.context).trackEvent(event, callbacks);
	}
	
	
	/**
	 * Retrieves the public game state string data
	 * @return public game state data. A JSON formatted String
	 */
	public String getPublicGameState() {
		// Null when there is no profile or no public state.
		return ((PlayerDataManager.getInstance(this.context).getUserProfile() != null) && (PlayerDataManager.getInstance(this.context).getUserProfile().getPublicGameState() != null)
				? PlayerDataManager.getInstance(this.context).getUserProfile().getPublicGameState().getData() : null); 
	}
	
	
	/**
	 * Sets the private game state of the user's profile
	 * @param gameStateData: String containing the new private game state data
	 */
	public void setPrivateGameState(String gameStateData, EventActionListener callbacks) {
		UserProfile myUserProfile = PlayerDataManager.getInstance(this.context).getUserProfile();
		// Unlike public state, private state needs no user ID. A blank profile with an empty
		// wallet and inventory is created and saved first.
		if (myUserProfile == null) {
			myUserProfile = new UserProfile();
			myUserProfile.setWallet(new Wallet());
			myUserProfile.setInventory(new Inventory());
			PlayerDataManager.getInstance(this.context).updateUserProfile(myUserProfile);
		}

		GameState myPrivateGameState = new GameState("private");
		myPrivateGameState.setData(gameStateData);
		myUserProfile.setPrivateGameState(myPrivateGameState);
		PlayerDataManager.getInstance(this.context).updateUserProfile(myUserProfile);

		GameStateEvent event = new GameStateEvent();
		event.setUpdateGameState();
		event.addCustomData("data", gameStateData);
		event.addCustomData("access", "private");
		SpilSdk.getInstance(this.context).trackEvent(event, callbacks);
	}
	
	
	/**
	 * Retrieves the private game state string data
	 * @return private game state data. A JSON formatted String
	 */
	public String getPrivateGameState() {
		// Reading private state creates and saves a blank profile if none exists, so this getter
		// can write storage.
		if (PlayerDataManager.getInstance(this.context).getUserProfile() == null) {
			UserProfile myUserProfile = new UserProfile();
			myUserProfile.setWallet(new Wallet());
			myUserProfile.setInventory(new Inventory());
			PlayerDataManager.getInstance(this.context).updateUserProfile(myUserProfile);
		}
		return (PlayerDataManager.getInstance(this.context).getUserProfile().getPrivateGameState() != null
				? PlayerDataManager.getInstance(this.context).getUserProfile().getPrivateGameState().getData() : null); 
	}
}
