/*
 * Stand-in for Google Play services (not served by the registries): connection and App Invite
 * invitations, read from the launching Activity's intent data.
 */
package com.google.android.gms.common.api;

/**
 * A service a client can be built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
