package com.ixdanix.spilsdk.models.playerdata.wallet;

import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;

/**
 * A currency in the player's wallet: its balance and the change not yet sent to the server.
 */
public class PlayerCurrency {

    private int id;
    private String name;
    private int currentBalance;
    private int delta;

    public PlayerCurrency(Currency currency) {
        this.id = currency.getId();
        this.name = currency.getName();
        this.currentBalance = currency.getInitialValue();
    }

    public int getId() {
        return id;
    }

    public int getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(int currentBalance) {
        this.currentBalance = currentBalance;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }
}
