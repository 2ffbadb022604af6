/*
 * Gets a GCM token on a background thread, then tracks it as an event back on the main thread. A
 * failed registration is only logged, so the caller gets no result and nothing is retried.
 */
package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.IOException;

/**
 * Registers this device for push messages: gets a token from GCM in the background, then sends it
 * to the backend with a "registerDevice" event.
 */
public class RegisterDevice {

    public static void register(final Context context, final String projectID) {
        LoggingUtil.v("Called RegisterDevice.register(Context context, String projectID)");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The GCM register call blocks on the network, which is why it runs in
                    // doInBackground rather than on the caller's thread.
                    return GoogleCloudMessaging.getInstance(context).register(projectID);
                } catch (IOException e) {
                    LoggingUtil.e("Could not register the device for push notifications: " + e.getMessage());
                    // Null is the failure signal that onPostExecute checks for.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                if (token != null) {
                    Event event = new Event();
                    event.setName("registerDevice");
                    event.addCustomData("token", token);
                    SpilSdk.getInstance(context).trackEvent(event, null);
                }
            }
        }.execute();
    }
}
