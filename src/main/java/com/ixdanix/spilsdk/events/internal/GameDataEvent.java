/*
 * Names an event as a game data request. On a network failure it reports GameDataServerError to
 * the game data callbacks once, and only while the event still carries the request name set here.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class GameDataEvent extends Event {
    private static final String RequestGameData = "requestGameData";

    public void setRequestGameData()
    {
        setName(RequestGameData);
    }


   	@Override
   	public void handleNetworkError(Context context) {
   		if (getName().equals(RequestGameData) && !isNetworkErrorHandled()) {
   			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.GameDataServerError);
   			setNetworkErrorHandled(true);
   		}
   	}
}
