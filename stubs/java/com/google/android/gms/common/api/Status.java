/*
 * Stand-in for Google Play services' connection API, the status of a result. The library that
 * holds it (play-services-base) is served, but it works only through the Google Play services app,
 * which is not here; this stand-in takes the services as present on the device.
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
