package com.ixdanix.spilsdk.models.gamedata.shop;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the shop with its entries.
 */
public class Tab {

    private String name;
    private List<Entry> entries = new ArrayList<>();

    public List<Entry> getEntries() {
        return entries;
    }
}
