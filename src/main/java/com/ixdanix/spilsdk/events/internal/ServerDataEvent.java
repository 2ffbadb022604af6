/*
 * Marks an event as a server time request. Its first network failure calls serverTimeRequestFailed
 * with ServerTimeRequestError, and the handled flag stops any repeat report.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class ServerDataEvent extends Event{
	private static final String RequestServerTime = "requestServerTime";
	
	public void setRequestServerTime(){
		setName(RequestServerTime);
	}

	@Override
	public void handleNetworkError(Context context) {
		if (!isNetworkErrorHandled()) 
		{
			SpilSdk.getInstance(context).getServerDataCallbacks().serverTimeRequestFailed(ErrorCodes.ServerTimeRequestError);
			setNetworkErrorHandled(true);
		}
	}
}
