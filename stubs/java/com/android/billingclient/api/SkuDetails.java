/*
 * Stand-in for the Google Play Billing library (not served by the registries): a product's price
 * as the store lists it.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(long priceAmountMicros, String priceCurrencyCode) {
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
