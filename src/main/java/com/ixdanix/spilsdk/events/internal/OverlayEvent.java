/*
 * Names an event as a daily bonus or splash screen request and sends a network failure to the
 * matching callback set with that request's error code. The event is flagged as handled after the
 * first call even when its name matches neither request, so in that case no callback ever fires.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class OverlayEvent extends Event {
    private static final String RequestDailyBonus = "requestDailyBonus";
    private static final String RequestSplashscreen = "requestSplashscreen";

    public void setRequestDailyBonus()
    {
        setName(RequestDailyBonus);
    }

    public void setRequestSplashscreen()
    {
        setName(RequestSplashscreen);
    }


	@Override
	public void handleNetworkError(Context context) {
		if (!isNetworkErrorHandled()) 
		{
			if (getName().equals(RequestDailyBonus))
			{
				SpilSdk.getInstance(context).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusLoadError);
			}
			else if (getName().equals(RequestSplashscreen))
			{
				SpilSdk.getInstance(context).getSplashScreenCallbacks().splashScreenError(ErrorCodes.SplashScreenLoadError);
			}
			
			setNetworkErrorHandled(true);
		}
	}
}
