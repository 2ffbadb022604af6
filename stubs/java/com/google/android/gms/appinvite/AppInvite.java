/*
 * Stand-in for Google Play services' App Invite API, the entry point to the API. App Invite is not
 * served by the registries; invitations are read from the launching Activity's intent data.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class AppInvite {

    public static final Api API = new Api();

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    public static class AppInviteApi {
        /**
         * The invitation is the launching intent when it carries a link. It fails when the client
         * is not connected or was built without the App Invite API.
         */
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            Intent intent = activity.getIntent();
            boolean found = client.isConnected() && client.hasApi(API) && intent != null && intent.getData() != null;
            return new PendingResult<>(new AppInviteInvitationResult(found ? intent : null));
        }
    }
}
