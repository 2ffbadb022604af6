/*
 * Stand-in for the Google Play Billing library (not served by the registries): told when the
 * connection to the store is set up.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
