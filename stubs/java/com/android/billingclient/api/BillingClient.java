/*
 * Stand-in for the Google Play Billing library (not served by the registries): a store that knows
 * no product of an app until a caller adds one with addProduct, and answers SKU look-ups from
 * that list.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The store's in-app products by SKU, for each running app. */
    private static final Map<Context, Map<String, SkuDetails>> catalogues = new WeakHashMap<>();

    private final Map<String, SkuDetails> products;

    private BillingClient(Context context) {
        products = catalogueOf(context);
    }

    /** Lists an in-app product of the app in the store, as a developer would in its console. */
    public static void addProduct(Context context, String sku, long priceAmountMicros, String priceCurrencyCode) {
        catalogueOf(context).put(sku, new SkuDetails(priceAmountMicros, priceCurrencyCode));
    }

    private static synchronized Map<String, SkuDetails> catalogueOf(Context context) {
        Context app = context.getApplicationContext();
        if (!catalogues.containsKey(app)) {
            catalogues.put(app, new HashMap<String, SkuDetails>());
        }
        return catalogues.get(app);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                if (products.containsKey(sku)) {
                    found.add(products.get(sku));
                }
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public BillingClient build() {
            return new BillingClient(context);
        }
    }
}
