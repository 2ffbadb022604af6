package com.ixdanix.spilsdk.utils.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages. The "message" value of a message is the notification's JSON text; a
 * message with "hidden" set to "true" is only tracked, any other one goes to be shown.
 */
public class SpilGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LoggingUtil.v("Called SpilGcmListenerService.onMessageReceived(String from, Bundle data)");

        String message = data.getString("message");
        if (message == null) {
            LoggingUtil.e("Push message from " + from + " has no \"message\"");
            return;
        }
        try {
            JSONObject jsonData = new JSONObject(message);
            if ("true".equals(data.getString("hidden"))) {
                NotificationManager.processNotificationForHidden(getApplicationContext(), jsonData);
            } else {
                NotificationManager.processNotificationForShowing(getApplicationContext(), jsonData);
            }
        } catch (JSONException e) {
            LoggingUtil.e("Push message is not JSON: " + message);
        }
    }
}
