/*
 * Read-only game data currency whose id keys the player's wallet and whose initial value seeds
 * each new PlayerCurrency balance.
 */
package com.ixdanix.spilsdk.models.gamedata.currencies;

/**
 * A currency of the game data.
 */
public class Currency {

    private int id;
    private String name;
    private int type;
    private int initialValue;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getInitialValue() {
        return initialValue;
    }
}
