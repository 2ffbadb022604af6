package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.events.Event;

public class PackageEvent extends Event {
    private static final String RequestPackages = "requestPackages";

    public void setRequestPackages()
    {
        setName(RequestPackages);
    }
    

	/**
	 * Setting the flag keeps isNetworkErrorHandled consistent with the other events, even though
	 * failures stay silent.
	 */
	@Override
	public void handleNetworkError(Context context) {
		// Only marks the event as handled; no callback is invoked.
		if (!isNetworkErrorHandled()) {
			setNetworkErrorHandled(true);
		}
	}
}
