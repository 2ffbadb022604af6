/*
 * Names an advertisement event as either an init request or a reward-video request. On a network
 * failure, only the reward-video request tells the SDK's ad callbacks that no reward video is
 * available, and it does so once per event.
 */
package com.ixdanix.spilsdk.events.internal;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;

public class AdvertisementEvent extends Event {
	
	private static final String AdvertisementInit = "advertisementInit";
	private static final String RequestRewardVideo = "requestRewardVideo";
	
	public void setRequestAdvertisementInit(){
		setName(AdvertisementInit);
	}

	public void setRequestRewardVideo() {
		setName(RequestRewardVideo);
	}
	
	@Override
	public void handleNetworkError(Context context) {
		if (getName().equals(RequestRewardVideo) && !isNetworkErrorHandled()) {
			// A failed reward video request is reported through the AdNotAvailable CB
			SpilSdk.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
			setNetworkErrorHandled(true);
		}
	}

}
