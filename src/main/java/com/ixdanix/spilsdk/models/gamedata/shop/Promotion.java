package com.ixdanix.spilsdk.models.gamedata.shop;

import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion on one bundle: its discounted prices.
 */
public class Promotion {

    private int bundleId;
    private int amount;
    private List<Bundle.BundlePrice> prices = new ArrayList<>();

    public int getBundleId() {
        return bundleId;
    }
}
