package com.ixdanix.spilsdk.models.gamedata.bundles;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle of the game data: what it costs and which items it gives.
 */
public class Bundle {

    private int id;
    private String name;
    private List<BundlePrice> prices = new ArrayList<>();
    private List<BundleItem> items = new ArrayList<>();
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<BundlePrice> getPrices() {
        return prices;
    }

    public List<BundleItem> getItems() {
        return items;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * An amount of one currency.
     */
    public static class BundlePrice {
        private int currencyId;
        private int value;

        public int getCurrencyId() {
            return currencyId;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * An amount of one item.
     */
    public static class BundleItem {
        private int id;
        private int amount;

        public int getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }
    }
}
