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
    @param recievedProfile UserProfile received.
    @param recievedWallet Wallet received.
    @return UserProfile in local storage or null.
    */
    public static UserProfile walletInit(Context context, UserProfile recievedProfile, Wallet recievedWallet) {

        // Local offset is 0 and server offset is not 0. Values have to be applied no matter what logic is.
        if(recievedProfile.getWallet().getOffset() == 0 && recievedWallet.getOffset() != 0) {

            // No received values, save initial values passed to SDK
            if(recievedWallet.getCurrenciesMap().isEmpty()) {

                // When initial values can't be set, null is returned and no offset or logic is
                // copied.
                recievedProfile = PlayerDataManager.getInstance(context).setWalletInitialValues(recievedProfile);
                if(recievedProfile == null) {
                    return null;
                }
                PlayerDataManager.getInstance(context).initialValue = true;
                // Received values exist and wallet not initialized yet / server values have priority
            } else if(!recievedWallet.getCurrenciesMap().isEmpty() &&
                    !PlayerDataManager.getInstance(context).storageUtil.getBoolean("walletInit", false)){

                // The return value is ignored because calculateWallet changes the passed profile
                // and returns that same object.
                calculateWallet(context, recievedProfile, recievedWallet, WALLET_CALCULATE_CASE_INIT);
                // The flag makes this overwrite happen once. If it is already set, received
                // balances are ignored here, but the offset below is still taken.
                PlayerDataManager.getInstance(context).storageUtil.putBoolean("walletInit", true);
            }

        // Received offset bigger than the local one
        } else if(recievedProfile.getWallet().getOffset() < recievedWallet.getOffset()) {

            // Deltas are applied only for a higher received offset. An equal or lower offset
            // changes no balances.
            if(!recievedWallet.getCurrenciesMap().isEmpty()) {
                recievedProfile = calculateWallet(context, recievedProfile, recievedWallet, WALLET_CALCULATE_CASE_UPDATE);
            }
        }

        // Runs on every non-null path, so the local offset always becomes the received one, even
        // when no values were applied.
        recievedProfile.getWallet().setOffset(recievedWallet.getOffset());
        recievedProfile.getWallet().setLogic(recievedWallet.getLogic());

        return recievedProfile;
    }

    /**Compares UserProfile with the Wallet received.
    @param context application context.
    @param recievedProfile UserProfile received.
    @param recievedWallet Wallet received.
    @return updated UserProfile.
    */
    public static UserProfile walletUpdate(Context context, UserProfile recievedProfile, Wallet recievedWallet) {

        // There is no initial-value path here, unlike walletInit. A local offset of zero only gets
        // deltas when the received offset is higher.
        if(recievedProfile.getWallet().getOffset() < recievedWallet.getOffset()) {

            if(!recievedWallet.getCurrenciesMap().isEmpty()) {
                calculateWallet(context, recievedProfile, recievedWallet, WALLET_CALCULATE_CASE_UPDATE);

            }
        }

        recievedProfile.getWallet().setOffset(recievedWallet.getOffset());
        recievedProfile.getWallet().setLogic(recievedWallet.getLogic());

        return recievedProfile;
    }

    /**Calculate wallet values based on case.
     @param context application context.
     @param recievedProfile UserProfile received.
     @param recievedWallet Wallet received.
     @param calculateCase case to apply.
     @return updated UserProfile.
     */
    private static UserProfile calculateWallet (Context context, UserProfile recievedProfile, Wallet recievedWallet, int calculateCase) {

        for(Map.Entry<Integer, PlayerCurrency> item : recievedWallet.getCurrenciesMap().entrySet()) {

            // Client side logic.
            if(recievedWallet.getLogic().equals("CLIENT")) {
                // Received currencies missing from the local wallet are skipped, never added.
                if(recievedProfile.getWallet().getCurrenciesMap().containsKey(item.getKey())) {
                    if(calculateCase == WALLET_CALCULATE_CASE_INIT) {

                        recievedProfile.getWallet().getCurrenciesMap().get(item.getKey()).setCurrentBalance(item.getValue().getCurrentBalance());

                    } else if (calculateCase == WALLET_CALCULATE_CASE_UPDATE) {

                        if(item.getValue().getDelta() != 0) {

                            // The balance is clamped at zero. For example, a local 10 with delta
                            // -15 stores 0.
                            int balance = recievedProfile.getWallet().getCurrenciesMap().get(item.getKey()).getCurrentBalance() + item.getValue().getDelta();
                            if(balance < 0) {
                                balance = 0;
                            }
                            recievedProfile.getWallet().getCurrenciesMap().get(item.getKey()).setCurrentBalance(balance);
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

        return recievedProfile;
    }

    /**Validate UserProfile to initialize Inventory
    @param context application context.
    @param recievedProfile UserProfile received.
    @param recievedInventory Inventory received.
    @return UserProfile in local storage or null.
    */
    public static UserProfile inventoryInit(Context context, UserProfile recievedProfile, Inventory recievedInventory) {

        // Local offset is 0 and server offset is not 0. Values have to be applied no matter what logic is.
        if (recievedProfile.getInventory().getOffset() == 0 && recievedInventory.getOffset() != 0) {

            // No received values, save initial values passed to SDK
            if(recievedInventory.getItemsMap().isEmpty()) {

                recievedProfile = PlayerDataManager.getInstance(context).setInventoryInitialValues(recievedProfile);
                if(recievedProfile == null) {
                    return null;
                }
                PlayerDataManager.getInstance(context).initialValue = true;
                // Received values exist and inventory not initialized yet / server values have priority
            } else if(!recievedInventory.getItemsMap().isEmpty() &&
                    !PlayerDataManager.getInstance(context).storageUtil.getBoolean("inventoryInit", false)){

                // The return value is ignored because calculateInventory changes the passed
                // profile in place. The flag limits this to one run.
                calculateInventory(context, recievedProfile, recievedInventory);
                PlayerDataManager.getInstance(context).storageUtil.putBoolean("inventoryInit", true);
            }
            // Received offset bigger than the local one
        } else if (recievedProfile.getInventory().getOffset() < recievedInventory.getOffset()) {

            if(!recievedInventory.getItemsMap().isEmpty()) {
                recievedProfile = calculateInventory(context, recievedProfile, recievedInventory);
            }
        }

        recievedProfile.getInventory().setOffset(recievedInventory.getOffset());
        recievedProfile.getInventory().setLogic(recievedInventory.getLogic());

        return recievedProfile;
    }

    /**Compares UserProfile with the Inventory received.
     @param context application context.
     @param recievedProfile UserProfile received.
     @param recievedInventory Inventory received.
     @return updated UserProfile.
     */
    public static UserProfile inventoryUpdate(Context context, UserProfile recievedProfile, Inventory recievedInventory) {

        if(recievedProfile.getInventory().getOffset() < recievedInventory.getOffset()) {

            if(!recievedInventory.getItemsMap().isEmpty()) {
                calculateInventory(context, recievedProfile, recievedInventory);

            }
        }

        recievedProfile.getInventory().setOffset(recievedInventory.getOffset());
        recievedProfile.getInventory().setLogic(recievedInventory.getLogic());

        return recievedProfile;
    }

    /**Calculate inventory values.
     @param context application context.
     @param recievedProfile UserProfile received.
     @param recievedInventory Inventory received.
     @return updated UserProfile.
     */
    private static UserProfile calculateInventory (Context context, UserProfile recievedProfile, Inventory recievedInventory) {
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
                if(recievedProfile.getInventory().getItemsMap().containsKey(item.getKey()) && item.getValue().getDelta() != 0) {

                    int amount = recievedProfile.getInventory().getItemsMap().get(item.getKey()).getAmount() + item.getValue().getDelta();
                    recievedProfile.getInventory().getItemsMap().get(item.getKey()).setAmount(amount);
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
                recievedProfile.getInventory().getItemsMap().put(playerItem.getId(), playerItem);
                PlayerDataManager.getInstance(context).updated = true;
            }
        }

        return recievedProfile;
    }

}
