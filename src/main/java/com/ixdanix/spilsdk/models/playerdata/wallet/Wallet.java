package com.ixdanix.spilsdk.models.playerdata.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player's currencies, keyed by currency id, with the server's offset and logic.
 */
public class Wallet {

    private List<PlayerCurrency> currencies = new ArrayList<>();
    private HashMap<Integer, PlayerCurrency> currenciesMap = new HashMap<>();
    private int offset;
    private String logic = "CLIENT";

    /**
     * Fills the map from the currency list, as received from the server.
     */
    public Wallet Build() {
        currenciesMap = new HashMap<>();
        for (PlayerCurrency currency : currencies) {
            currenciesMap.put(currency.getId(), currency);
        }
        return this;
    }

    /**
     * Fills the currency list from the map, for sending.
     */
    public Wallet BuildForJSON() {
        currencies = new ArrayList<>(currenciesMap.values());
        return this;
    }

    public List<PlayerCurrency> getCurrencies() {
        return currencies;
    }

    public HashMap<Integer, PlayerCurrency> getCurrenciesMap() {
        return currenciesMap;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
