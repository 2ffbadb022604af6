/*
 * Names an event as one of three game state operations: fetching the player's own state, fetching
 * other users' state, or updating state. Whichever of the three is set, a network failure is
 * reported once as GameStateServerError to the game state callbacks.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class GameStateEvent extends Event {

    private static final String RequestOtherUsersGameState = "requestOtherUsersGameState";
    private static final String RequestMyGameState = "requestMyGameState";
    private static final String UpdateGameState = "updateGameState";

    public void setRequestMyGameState()
    { setName(RequestMyGameState); }

    public void setRequestOtherUsersGameState()
    { setName(RequestOtherUsersGameState); }

    public void setUpdateGameState() {
        setName(UpdateGameState);
    }
    

	@Override
	public void handleNetworkError(Context context) {
		if (!isNetworkErrorHandled()) {
			SpilSdk.getInstance(context).getGameStateCallbacks().gameStateError(ErrorCodes.GameStateServerError);
			setNetworkErrorHandled(true);
		}
	}
}
