/*
 * Read-only game data item whose id keys the inventory map; a new inventory only holds items whose
 * initial value is above 0.
 */
package com.ixdanix.spilsdk.models.gamedata.items;

/**
 * An item of the game data.
 */
public class Item {

    private int id;
    private String name;
    private int type;
    private int initialValue;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
