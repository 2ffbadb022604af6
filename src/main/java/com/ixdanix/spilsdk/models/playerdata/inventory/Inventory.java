package com.ixdanix.spilsdk.models.playerdata.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player's items, keyed by item id, with the server's offset and logic.
 */
public class Inventory {

    private List<PlayerItem> items = new ArrayList<>();
    private HashMap<Integer, PlayerItem> itemsMap = new HashMap<>();
    private int offset;
    private String logic = "CLIENT";

    /**
     * Fills the map from the item list, as received from the server.
     */
    public Inventory Build() {
        itemsMap = new HashMap<>();
        for (PlayerItem item : items) {
            itemsMap.put(item.getId(), item);
        }
        return this;
    }

    /**
     * Fills the item list from the map, for sending.
     */
    public Inventory BuildForJSON() {
        items = new ArrayList<>(itemsMap.values());
        return this;
    }

    public List<PlayerItem> getItems() {
        return items;
    }

    public HashMap<Integer, PlayerItem> getItemsMap() {
        return itemsMap;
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
