/*
 * Keeps one process-wide manager that builds Google Play services clients from the Context given
 * on first use. connectDynamicLinkApi builds a GoogleApiClient with the App Invite API, starts
 * connecting and reports back later through the callback: the connected client on success, or the
 * ConnectionResult on failure.
 */
package com.ixdanix.spilsdk.google;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Connects the Google Play services clients the SDK uses.
 */
public class GoogleApiManager {
    private static volatile GoogleApiManager mInstance;
    private static final Object lock = new Object();

    /**
     * This is the Context from the first getInstance call; later contexts are ignored.
     */
    private Context context;
    /**
     * Each connectDynamicLinkApi call replaces this client, and onConnected reads this field, so
     * it hands over whichever client was built last.
     */
    private GoogleApiClient googleApiClient;

    private GoogleApiManager(Context context) {
        this.context = context;
    }

    public static GoogleApiManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new GoogleApiManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Connects a client with the App Invite API, which carries the dynamic (deep) links, and
     * hands it to the callback once connected.
     */
    public void connectDynamicLinkApi(final OnGoogleApiConnection callback) {
        LoggingUtil.v("Called GoogleApiManager.connectDynamicLinkApi(OnGoogleApiConnection callback)");

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(AppInvite.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        callback.onConnectionSuccessful(googleApiClient);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        callback.onConnectionFailed(result);
                    }
                })
                .build();
        // connect returns at once; the result arrives later through one of the two listeners
        // above.
        googleApiClient.connect();
    }
}
