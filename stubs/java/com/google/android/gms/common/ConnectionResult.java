/*
 * Stand-in for Google Play services' connection API, the result of a failed connection. The
 * library that holds it (play-services-base) is served, but it works only through the Google Play
 * services app, which is not here; this stand-in takes the services as present on the device.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
