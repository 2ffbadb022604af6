/*
 * Checks the wallet and inventory. Changes are validated against the game data, applied locally,
 * reported to Unity and sent to the backend as updatePlayerData events, and server answers are
 * merged by offset. Before each test storeGameData writes a catalogue as an earlier start would
 * have saved it. balance and amount look up a currency or item by id through find, which gives -1
 * when the id is absent. errors collects the names of PlayerDataError messages, update parses the
 * customData of the n-th updatePlayerData, and answer builds a server reply from single-quoted
 * JSON.
 */
package com.ixdanix.spilsdk.playerdata;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PlayerDataTest extends SpilTestCase {

    /**
     * Currency 1 starts at 100 and currency 2 at 5; item 10 starts at 1 and item 11 at 0; bundle 1
     * costs 3 of currency 2 and gives 2 of item 11, which the bundle test relies on.
     */
    private static final String GAME_DATA = "{'currencies':[{'id':1,'name':'Coins','initialValue':100},{'id':2,'name':'Gems','initialValue':5}],"
       + "'items':[{'id':10,'name':'Sword','initialValue':1},{'id':11,'name':'Shield','initialValue':0}],"
       + "'bundles':[{'id':1,'name':'Pack','prices':[{'currencyId':2,'value':3}],'items':[{'id':11,'amount':2}]}]}";

    /** The game data as an earlier start of the SDK stored it. */
    @Before
    public void storeGameData() {
        Gson gson = new Gson();
        // The text is parsed into SpilGameData, run through Build and written back as Gson JSON
        // under spilGameData.
        new StorageUtil(app()).putString("spilGameData", gson.toJson(gson.fromJson(GAME_DATA, SpilGameData.class).Build()));
    }

    private static int find(JSONArray list, int id, String key) throws Exception {
        // A null list counts as empty, so find gives -1 instead of throwing.
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                return list.getJSONObject(i).getInt(key);
            }
        }
        return -1;
    }

    private int balance(int id) throws Exception {
        return find(new JSONObject(sdk().getWallet()).getJSONArray("currencies"), id, "currentBalance");
    }

    private int amount(int id) throws Exception {
        return find(new JSONObject(sdk().getInventory()).getJSONArray("items"), id, "amount");
    }

    private List<String> errors() throws Exception {
        List<String> names = new ArrayList<>();
        for (String error : unity("PlayerDataError")) {
            names.add(new JSONObject(error).getString("name"));
        }
        return names;
    }

    /** customData of the n-th updatePlayerData the backend received. */
    private JSONObject update(int n) throws Exception {
        return new JSONObject(sent("updatePlayerData").get(n).form.get("customData"));
    }

    private String answer(String action, String data) {
        // Single quotes keep the test JSON readable; turning each one into a double quote makes it
        // valid JSON, so no value may hold a real apostrophe.
        return ("{'name':'playerData','type':'playerData','action':'" + action + "','data':" + data + "}").replace('\'', '"');
    }

    @Test
    public void firstStartShowsGameDataInitialValues() throws Exception {
        assertEquals(100, balance(1));
        assertEquals(5, balance(2));
        assertEquals(1, amount(10));
        // Item 11 has initialValue 0 and is absent from the inventory, which find reports as -1.
        assertEquals(-1, amount(11));
        JSONObject profile = new JSONObject(sdk().getUserProfile());
        // The profile keys its wallet map by the currency id written as a string.
        assertEquals(5, profile.getJSONObject("wallet").getJSONObject("currenciesMap").getJSONObject("2").getInt("currentBalance"));
    }

    @Test
    public void walletChangesAreCheckedSavedAndSentOnce() throws Exception {
        sdk().addCurrencyToWallet(1, 10, "shop", null, null, "t1");
        // Only the first change is valid: taking 6 from a balance of 5 gives NotEnoughCurrency, a
        // zero delta gives CurrencyOperation, and currency 7 is not in the game data, so
        // CurrencyNotFound; the errors arrive in call order.
        sdk().subtractCurrencyFromWallet(2, 6, "shop", null, null, null);
        sdk().addCurrencyToWallet(1, 0, "shop", null, null, null);
        sdk().addCurrencyToWallet(7, 1, "shop", null, null, null);
        settle();
        assertEquals(110, balance(1));
        assertEquals(5, balance(2));
        assertEquals(asList("shop"), unity("PlayerDataUpdated"));
        assertEquals(asList("NotEnoughCurrency", "CurrencyOperation", "CurrencyNotFound"), errors());
        // Failed changes send nothing, so one update goes out, holding only currency 1 with its
        // delta of 10 and the transaction id t1.
        assertEquals(1, sent("updatePlayerData").size());
        JSONObject first = update(0);
        assertEquals("shop", first.getString("reason"));
        assertEquals("t1", first.getString("transactionId"));
        assertEquals(1, first.getJSONObject("wallet").getJSONArray("currencies").length());
        assertEquals(10, find(first.getJSONObject("wallet").getJSONArray("currencies"), 1, "delta"));

        sdk().subtractCurrencyFromWallet(1, 4, "level", null, null, null);
        settle();
        assertEquals(106, balance(1));
        // A subtraction is sent as a negative delta: 110 - 4 = 106 locally and -4 in the second
        // update.
        assertEquals(-4, find(update(1).getJSONObject("wallet").getJSONArray("currencies"), 1, "delta"));
    }

    @Test
    public void inventoryChangesAreCheckedSavedAndSent() throws Exception {
        sdk().addItemToInventory(11, 2, "loot", null, null, null);
        // Item 10 starts at 1, so the first use brings it to 0 and the second fails as
        // ItemAmountToLow; item 10 stays listed with amount 0.
        sdk().subtractItemFromInventory(10, 1, "use", null, null, null);
        sdk().subtractItemFromInventory(10, 1, "use", null, null, null);
        sdk().addItemToInventory(10, 0, "loot", null, null, null);
        sdk().addItemToInventory(99, 1, "loot", null, null, null);
        settle();
        assertEquals(2, amount(11));
        assertEquals(0, amount(10));
        assertEquals(asList("loot", "use"), unity("PlayerDataUpdated"));
        assertEquals(asList("ItemAmountToLow", "ItemOperation", "ItemNotFound"), errors());
        // Two valid changes give two updates, and Unity gets their reasons in order.
        assertEquals(2, sent("updatePlayerData").size());
        assertEquals(2, find(update(0).getJSONObject("inventory").getJSONArray("items"), 11, "delta"));
    }

    @Test
    public void buyBundlePaysAndAddsItemsOnlyWhenAffordable() throws Exception {
        sdk().buyBundle(1, "shop", null, null, null);
        // The first purchase pays 3 of the 5 of currency 2, leaving 2, so the second cannot pay
        // and fails, and bundle 9 does not exist; only the first sends an update, with the bundle
        // id, a -3 currency delta and +2 of item 11.
        sdk().buyBundle(1, "shop", null, null, null);
        sdk().buyBundle(9, "shop", null, null, null);
        settle();
        assertEquals(2, balance(2));
        assertEquals(2, amount(11));
        assertEquals(asList("NotEnoughCurrency", "BundleNotFound"), errors());
        assertEquals(1, sent("updatePlayerData").size());
        JSONObject sentData = update(0);
        assertEquals(1, sentData.getJSONObject("bundle").getInt("id"));
        assertEquals(-3, find(sentData.getJSONObject("wallet").getJSONArray("currencies"), 2, "delta"));
        assertEquals(2, find(sentData.getJSONObject("inventory").getJSONArray("items"), 11, "delta"));
    }

    @Test
    public void serverAnswersInitialiseThenApplyHigherOffsets() throws Exception {
        respond("requestPlayerData", answer("request", "{'wallet':{'currencies':[{'id':1,'currentBalance':40,'delta':0}],'offset':3,'logic':'CLIENT'},"
           + "'inventory':{'items':[{'id':11,'amount':4,'delta':0,'value':0}],'offset':2,'logic':'CLIENT'}}"));
        sdk().requestPlayerData();
        settle();
        // The first request answer sets currency 1 to 40 and item 11 to 4, and stores the offsets
        // 3 and 2.
        assertEquals(40, balance(1));
        assertEquals(4, amount(11));
        assertEquals(1, unity("PlayerDataAvailable").size());

        respond("updatePlayerData", answer("update", "{'wallet':{'currencies':[{'id':1,'currentBalance':0,'delta':-50}],'offset':5,'logic':'CLIENT'},"
           + "'inventory':{'items':[{'id':11,'amount':0,'delta':1,'value':0}],'offset':5,'logic':'CLIENT'}}"));
        sdk().updatePlayerData();
        settle();
        // The pull sends the stored offsets 3 and 2 and no currency list; the reply's offsets of 5
        // are higher, so it is applied: item 11 goes from 4 to 5 by its delta, and currency 1 ends
        // at 0.
        JSONObject pulled = update(0);
        assertEquals(3, pulled.getJSONObject("wallet").getInt("offset"));
        assertEquals(2, pulled.getJSONObject("inventory").getInt("offset"));
        assertFalse(pulled.getJSONObject("wallet").has("currencies"));
        assertEquals(0, balance(1));
        assertEquals(5, amount(11));
        assertEquals(asList("Server Update", "Server Update"), unity("PlayerDataUpdated"));

        // The same offset again changes nothing
        sdk().updatePlayerData();
        settle();
        // The offsets stored from the first update reply, 5, are what the next pull sends.
        assertEquals(5, update(1).getJSONObject("wallet").getInt("offset"));
        assertEquals(5, amount(11));
        assertEquals(2, unity("PlayerDataUpdated").size());
    }

    @Test
    public void requestAnswerRulesInitialValuesAndInitOnce() throws Exception {
        // No values on the server: the initial values are sent in full
        sdk().addCurrencyToWallet(2, 1, "shop", null, null, null);
        respond("requestPlayerData", answer("request", "{'wallet':{'currencies':[],'offset':1},'inventory':{'items':[],'offset':1}}"));
        sdk().requestPlayerData();
        settle();
        // The earlier +1 to currency 2 is gone: with no server values the wallet goes back to the
        // initial 5.
        assertEquals(5, balance(2));
        // Index 1 because index 0 is that shop change; the second update carries the full initial
        // values under the reason Initial Values.
        JSONObject initial = update(1);
        assertEquals("Initial Values", initial.getString("reason"));
        assertEquals(100, find(initial.getJSONObject("wallet").getJSONArray("currencies"), 1, "currentBalance"));

        // Server values replace local ones once only, when the local offset is 0
        respond("requestPlayerData", answer("request", "{'wallet':{'currencies':[],'offset':0}}"));
        sdk().requestPlayerData();
        settle();
        String values = "{'wallet':{'currencies':[{'id':1,'currentBalance':%d}],'offset':%d}}";
        // Each round is a balance for currency 1 and an offset: 7 at offset 2 is taken, while 9 at
        // offset 4 no longer replaces the balance, though the stored offset still moves to 4.
        for (int[] round : new int[][] {{7, 2}, {0, 0}, {9, 4}}) {
            respond("requestPlayerData", answer("request", String.format(values, round[0], round[1])));
            sdk().requestPlayerData();
            settle();
        }
        assertEquals(7, balance(1));
        assertEquals(4, new JSONObject(sdk().getWallet()).getInt("offset"));
    }

    @Test
    public void resetsRestoreInitialValuesAndSendFullState() throws Exception {
        sdk().addCurrencyToWallet(1, 10, "shop", null, null, null);
        sdk().addItemToInventory(11, 2, "loot", null, null, null);
        // resetWallet restores only the wallet: currency 1 goes back to 100, while item 11 keeps
        // its 2.
        sdk().resetWallet();
        assertEquals(100, balance(1));
        assertEquals(2, amount(11));
        sdk().resetInventory();
        assertEquals(-1, amount(11));
        sdk().addCurrencyToWallet(2, 1, "shop", null, null, null);
        sdk().subtractItemFromInventory(10, 1, "use", null, null, null);
        // resetPlayerData restores both, undoing the +1 to currency 2 and the use of item 10.
        sdk().resetPlayerData();
        assertEquals(5, balance(2));
        assertEquals(1, amount(10));
        // Each reset sends the full state, both currencies and item 10 at its amount of 1, and all
        // reasons arrive in call order.
        settle();
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < sent("updatePlayerData").size(); i++) {
            JSONObject data = update(i);
            reasons.add(data.getString("reason"));
            if (data.getString("reason").startsWith("Reset")) {
                assertEquals(2, data.getJSONObject("wallet").getJSONArray("currencies").length());
                assertEquals(1, find(data.getJSONObject("inventory").getJSONArray("items"), 10, "amount"));
            }
        }
        assertEquals(asList("shop", "loot", "Reset Wallet", "Reset Inventory", "shop", "use", "Reset Player Data"), reasons);
    }

    @Test
    public void setUserIdKeepsIdAndProvider() throws Exception {
        sdk().setUserId("facebook", "u1");
        assertEquals("u1", sdk().getUserId());
        assertEquals("facebook", sdk().getUserProvider());
        // Setting a user id leaves the wallet at its initial values.
        assertEquals(100, balance(1));
    }
}
