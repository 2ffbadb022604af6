package com.ixdanix.spilsdk.playerdata;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.PlayerDataEvent;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.playerdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataProcessing;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataSending;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import org.json.JSONObject;

/**
 * Singleton that keeps the player's UserProfile (wallet, inventory, user id, game states) in
 * storage under "spilUserProfile", changes it for the game and the server, and reports the
 * changes through PlayerDataCallbacks.
 */
public class PlayerDataManager {

    private static final String UserProfileKey = "spilUserProfile";

    private static volatile PlayerDataManager mInstance = null;
    private static final Object lock = new Object();

    // Fields written by PlayerDataProcessing while an answer is processed
    public boolean initialValue;
    public boolean updated;
    public StorageUtil storageUtil;

    // Internal
    private Context context;
    private Gson gson;
    private UserProfile userProfile = null;

    private PlayerDataManager(Context context) {
        this.context = context;
        this.gson = SpilSdk.getInstance(context).getGson();
        this.storageUtil = SpilSdk.getInstance(context).getStorageUtil();
    }

    /**
     * Only the context of the first call is kept; later arguments are ignored.
     */
    public static PlayerDataManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PlayerDataManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The profile in memory, else the stored one, else a new one built from the game data
     * (every currency at its initial value, the items with an initial amount).
     *
     * @return the UserProfile, or null when there is none stored and no game data.
     */
    public UserProfile getUserProfile() {
        if (userProfile == null) {
            String stored = storageUtil.getString(UserProfileKey, null);
            if (stored != null) {
                userProfile = gson.fromJson(stored, UserProfile.class);
            } else {
                UserProfile newProfile = new UserProfile();
                newProfile.setWallet(new Wallet());
                newProfile.setInventory(new Inventory());
                if (setWalletInitialValues(newProfile) != null && setInventoryInitialValues(newProfile) != null) {
                    updateUserProfile(newProfile);
                }
            }
        }
        return userProfile;
    }

    /**
     * Saves the profile. A null profile is not saved.
     */
    public void updateUserProfile(UserProfile userProfile) {
        if (userProfile == null) {
            return;
        }
        this.userProfile = userProfile;
        storageUtil.putString(UserProfileKey, gson.toJson(userProfile));
    }

    /**
     * Puts every currency of the game data at its initial value into a new wallet that keeps the
     * offset and logic of the old one.
     *
     * @return the profile, or null when there is no game data.
     */
    public UserProfile setWalletInitialValues(UserProfile userProfile) {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        if (gameData == null || userProfile == null) {
            return null;
        }
        Wallet wallet = new Wallet();
        if (userProfile.getWallet() != null) {
            wallet.setOffset(userProfile.getWallet().getOffset());
            wallet.setLogic(userProfile.getWallet().getLogic());
        }
        for (Currency currency : gameData.getCurrenciesMap().values()) {
            wallet.getCurrenciesMap().put(currency.getId(), new PlayerCurrency(currency));
        }
        userProfile.setWallet(wallet);
        return userProfile;
    }

    /**
     * Puts every item of the game data with an initial amount into a new inventory that keeps
     * the offset and logic of the old one.
     *
     * @return the profile, or null when there is no game data.
     */
    public UserProfile setInventoryInitialValues(UserProfile userProfile) {
        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        if (gameData == null || userProfile == null) {
            return null;
        }
        Inventory inventory = new Inventory();
        if (userProfile.getInventory() != null) {
            inventory.setOffset(userProfile.getInventory().getOffset());
            inventory.setLogic(userProfile.getInventory().getLogic());
        }
        for (Item item : gameData.getItemsMap().values()) {
            if (item.getInitialValue() > 0) {
                inventory.getItemsMap().put(item.getId(), new PlayerItem(item));
            }
        }
        userProfile.setInventory(inventory);
        return userProfile;
    }

    /**
     * Asks the server for the player's wallet and inventory.
     */
    public void requestPlayerData() {
        LoggingUtil.v("Called PlayerDataManager.requestPlayerData()");
        PlayerDataEvent playerDataEvent = new PlayerDataEvent();
        playerDataEvent.setRequestPlayerData();
        SpilSdk.getInstance(context).trackEvent(playerDataEvent, null);
    }

