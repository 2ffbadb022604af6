/*
 * Stand-in for the Fyber ad SDK (not served by the registries): the kinds of ads it serves.
 */
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO,
    INTERSTITIAL
}
