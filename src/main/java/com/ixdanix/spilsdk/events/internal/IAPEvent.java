/*
 * Names an event as an in-app purchase report. Its first network failure is passed to the IAP
 * callbacks as IAPServerError, and later calls on the same event do nothing.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class IAPEvent extends Event {
    private static final String IAPPurchasedEvent = "iapPurchased";

    public void setIAPPurchasedEvent()
    {
        setName(IAPPurchasedEvent);
    }


	@Override
	public void handleNetworkError(Context context) {
		if (!isNetworkErrorHandled()) {
			SpilSdk.getInstance(context).getIapCallbacks().iapServerError(ErrorCodes.IAPServerError);
			setNetworkErrorHandled(true);
		}
	}
}
