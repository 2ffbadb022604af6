/*
 * Stand-in for Google Mobile Ads (DFP, not served by the registries): told about an ad's loading,
 * opening and closing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
