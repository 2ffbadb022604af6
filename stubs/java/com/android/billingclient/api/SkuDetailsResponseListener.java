/*
 * Stand-in for the Google Play Billing library (not served by the registries): receives the
 * details of the SKUs the store knows.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
