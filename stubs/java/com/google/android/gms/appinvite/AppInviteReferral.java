/*
 * Stand-in for Google Play services' App Invite API, reading the deep link of an invitation. App
 * Invite is not served by the registries; invitations are read from the launching Activity's
 * intent data.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
