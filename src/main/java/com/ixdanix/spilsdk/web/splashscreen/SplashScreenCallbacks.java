package com.ixdanix.spilsdk.web.splashscreen;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Tells the game about the splash screen page: through the listener when one is set, else as a
 * Unity message to the "SpilSDK" object.
 */
public class SplashScreenCallbacks {

    private OnSplashScreenListener splashScreenListener = null;

    /**
     * Default constructor
     */
    public SplashScreenCallbacks() {
    }

    /**
     * Constructor
     */
    public SplashScreenCallbacks(OnSplashScreenListener splashScreenListener) {
        this.splashScreenListener = splashScreenListener;
    }

    /**
     * The splash screen page was opened.
     */
    public void splashScreenOpen() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenOpen();
        } else {
            sendToUnity("SplashScreenOpen", "");
        }
    }

    /**
     * The splash screen page was closed.
     */
    public void splashScreenClosed() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenClosed();
        } else {
            sendToUnity("SplashScreenClosed", "");
        }
    }

    /**
     * The server has no splash screen for the player now.
     */
    public void splashScreenNotAvailable() {
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenNotAvailable();
        } else {
            sendToUnity("SplashScreenNotAvailable", "");
        }
    }

    /**
     * The splash screen could not be loaded. Unity receives {"id","name","message"}.
     */
    public void splashScreenError(ErrorCodes error) {
        LoggingUtil.v("Splash screen error with reason: " + error);
        if (splashScreenListener != null) {
            splashScreenListener.SplashScreenError(error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                sendToUnity("SplashScreenError", errorData.toString());
            } catch (JSONException e) {
                LoggingUtil.v("You need to register the SplashScreenListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    private void sendToUnity(String method, String data) {
        try {
            UnityPlayer.UnitySendMessage("SpilSDK", method, data);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("You need to register the SplashScreenListener in order to receive information or something went wrong with Unity");
        }
    }
}
