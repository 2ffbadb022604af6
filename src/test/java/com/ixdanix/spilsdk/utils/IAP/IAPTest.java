/*
 * Tests the iapPurchased special event. When the billing client knows the SKU, the posted
 * customData gains the store price and currency; an unknown SKU goes out without a price. A
 * missing SKU is still sent, and the backend's answer reaches Unity as OnResponseReceived. A 500
 * status from the backend is reported to Unity as the IAPServerError payload.
 */
package com.ixdanix.spilsdk.utils.IAP;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class IAPTest extends SpilTestCase {

    @Before
    public void startGame() {
        launch(new Intent(app(), SpilUnityActivity.class));
    }

    private JSONObject customData(int index) throws Exception {
        return new JSONObject(sent("iapPurchased").get(index).form.get("customData"));
    }

    @Test
    public void iapPurchasedCarriesTheStorePrice() throws Exception {
        // The price is given in millionths, so 1990000 becomes the 1.99 checked below.
        BillingClient.addProduct(app(), "gold", 1990000, "EUR");
        sdk().trackSpecialEvent("iapPurchased", new JSONObject("{\"skuId\":\"gold\",\"transactionId\":\"t1\"}"));
        // silver was never added, so this event tests the unknown-SKU case.
        sdk().trackSpecialEvent("iapPurchased", new JSONObject("{\"skuId\":\"silver\",\"transactionId\":\"t2\"}"));
        settle();
        assertEquals(2, sent("iapPurchased").size());
        JSONObject known = customData(0);
        assertEquals("t1", known.getString("transactionId"));
        assertEquals(1.99, known.getDouble("price"), 0.0001);
        assertEquals("EUR", known.getString("currency"));
        // The unknown SKU's event still goes out, only without price data.
        assertFalse(customData(1).has("price"));
    }

    @Test
    public void iapPurchasedWithoutSkuReachesUnityOrFails() throws Exception {
        respond("iapPurchased", "{\"name\":\"iapPurchased\",\"type\":\"iap\",\"data\":{\"ok\":true}}");
        sdk().trackSpecialEvent("iapPurchased", new JSONObject("{\"transactionId\":\"t3\"}"));
        settle();
        assertEquals(1, sent("iapPurchased").size());
        assertEquals(1, unity("OnResponseReceived").size());

        // From here on the backend answers iapPurchased with status 500.
        status("iapPurchased", 500);
        sdk().trackSpecialEvent("iapPurchased", new JSONObject("{\"skuId\":\"gold\",\"transactionId\":\"t4\"}"));
        settle();
        // The whole payload is compared as text, so its key order and fixed message must match
        // exactly.
        assertEquals(asList("{\"id\":16,\"name\":\"IAPServerError\",\"message\":\"Error sending the in-app purchase to the server!\"}"),
           unity("IAPServerError"));
    }
}
