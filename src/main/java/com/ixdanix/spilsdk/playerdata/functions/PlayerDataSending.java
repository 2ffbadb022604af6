package com.ixdanix.spilsdk.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.playerdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds "updatePlayerData" events from a UserProfile and hands them to SpilSdk for tracking.
 */
public class PlayerDataSending {

    /**Method to send update player data events.
     @param context application context.
     @param gson gson object.
     @param userProfile object to be used to update data.
     @param sendWallet boolean if send wallet part of userProfile to be sent.
     @param sendInventory boolean if send inventory part of userProfile to be sent.
     @param bundle bundle object.
     @param reason why updating the player data.
     @param reasonDetails why updating the player data in more detail.
     @param location location of where to update player data.
     @param transactionId id of transaction.
     */
    public static void sendUpdatePlayerDataEvent(Context context,
                                        Gson gson,
                                        UserProfile userProfile,
                                        boolean sendWallet,
                                        boolean sendInventory,
                                        Bundle bundle,
                                        String reason,
                                        String reasonDetails,
                                        String location,
                                        String transactionId) {

        // The event is tracked even if building its data throws, so it can go out with only the
        // parts added before the failure.
        Event updatePlayerDataEvent = new Event();
        updatePlayerDataEvent.setName("updatePlayerData");

        try {

            if(sendWallet) {
                JSONObject jsonObjectWal = new JSONObject();
                // Only currencies that have delta != 0 are sent to the server.
                ArrayList<PlayerCurrency> deltaCurrencies = new ArrayList<>();

                // Filtering reads the BuildForJSON result, while the delta reset below walks the
                // profile's own map. The reset must stay after toJson so the deltas are already in
                // the JSON string.
                Wallet wallet = userProfile.getWallet().BuildForJSON();
                for(int i = 0; i<wallet.getCurrencies().size(); i++) {
                    if(wallet.getCurrencies().get(i).getDelta() != 0) {
                        deltaCurrencies.add(wallet.getCurrencies().get(i));
                    }
                }
                // With no non-zero deltas, the "currencies" key is left out, but "offset" is still
                // sent.
                if(!deltaCurrencies.isEmpty()){
                    jsonObjectWal.put("currencies", new JSONArray(gson.toJson(deltaCurrencies)));
                }

                jsonObjectWal.put("offset", userProfile.getWallet().getOffset());

                updatePlayerDataEvent.addCustomData("wallet", jsonObjectWal);

                // Reset delta to 0 so that it is not re-sent on the next event. Only send delta once.
                for (PlayerCurrency currency : userProfile.getWallet().getCurrenciesMap().values()) {
                    currency.setDelta(0);
                }
            }

            if(sendInventory) {
                JSONObject jsonObjectInv = new JSONObject();
                // Only items that have delta != 0 are sent to the server.
                ArrayList<PlayerItem> deltaItems = new ArrayList<>();

                Inventory inventory = userProfile.getInventory().BuildForJSON();
                for(int i = 0; i<inventory.getItems().size(); i++) {
                    if(inventory.getItems().get(i).getDelta() != 0) {
                        deltaItems.add(inventory.getItems().get(i));
                    }
                }
                // As with the wallet, "items" is omitted when no delta is non-zero, while "offset"
                // is always sent.
                if(!deltaItems.isEmpty()) {
                    jsonObjectInv.put("items", new JSONArray(gson.toJson(deltaItems)));
                }

                jsonObjectInv.put("offset", userProfile.getInventory().getOffset());

                updatePlayerDataEvent.addCustomData("inventory", jsonObjectInv);

                // Reset delta to 0 so that it is not re-sent on the next event. Only send delta once.
                for (PlayerItem item : userProfile.getInventory().getItemsMap().values()) {
                    item.setDelta(0);
                }
            }

            // A null bundle, reasonDetails, location or transactionId is left out. The reason is
            // added even when null.
            if(bundle != null) {
                updatePlayerDataEvent.addCustomData("bundle", new JSONObject(gson.toJson(bundle)));
            }

            updatePlayerDataEvent.addCustomData("reason", reason);

            if(reasonDetails != null) {
                updatePlayerDataEvent.addCustomData("reasonDetails", reasonDetails);
            }

            if(location != null) {
                updatePlayerDataEvent.addCustomData("location", location);
            }

            if(transactionId != null) {
                updatePlayerDataEvent.addCustomData("transactionId", transactionId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        SpilSdk.getInstance(context).trackEvent(updatePlayerDataEvent, null);
    }

    /**
     * Sends only the wallet and inventory offsets, with no currencies, items or reason. Deltas are
     * left untouched.
     */
    public static void sendUpdatePlayerDataEvent(Context context, UserProfile userProfile) {

        Event updatePlayerDataEvent = new Event();
        updatePlayerDataEvent.setName("updatePlayerData");

        try {

            JSONObject jsonObjectWal = new JSONObject();

            jsonObjectWal.put("offset", userProfile.getWallet().getOffset());

            updatePlayerDataEvent.addCustomData("wallet", jsonObjectWal);


            JSONObject jsonObjectInv = new JSONObject();

            jsonObjectInv.put("offset", userProfile.getInventory().getOffset());

            updatePlayerDataEvent.addCustomData("inventory", jsonObjectInv);


        } catch (Exception e) {
            e.printStackTrace();
        }

        SpilSdk.getInstance(context).trackEvent(updatePlayerDataEvent, null);
    }

    /**
     * Sends every currency and item regardless of delta, with offsets taken from the BuildForJSON
     * results. Deltas are not reset, so the delta-only overload can send them again.
     */
    public static void sendUpdatePlayerDataEvent(Context context, Gson gson, UserProfile userProfile, String reason) {

        Event updatePlayerDataEvent = new Event();
        updatePlayerDataEvent.setName("updatePlayerData");

        try {
            JSONObject jsonObjectWal = new JSONObject();

            Wallet wallet = userProfile.getWallet().BuildForJSON();
            jsonObjectWal.put("currencies", new JSONArray(gson.toJson(wallet.getCurrencies())));
            jsonObjectWal.put("offset", wallet.getOffset());

            updatePlayerDataEvent.addCustomData("wallet", jsonObjectWal);


            JSONObject jsonObjectInv = new JSONObject();

            Inventory inventory = userProfile.getInventory().BuildForJSON();
            jsonObjectInv.put("items", new JSONArray(gson.toJson(inventory.getItems())));
            jsonObjectInv.put("offset", inventory.getOffset());

            updatePlayerDataEvent.addCustomData("inventory", jsonObjectInv);

            updatePlayerDataEvent.addCustomData("reason", reason);


        } catch (Exception e) {
            e.printStackTrace();
        }

        SpilSdk.getInstance(context).trackEvent(updatePlayerDataEvent, null);
    }

}
