/*
 * Stand-in for Google Play services' connection API, a result that comes later. The library that
 * holds it (play-services-base) is served, but it works only through the Google Play services app,
 * which is not here; this stand-in takes the services as present on the device.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
