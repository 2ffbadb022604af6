/*
 * Mutable holder for the player's whole state, which PlayerDataManager converts to JSON with Gson
 * and stores, so every field here reaches storage. A profile built from scratch gets a new Wallet
 * and Inventory before it is saved, while userID, provider and both game states stay null until
 * they are set.
 */
package com.ixdanix.spilsdk.models.playerdata;

import com.ixdanix.spilsdk.models.playerdata.gamestate.GameState;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;

/**
 * The player's profile: user id and provider, wallet, inventory and game states.
 */
public class UserProfile {

    private String userID;
    private String provider;
    /**
     * Replaced as a whole when the wallet is reset; the new wallet keeps the old one's offset and
     * logic.
     */
    private Wallet wallet;
    private Inventory inventory;
    /**
     * The public and private states are separate GameState objects, each carrying its own access
     * string.
     */
    private GameState publicGameState;
    private GameState privateGameState;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public GameState getPublicGameState() {
        return publicGameState;
    }

    public void setPublicGameState(GameState publicGameState) {
        this.publicGameState = publicGameState;
    }

    public GameState getPrivateGameState() {
        return privateGameState;
    }

    public void setPrivateGameState(GameState privateGameState) {
        this.privateGameState = privateGameState;
    }
}
