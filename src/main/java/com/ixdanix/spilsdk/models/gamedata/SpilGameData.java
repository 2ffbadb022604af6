/*
 * Holds the game data in two forms: the lists that Gson fills from the server's JSON, and id-keyed
 * maps built from them by Build(). Only Build() (lists to maps) and the map setters (maps to
 * lists) keep the two forms in step; the getters return the live collections. The one-argument
 * Build serializes just the lists of the object it is given.
 */
package com.ixdanix.spilsdk.models.gamedata;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.shop.Promotion;
import com.ixdanix.spilsdk.models.gamedata.shop.Tab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game data: currencies, items, bundles, the shop and promotions, as the server sends them
 * (lists) and keyed by id (maps, promotions by bundle id).
 */
public class SpilGameData {

    /**
     * Gson fills these lists by matching the field names to the JSON keys; a key that is absent
     * leaves the list empty.
     */
    private ArrayList<Currency> currencies = new ArrayList<>();
    private ArrayList<Item> items = new ArrayList<>();
    private ArrayList<Bundle> bundles = new ArrayList<>();
    private ArrayList<Tab> shop = new ArrayList<>();
    private ArrayList<Promotion> promotions = new ArrayList<>();

    /**
     * These maps stay empty until Build() runs.
     */
    private HashMap<Integer, Currency> currenciesMap = new HashMap<>();
    private HashMap<Integer, Item> itemsMap = new HashMap<>();
    private HashMap<Integer, Bundle> bundlesMap = new HashMap<>();
    private HashMap<Integer, Promotion> promotionsMap = new HashMap<>();

    /**
     * Fills the maps from the lists.
     */
    public SpilGameData Build() {
        currenciesMap = new HashMap<>();
        // With duplicate ids, the later entry wins in the map while the list keeps both.
        for (Currency currency : currencies) {
            currenciesMap.put(currency.getId(), currency);
        }
        itemsMap = new HashMap<>();
        for (Item item : items) {
            itemsMap.put(item.getId(), item);
        }
        bundlesMap = new HashMap<>();
        for (Bundle bundle : bundles) {
            bundlesMap.put(bundle.getId(), bundle);
        }
        promotionsMap = new HashMap<>();
        for (Promotion promotion : promotions) {
            // Promotions are keyed by bundle id, so two promotions on bundle 5 leave only the
            // later one in the map.
            promotionsMap.put(promotion.getBundleId(), promotion);
        }
        return this;
    }

    /**
     * The game data as the JSON that Unity reads: the lists only.
     */
    public String Build(SpilGameData spilGameData) {
        HashMap<String, Object> json = new HashMap<>();
        // This reads the argument's lists, not this object's, and leaves the maps out of the JSON.
        json.put("currencies", spilGameData.currencies);
        json.put("items", spilGameData.items);
        json.put("bundles", spilGameData.bundles);
        json.put("shop", spilGameData.shop);
        json.put("promotions", spilGameData.promotions);
        return new Gson().toJson(json);
    }

    public HashMap<Integer, Currency> getCurrenciesMap() {
        return currenciesMap;
    }

    public void setCurrenciesMap(HashMap<Integer, Currency> currenciesMap) {
        this.currenciesMap = currenciesMap;
        // The list is rebuilt from the map's values in HashMap order, not in the server's order.
        this.currencies = new ArrayList<>(currenciesMap.values());
    }

    public HashMap<Integer, Item> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(HashMap<Integer, Item> itemsMap) {
        this.itemsMap = itemsMap;
        this.items = new ArrayList<>(itemsMap.values());
    }

    public HashMap<Integer, Bundle> getBundlesMap() {
        return bundlesMap;
    }

    public void setBundlesMap(HashMap<Integer, Bundle> bundlesMap) {
        this.bundlesMap = bundlesMap;
        this.bundles = new ArrayList<>(bundlesMap.values());
    }

    public ArrayList<Tab> getShop() {
        return shop;
    }

    public void setShop(ArrayList<Tab> shop) {
        // The shop has no map, so it is stored exactly as given.
        this.shop = shop;
    }

    public HashMap<Integer, Promotion> getPromotionsMap() {
        return promotionsMap;
    }

    public void setPromotionsMap(HashMap<Integer, Promotion> promotionsMap) {
        this.promotionsMap = promotionsMap;
        this.promotions = new ArrayList<>(promotionsMap.values());
    }

    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }
}
