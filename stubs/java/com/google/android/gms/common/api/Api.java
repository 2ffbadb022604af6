/*
 * Stand-in for Google Play services' connection API, a service a client is built with. The library
 * that holds it (play-services-base) is served, but it works only through the Google Play services
 * app, which is not here; this stand-in takes the services as present on the device.
 */
package com.google.android.gms.common.api;

/**
 * A service a client can be built with.
 */
public final class Api {
}
