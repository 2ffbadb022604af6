package com.ixdanix.spilsdk.ads;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used to notify the SDK user when an ad becomes available or not, starts and
 * finishes. The ad types are "video", "interstitial" and "moreApps"
 */
public class AdCallbacks {

    /**
     * When this is null, every callback falls back to a Unity message sent to the "SpilSDK"
     * object.
     */
    private OnAdListener adListener = null;

    /**
     * Default constructor
     */
    public AdCallbacks() {
    }

    /**
     * Constructor
     */
    public AdCallbacks(OnAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Called when an ad of the given type is loaded and can be shown
     */
    public void AdAvailable(String adType) {
        LoggingUtil.d("Ad available: " + adType);
        if (adListener != null) {
            adListener.AdAvailable(adType);
        } else {
            sendToUnity("AdAvailable", typeData(adType));
        }
    }

    /**
     * Called when no ad of the given type could be loaded
     */
    public void AdNotAvailable(String adType) {
        LoggingUtil.d("Ad not available: " + adType);
        if (adListener != null) {
            adListener.AdNotAvailable(adType);
        } else {
            sendToUnity("AdNotAvailable", typeData(adType));
        }
    }

    /**
     * Called when an ad of the given type starts showing
     */
    public void AdStart(String adType) {
        LoggingUtil.d("Ad started: " + adType);
        if (adListener != null) {
            adListener.AdStart(adType);
        } else {
            sendToUnity("AdStart", typeData(adType));
        }
    }

    /**
     * Called when an ad is no longer shown. Unity receives {"network","type","reason"}, the
     * reason being "close" when the ad ran to its end and "dismiss" when it was left before
     */
    public void AdFinished(String network, String adType, String reason) {
        LoggingUtil.d("Ad finished: " + network + " " + adType + " " + reason);
        if (adListener != null) {
            adListener.AdFinished(network, adType, reason);
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("network", network);
                data.put("type", adType);
                data.put("reason", reason);
                sendToUnity("AdFinished", data.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the AdListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Unity receives the ad type as {"type":adType}
     */
    private String typeData(String adType) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", adType);
        } catch (JSONException e) {
            LoggingUtil.e("Could not build the ad data: " + e.getMessage());
        }
        return data.toString();
    }

    private void sendToUnity(String method, String data) {
        try {
            // NoClassDefFoundError is caught because UnityPlayer is absent from non-Unity builds.
            UnityPlayer.UnitySendMessage("SpilSDK", method, data);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("You need to register the AdListener in order to receive information or something went wrong with Unity");
        }
    }
}
