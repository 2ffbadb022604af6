/*
 * Stand-in for Google Play services (not served by the registries): connection and App Invite
 * invitations, read from the launching Activity's intent data.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
