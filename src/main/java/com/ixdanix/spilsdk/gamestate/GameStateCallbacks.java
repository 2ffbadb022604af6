package com.ixdanix.spilsdk.gamestate;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used to handle the listeners states and notify the 
 * SDK user when some Game State event is performed
 *
 *
 */
public class GameStateCallbacks 
{
	/**
	 * When this is null, every callback falls back to a Unity message sent to the "SpilSDK"
	 * object.
	 */
	private OnGameStateListener gameStateListener = null;
	
	
	
	/**
	 * Default constructor
	 */
	public GameStateCallbacks()
	{
	}
	
	
	/**
	 * Constructor
	 */
	public GameStateCallbacks(OnGameStateListener gameStateListener){
		this.gameStateListener = gameStateListener;
	}
	
	
	/**
	 * Called to notify the game application that the Game State with the given
	 * access level was updated.
	 */
	public void gameStateUpdated(String access)
	{
		//For the native OS environments
		if (gameStateListener != null){
			// A registered listener takes precedence, and Unity receives nothing in that case.
			gameStateListener.GameStateUpdated(access);
		}else {
			try{
			// NoClassDefFoundError is an Error, not an Exception. It is caught here because
			// UnityPlayer is absent from non-Unity builds.
			UnityPlayer.UnitySendMessage("SpilSDK", "GameStateUpdated", access);
			}catch(NoClassDefFoundError e){
				LoggingUtil.v("You need to register the GameStateListener in order to receive information or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * Called to notify the game application that the other users Game State was loaded
	 * along with the provider
	 */
	public void otherUsersGameStateLoaded(String provider, JSONObject otherUserGameState)
	{
		//For the native OS environments
		if(gameStateListener!=null){
			gameStateListener.OtherUsersGameStateLoaded(provider, otherUserGameState);
		}else{
			try{
				// otherUserGameState must be non-null. Only NoClassDefFoundError and JSONException
				// are caught in this block.
				LoggingUtil.v("Other Users Game State loaded with provider: " + provider +" and data: " + otherUserGameState.toString());
				JSONObject jsonData = new JSONObject();
				jsonData.put("provider", provider);
				// Provider and data are wrapped together because Unity receives a single string
				// argument, for example {"provider":"p","data":{...}}.
				jsonData.put("data", otherUserGameState);
				UnityPlayer.UnitySendMessage("SpilSDK", "OtherUsersGameStateLoaded", jsonData.toString());
			}catch(NoClassDefFoundError e){
				LoggingUtil.v("You need to register the GameStateListener in order to receive information or something went wrong with Unity");
			}catch(JSONException e){
                LoggingUtil.v("You need to register the GameStateListener in order to receive information or something went wrong with Unity");
            }
		}
	}
	
	/**
	 * Called to notify the game application that an error has occurred on the SDK
	 */
	public void gameStateError(ErrorCodes reason)
	{
		LoggingUtil.v("Game state error with reason: " + reason);
		//For the native OS environments
		if(gameStateListener!=null){
			gameStateListener.GameStateError(reason);
		}else{
			try{
				JSONObject errorData = new JSONObject();
				// reason must be non-null here, even though the log line above accepts null. Unity
				// receives id, name and message as one JSON string.
				errorData.put("id", reason.getId());
				errorData.put("name", reason.getName());
				errorData.put("message", reason.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "GameStateError", errorData.toString());

			}catch(NoClassDefFoundError e){
				LoggingUtil.v("You need to register the GameStateListener in order to receive information or something went wrong with Unity");
			}catch(JSONException e){
				LoggingUtil.v("You need to register the GameStateListener in order to receive information or something went wrong with Unity");
			}
		}
	}

}
