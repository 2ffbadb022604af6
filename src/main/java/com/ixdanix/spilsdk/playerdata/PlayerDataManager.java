package com.ixdanix.spilsdk.playerdata;

import android.content.Context;

import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import org.json.JSONObject;

public class PlayerDataManager {
    private static PlayerDataManager instance;
    public boolean initialValue;
    public boolean updated;
    public StorageUtil storageUtil;

    public static PlayerDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerDataManager();
            instance.storageUtil = new StorageUtil(context);
        }
        return instance;
    }

    public UserProfile getUserProfile() {
        return null;
    }

    public void updateUserProfile(UserProfile userProfile) {
    }

    public UserProfile setWalletInitialValues(UserProfile userProfile) {
        return null;
    }

    public UserProfile setInventoryInitialValues(UserProfile userProfile) {
        return null;
    }

    public void requestPlayerData() {
    }

    public void pullPlayerDataChanges() {
    }

    public String getWallet() {
        return null;
    }

    public String getInventory() {
        return null;
    }

    public void updateWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId) {
    }

    public void updateInventoryWithItem(int itemId, int amount, String action, String reason, String reasonDetails, String location, String transactionId) {
    }

    public void updateInventoryWithBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId) {
    }

    public void resetWallet() {
    }

    public void resetInventory() {
    }

    public void resetPlayerData() {
    }

    public void processPlayerData(String action, JSONObject data) {
    }
}
