package com.ixdanix.spilsdk.playerdata.functions;

import android.content.Context;

import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.playerdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Merges a received wallet or inventory into the local UserProfile. Received values are applied
 * only under "CLIENT" logic. Every non-null path ends by copying the received offset and logic
 * onto the profile.
 */
public class PlayerDataProcessing {

    /**
     * Selects how calculateWallet treats a matching currency: INIT replaces the local balance,
     * UPDATE adds the received delta.
     */
    private static final int WALLET_CALCULATE_CASE_INIT = 1;
    private static final int WALLET_CALCULATE_CASE_UPDATE = 2;

    /**Validate UserProfile to initialize Wallet
    @param context application context.
    @param userProfile the local UserProfile.
    @param recievedWallet Wallet received.
    @return UserProfile in local storage or null.
    */
    public static UserProfile walletInit(Context context, UserProfile userProfile, Wallet recievedWallet) {

        // Local offset is 0 and server offset is not 0. Values have to be applied no matter what logic is.
        if(userProfile.getWallet().getOffset() == 0 && recievedWallet.getOffset() != 0) {

            // No received values, save initial values passed to SDK
            if(recievedWallet.getCurrenciesMap().isEmpty()) {

                // When initial values can't be set, null is returned and no offset or logic is
                // copied.
                userProfile = PlayerDataManager.getInstance(context).setWalletInitialValues(userProfile);
                if(userProfile == null) {
                    return null;
                }
                PlayerDataManager.getInstance(context).initialValue = true;
                // Received values exist and wallet not initialized yet / server values have priority
            } else if(!recievedWallet.getCurrenciesMap().isEmpty() &&
                    !PlayerDataManager.getInstance(context).storageUtil.getBoolean("walletInit", false)){

                // The return value is ignored because calculateWallet changes the passed profile
                // and returns that same object.
                calculateWallet(context, userProfile, recievedWallet, WALLET_CALCULATE_CASE_INIT);
                // The flag makes this overwrite happen once. If it is already set, received
                // balances are ignored here, but the offset below is still taken.
                PlayerDataManager.getInstance(context).storageUtil.putBoolean("walletInit", true);
            }

        // Received offset bigger than the local one
        } else if(userProfile.getWallet().getOffset() < recievedWallet.getOffset()) {

            // Deltas are applied only for a higher received offset. An equal or lower offset
            // changes no balances.
            if(!recievedWallet.getCurrenciesMap().isEmpty()) {
                userProfile = calculateWallet(context, userProfile, recievedWallet, WALLET_CALCULATE_CASE_UPDATE);
            }
        }

        // Runs on every non-null path, so the local offset always becomes the received one, even
        // when no values were applied.
        userProfile.getWallet().setOffset(recievedWallet.getOffset());
        userProfile.getWallet().setLogic(recievedWallet.getLogic());

        return userProfile;
    }

    /**Compares UserProfile with the Wallet received.
    @param context application context.
    @param userProfile the local UserProfile.
    @param recievedWallet Wallet received.
    @return updated UserProfile.
    */
    public static UserProfile walletUpdate(Context context, UserProfile userProfile, Wallet recievedWallet) {

        // There is no initial-value path here, unlike walletInit. A local offset of zero only gets
        // deltas when the received offset is higher.
        if(userProfile.getWallet().getOffset() < recievedWallet.getOffset()) {

            if(!recievedWallet.getCurrenciesMap().isEmpty()) {
                calculateWallet(context, userProfile, recievedWallet, WALLET_CALCULATE_CASE_UPDATE);

            }
        }

        userProfile.getWallet().setOffset(recievedWallet.getOffset());
        userProfile.getWallet().setLogic(recievedWallet.getLogic());

        return userProfile;
    }

    /**Calculate wallet values based on case.
     @param context application context.
     @param userProfile the local UserProfile.
     @param recievedWallet Wallet received.
     @param calculateCase case to apply.
     @return updated UserProfile.
     */
    private static UserProfile calculateWallet (Context context, UserProfile userProfile, Wallet recievedWallet, int calculateCase) {

        for(Map.Entry<Integer, PlayerCurrency> receivedCurrency : recievedWallet.getCurrenciesMap().entrySet()) {

            // Client side logic.
            if(recievedWallet.getLogic().equals("CLIENT")) {
                // Received currencies missing from the local wallet are skipped, never added.
                if(userProfile.getWallet().getCurrenciesMap().containsKey(receivedCurrency.getKey())) {
                    if(calculateCase == WALLET_CALCULATE_CASE_INIT) {

                        userProfile.getWallet().getCurrenciesMap().get(receivedCurrency.getKey()).setCurrentBalance(receivedCurrency.getValue().getCurrentBalance());

                    } else if (calculateCase == WALLET_CALCULATE_CASE_UPDATE) {

                        if(receivedCurrency.getValue().getDelta() != 0) {

                            // The balance is clamped at zero. For example, a local 10 with delta
                            // -15 stores 0.
                            int balance = userProfile.getWallet().getCurrenciesMap().get(receivedCurrency.getKey()).getCurrentBalance() + receivedCurrency.getValue().getDelta();
                            if(balance < 0) {
                                balance = 0;
                            }
                            userProfile.getWallet().getCurrenciesMap().get(receivedCurrency.getKey()).setCurrentBalance(balance);
                        }
                    }
                    // Set for every matching currency, even for an UPDATE with delta 0 that
                    // changed nothing.
                    PlayerDataManager.getInstance(context).updated = true;
                }

            // Server side logic is not handled.
            } else if(recievedWallet.getLogic().equals("SERVER")) {
            }
        }

        return userProfile;
    }

