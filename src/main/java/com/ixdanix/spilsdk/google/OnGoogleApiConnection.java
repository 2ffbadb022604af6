/*
 * The callback for GoogleApiManager.connectDynamicLinkApi receives either the connected client or
 * the reason connecting failed.
 */
package com.ixdanix.spilsdk.google;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface OnGoogleApiConnection {
    void onConnectionSuccessful(GoogleApiClient googleApiClient);

    void onConnectionFailed(ConnectionResult connectionResult);
}
