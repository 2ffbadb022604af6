/*
 * Marks an event as a config request and, on its first network failure, reports ConfigServerError
 * through the SDK's config callbacks; the handled flag stops repeat reports for the same event.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class ConfigEvent extends Event {
 
    private static final String RequestConfig = "requestConfig";

    public void setRequestConfig()
    {
        setName(RequestConfig);
    }
    
    @Override
    public void handleNetworkError(Context context) {
    	if (!isNetworkErrorHandled()) {
			SpilSdk.getInstance(context).getConfigDataCallbacks().configError(ErrorCodes.ConfigServerError);
			setNetworkErrorHandled(true);
		}
    }
}