    /**Validate UserProfile to initialize Inventory
    @param context application context.
    @param userProfile the local UserProfile.
    @param recievedInventory Inventory received.
    @return UserProfile in local storage or null.
    */
    public static UserProfile inventoryInit(Context context, UserProfile userProfile, Inventory recievedInventory) {

        // Local offset is 0 and server offset is not 0. Values have to be applied no matter what logic is.
        if (userProfile.getInventory().getOffset() == 0 && recievedInventory.getOffset() != 0) {

            // No received values, save initial values passed to SDK
            if(recievedInventory.getItemsMap().isEmpty()) {

                userProfile = PlayerDataManager.getInstance(context).setInventoryInitialValues(userProfile);
                if(userProfile == null) {
                    return null;
                }
                PlayerDataManager.getInstance(context).initialValue = true;
                // Received values exist and inventory not initialized yet / server values have priority
            } else if(!recievedInventory.getItemsMap().isEmpty() &&
                    !PlayerDataManager.getInstance(context).storageUtil.getBoolean("inventoryInit", false)){

                // The return value is ignored because calculateInventory changes the passed
                // profile in place. The flag limits this to one run.
                calculateInventory(context, userProfile, recievedInventory);
                PlayerDataManager.getInstance(context).storageUtil.putBoolean("inventoryInit", true);
            }
            // Received offset bigger than the local one
        } else if (userProfile.getInventory().getOffset() < recievedInventory.getOffset()) {

            if(!recievedInventory.getItemsMap().isEmpty()) {
                userProfile = calculateInventory(context, userProfile, recievedInventory);
            }
        }

        userProfile.getInventory().setOffset(recievedInventory.getOffset());
        userProfile.getInventory().setLogic(recievedInventory.getLogic());

        return userProfile;
    }

    /**Compares UserProfile with the Inventory received.
     @param context application context.
     @param userProfile the local UserProfile.
     @param recievedInventory Inventory received.
     @return updated UserProfile.
     */
    public static UserProfile inventoryUpdate(Context context, UserProfile userProfile, Inventory recievedInventory) {

        if(userProfile.getInventory().getOffset() < recievedInventory.getOffset()) {

            if(!recievedInventory.getItemsMap().isEmpty()) {
                calculateInventory(context, userProfile, recievedInventory);

            }
        }

        userProfile.getInventory().setOffset(recievedInventory.getOffset());
        userProfile.getInventory().setLogic(recievedInventory.getLogic());

        return userProfile;
    }

    /**Calculate inventory values.
     @param context application context.
     @param userProfile the local UserProfile.
     @param recievedInventory Inventory received.
     @return updated UserProfile.
     */
    private static UserProfile calculateInventory (Context context, UserProfile userProfile, Inventory recievedInventory) {
        // Received items that cannot be applied as a delta to an existing local item.
        // Have to be added local.
        ArrayList<PlayerItem> playerItems = new ArrayList<>();

        // Under "CLIENT" logic, every received item marks the profile updated, whether or not it
        // ends up changing anything.
        for(Map.Entry<Integer, PlayerItem> item : recievedInventory.getItemsMap().entrySet()) {

            // Client side logic.
            if(recievedInventory.getLogic().equals("CLIENT")) {
                // A non-zero delta is added to the local amount with no lower bound, unlike wallet
                // balances. For example, 3 with delta -5 becomes -2.
                if(userProfile.getInventory().getItemsMap().containsKey(item.getKey()) && item.getValue().getDelta() != 0) {

                    int amount = userProfile.getInventory().getItemsMap().get(item.getKey()).getAmount() + item.getValue().getDelta();
                    userProfile.getInventory().getItemsMap().get(item.getKey()).setAmount(amount);
                } else {
                    // Unknown ids and matching items with delta 0 are queued. For a matching item,
                    // the loop below replaces the local entry with the received amount: local 3,
                    // received amount 5 and delta 0 gives 5.
                    playerItems.add(item.getValue());
                }

                PlayerDataManager.getInstance(context).updated = true;

                // Server side logic is not handled.
            } else if(recievedInventory.getLogic().equals("SERVER")) {

            }
        }

        // Add additional local values
        for(int i=0; i<playerItems.size(); i++) {
            // Items missing from game data, or with an amount of 0 or below, are dropped. A
            // dropped item that already exists locally keeps its old entry.
            Item item = SpilGameDataManager.getInstance(context).getItem(playerItems.get(i).getId());
            // Only add to the list if PlayerItem amount > 0 and game data item exists
            if(item != null && playerItems.get(i).getAmount() > 0) {
                // Built from the game-data item, then given the received amount and value. The put
                // replaces any entry with the same id.
                PlayerItem playerItem = new PlayerItem(item);
                playerItem.setAmount(playerItems.get(i).getAmount());
                playerItem.setValue(playerItems.get(i).getValue());
                userProfile.getInventory().getItemsMap().put(playerItem.getId(), playerItem);
                PlayerDataManager.getInstance(context).updated = true;
            }
        }

        return userProfile;
    }

}
