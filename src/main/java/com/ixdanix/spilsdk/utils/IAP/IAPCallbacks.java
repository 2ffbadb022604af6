package com.ixdanix.spilsdk.utils.IAP;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used to notify the SDK user when tracking an in-app purchase failed
 */
public class IAPCallbacks {

    /**
     * When this is null, the callback falls back to a Unity message sent to the "SpilSDK" object.
     */
    private OnIAPListener iapListener = null;

    /**
     * Default constructor
     */
    public IAPCallbacks() {
    }

    /**
     * Constructor
     */
    public IAPCallbacks(OnIAPListener iapListener) {
        this.iapListener = iapListener;
    }

    /**
     * Called when the purchase could not be sent to the server
     */
    public void iapServerError(ErrorCodes error) {
        LoggingUtil.v("IAP error with reason: " + error);
        if (iapListener != null) {
            iapListener.IAPServerError(error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                UnityPlayer.UnitySendMessage("SpilSDK", "IAPServerError", errorData.toString());
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the IAPListener in order to receive information or something went wrong with Unity");
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the IAPListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}
