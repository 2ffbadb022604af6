/*
 * Stand-in for Google Play services (not served by the registries): connection and App Invite
 * invitations, read from the launching Activity's intent data.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
