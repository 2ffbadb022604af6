/*
 * Stand-in for Google Play services' App Invite API, the invitation that launched the app. App
 * Invite is not served by the registries; invitations are read from the launching Activity's
 * intent data.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult implements Result {
    private final Intent invitationIntent;

    public AppInviteInvitationResult(Intent invitationIntent) {
        this.invitationIntent = invitationIntent;
    }

    @Override
    public Status getStatus() {
        return new Status(invitationIntent != null);
    }

    public Intent getInvitationIntent() {
        return invitationIntent;
    }
}
