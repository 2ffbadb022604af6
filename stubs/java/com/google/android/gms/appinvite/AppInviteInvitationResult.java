/*
 * Stand-in for Google Play services (not served by the registries): connection and App Invite
 * invitations, read from the launching Activity's intent data.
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