    /**
     * Sends the wallet and inventory offsets, so that the server answers with its changes.
     */
    public void pullPlayerDataChanges() {
        LoggingUtil.v("Called PlayerDataManager.pullPlayerDataChanges()");
        UserProfile userProfile = getUserProfile();
        if (userProfile != null) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, userProfile);
        }
    }

    /**
     * @return the wallet as JSON, or null without a profile.
     */
    public String getWallet() {
        UserProfile userProfile = getUserProfile();
        return userProfile != null ? gson.toJson(userProfile.getWallet().BuildForJSON()) : null;
    }

    /**
     * @return the inventory as JSON, or null without a profile.
     */
    public String getInventory() {
        UserProfile userProfile = getUserProfile();
        return userProfile != null ? gson.toJson(userProfile.getInventory().BuildForJSON()) : null;
    }

    /**
     * Changes a currency's balance by delta (negative to subtract). An unknown currency or a
     * balance that would drop below 0 gives an error and changes nothing.
     */
    public void updateWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId) {
        LoggingUtil.v("Called PlayerDataManager.updateWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId)");
        Currency currency = SpilGameDataManager.getInstance(context).getCurrency(currencyId);
        if (currency == null) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyNotFound);
            return;
        }
        UserProfile userProfile = getUserProfile();
        PlayerCurrency playerCurrency = getPlayerCurrency(userProfile, currency);
        if (playerCurrency.getCurrentBalance() + delta < 0) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.NotEnoughCurrency);
            return;
        }
        playerCurrency.setCurrentBalance(playerCurrency.getCurrentBalance() + delta);
        playerCurrency.setDelta(playerCurrency.getDelta() + delta);
        userProfile.getWallet().getCurrenciesMap().put(currencyId, playerCurrency);

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, true, false, null, reason, reasonDetails, location, transactionId);
        updateUserProfile(userProfile);
        SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated(reason);
    }

    /**
     * Adds ("add") or subtracts ("subtract") an amount of an item. An unknown item or an amount
     * that would drop below 0 gives an error and changes nothing.
     */
    public void updateInventoryWithItem(int itemId, int amount, String action, String reason, String reasonDetails, String location, String transactionId) {
        LoggingUtil.v("Called PlayerDataManager.updateInventoryWithItem(int itemId, int amount, String action, String reason, String reasonDetails, String location, String transactionId)");
        Item item = SpilGameDataManager.getInstance(context).getItem(itemId);
        if (item == null) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemNotFound);
            return;
        }
        int change = action.equals("subtract") ? -amount : amount;
        UserProfile userProfile = getUserProfile();
        PlayerItem playerItem = getPlayerItem(userProfile, item);
        if (playerItem.getAmount() + change < 0) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemAmountToLow);
            return;
        }
        playerItem.setAmount(playerItem.getAmount() + change);
        playerItem.setDelta(playerItem.getDelta() + change);
        userProfile.getInventory().getItemsMap().put(itemId, playerItem);

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, false, true, null, reason, reasonDetails, location, transactionId);
        updateUserProfile(userProfile);
        SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated(reason);
    }

    /**
     * Buys a bundle: takes its prices from the wallet and adds its items to the inventory. An
     * unknown bundle, currency or item, or too little currency, gives an error and changes
     * nothing.
     */
    public void updateInventoryWithBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId) {
        LoggingUtil.v("Called PlayerDataManager.updateInventoryWithBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId)");
        SpilGameDataManager gameDataManager = SpilGameDataManager.getInstance(context);
        Bundle bundle = gameDataManager.getBundle(bundleId);
        if (bundle == null) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.BundleNotFound);
            return;
        }
        UserProfile userProfile = getUserProfile();

        // Check everything before anything changes
        for (Bundle.BundlePrice price : bundle.getPrices()) {
            Currency currency = gameDataManager.getCurrency(price.getCurrencyId());
            if (currency == null) {
                SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyNotFound);
                return;
            }
            if (getPlayerCurrency(userProfile, currency).getCurrentBalance() < price.getValue()) {
                SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.NotEnoughCurrency);
                return;
            }
        }
        for (Bundle.BundleItem bundleItem : bundle.getItems()) {
            if (gameDataManager.getItem(bundleItem.getId()) == null) {
                SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemNotFound);
                return;
            }
        }

        for (Bundle.BundlePrice price : bundle.getPrices()) {
            PlayerCurrency playerCurrency = getPlayerCurrency(userProfile, gameDataManager.getCurrency(price.getCurrencyId()));
            playerCurrency.setCurrentBalance(playerCurrency.getCurrentBalance() - price.getValue());
            playerCurrency.setDelta(playerCurrency.getDelta() - price.getValue());
            userProfile.getWallet().getCurrenciesMap().put(price.getCurrencyId(), playerCurrency);
        }
        for (Bundle.BundleItem bundleItem : bundle.getItems()) {
            PlayerItem playerItem = getPlayerItem(userProfile, gameDataManager.getItem(bundleItem.getId()));
            playerItem.setAmount(playerItem.getAmount() + bundleItem.getAmount());
            playerItem.setDelta(playerItem.getDelta() + bundleItem.getAmount());
            userProfile.getInventory().getItemsMap().put(bundleItem.getId(), playerItem);
        }

        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, true, true, bundle, reason, reasonDetails, location, transactionId);
        updateUserProfile(userProfile);
        SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated(reason);
    }

    /**
     * Puts every currency back at its initial value and sends the full state.
     */
    public void resetWallet() {
        LoggingUtil.v("Called PlayerDataManager.resetWallet()");
        reset(setWalletInitialValues(getUserProfile()), "Reset Wallet");
    }

    /**
     * Puts the inventory back at its initial items and sends the full state.
     */
    public void resetInventory() {
        LoggingUtil.v("Called PlayerDataManager.resetInventory()");
        reset(setInventoryInitialValues(getUserProfile()), "Reset Inventory");
    }

    /**
     * Puts wallet and inventory back at their initial values and sends the full state.
     */
    public void resetPlayerData() {
        LoggingUtil.v("Called PlayerDataManager.resetPlayerData()");
        reset(setInventoryInitialValues(setWalletInitialValues(getUserProfile())), "Reset Player Data");
    }

    /**
     * Applies a playerData answer of the server: "request" initialises the wallet and inventory,
     * "update" applies the changes of a higher offset. The profile is saved, the game told about
     * changes, and the initial values are sent when the server had none.
     */
    public void processPlayerData(String action, JSONObject data) {
        LoggingUtil.v("Called PlayerDataManager.processPlayerData(String action, JSONObject data)");
        UserProfile userProfile = getUserProfile();
        if (userProfile == null || data == null) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.PlayerDataServerError);
            return;
        }
        JSONObject walletJSON = data.optJSONObject("wallet");
        JSONObject inventoryJSON = data.optJSONObject("inventory");
        Wallet receivedWallet = (walletJSON != null ? gson.fromJson(walletJSON.toString(), Wallet.class) : new Wallet()).Build();
        Inventory receivedInventory = (inventoryJSON != null ? gson.fromJson(inventoryJSON.toString(), Inventory.class) : new Inventory()).Build();

        initialValue = false;
        updated = false;
        if (action.equals("request")) {
            userProfile = PlayerDataProcessing.walletInit(context, userProfile, receivedWallet);
            if (userProfile != null) {
                userProfile = PlayerDataProcessing.inventoryInit(context, userProfile, receivedInventory);
            }
        } else if (action.equals("update")) {
            userProfile = PlayerDataProcessing.walletUpdate(context, userProfile, receivedWallet);
            userProfile = PlayerDataProcessing.inventoryUpdate(context, userProfile, receivedInventory);
        }

        if (userProfile == null) {
            // Forget the half-changed profile in memory; the stored one stays.
            this.userProfile = null;
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.PlayerDataServerError);
            return;
        }
        updateUserProfile(userProfile);

        if (updated) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Server Update");
        }
        if (initialValue) {
            PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, "Initial Values");
        }
        if (action.equals("request")) {
            SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataAvailable();
        }
    }

    /**
     * Saves a profile reset to initial values, tells the game and sends the full state.
     */
    private void reset(UserProfile userProfile, String reason) {
        if (userProfile == null) {
            return;
        }
        updateUserProfile(userProfile);
        SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated(reason);
        PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, reason);
    }

    /**
     * The wallet's entry for a game data currency, or a new one at its initial value (not yet
     * in the wallet) when missing.
     */
    private PlayerCurrency getPlayerCurrency(UserProfile userProfile, Currency currency) {
        PlayerCurrency playerCurrency = userProfile.getWallet().getCurrenciesMap().get(currency.getId());
        return playerCurrency != null ? playerCurrency : new PlayerCurrency(currency);
    }

    /**
     * The inventory's entry for a game data item, or a new one with amount 0 (not yet in the
     * inventory) when missing.
     */
    private PlayerItem getPlayerItem(UserProfile userProfile, Item item) {
        PlayerItem playerItem = userProfile.getInventory().getItemsMap().get(item.getId());
        if (playerItem == null) {
            playerItem = new PlayerItem(item);
            playerItem.setAmount(0);
        }
        return playerItem;
    }
}
