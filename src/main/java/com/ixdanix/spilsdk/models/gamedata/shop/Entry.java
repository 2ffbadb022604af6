package com.ixdanix.spilsdk.models.gamedata.shop;

/**
 * A place in a shop tab, showing one bundle.
 */
public class Entry {

    private int bundleId;
    private String label;
    private int position;

    public int getBundleId() {
        return bundleId;
    }
}
