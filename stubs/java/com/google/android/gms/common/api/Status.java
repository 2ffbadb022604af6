/*
 * Stand-in for Google Play services (not served by the registries): connection and App Invite
 * invitations, read from the launching Activity's intent data.
 */
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
