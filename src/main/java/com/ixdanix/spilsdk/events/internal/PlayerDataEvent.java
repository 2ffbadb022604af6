/*
 * Marks an event as a player data request and, on its first network failure, reports
 * PlayerDataServerError through the player data callbacks; the handled flag stops any repeat
 * report.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class PlayerDataEvent extends Event{
	private static final String RequestPlayerData = "requestPlayerData";
	
	public void setRequestPlayerData(){
		setName(RequestPlayerData);
	}
	
	@Override
	public void handleNetworkError(Context context) {
		if (!isNetworkErrorHandled()) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.PlayerDataServerError);
			setNetworkErrorHandled(true);
		}
		
	}
}
