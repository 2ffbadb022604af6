/*
 * The player's holding of one game data item, built from that Item with its initial value as the
 * amount.
 */
package com.ixdanix.spilsdk.models.playerdata.inventory;

import com.ixdanix.spilsdk.models.gamedata.items.Item;

/**
 * An item in the player's inventory: its amount and the change not yet sent to the server.
 */
public class PlayerItem {

    private int id;
    private String name;
    private int amount;
    /**
     * Changes not yet sent add up here, for example amount 5, subtract 2, then add 3 gives amount
     * 6 and delta 1.
     */
    private int delta;
    private int value;

    public PlayerItem(Item item) {
        this.id = item.getId();
        this.name = item.getName();
        this.amount = item.getInitialValue();
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
