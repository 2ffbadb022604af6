/*
 * Checks that a game-data answer replaces the default catalogue and reshapes the player's wallet,
 * and that shop and promotion lookups fail when they name a bundle the catalogue lacks.
 * respondGameData sets an answer whose currencies and items are fixed, while the caller supplies
 * its bundles, shop and promotions. currencyIds reads the currency ids from getSpilGameData and
 * walletIds reads them from the player profile. This lets the two sets be compared before and
 * after a request.
 */
package com.ixdanix.spilsdk.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GameDataTest extends SpilTestCase {

    /**
     * The currencies have ids 1 and 3 and leave out the default id 2, so a replaced catalogue is
     * easy to tell apart; the text ends with a comma so the caller's keys can follow it inside
     * data.
     */
    private static final String CURRENCIES = "\"currencies\":[{\"id\":1,\"name\":\"Coins\",\"initialValue\":100},"
       + "{\"id\":3,\"name\":\"Stars\",\"initialValue\":7}],\"items\":[{\"id\":1,\"name\":\"Sword\"}],";

    private void respondGameData(String rest) throws Exception {
        respond("requestGameData", "{\"name\":\"requestGameData\",\"type\":\"gameData\",\"data\":{" + CURRENCIES + rest + "}}");
    }

    private Set<Integer> currencyIds() throws Exception {
        JSONArray currencies = new JSONObject(sdk().getSpilGameData()).getJSONArray("currencies");
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < currencies.length(); i++) {
            ids.add(currencies.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private Set<Integer> walletIds() {
        return PlayerDataManager.getInstance(app()).getUserProfile().getWallet().getCurrenciesMap().keySet();
    }

    @Test
    public void requestGameDataReplacesDefaultAndWallet() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // Before any request the default catalogue holds currencies 1 and 2, and the wallet
        // matches it.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), currencyIds());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), walletIds());

        respondGameData("\"bundles\":[{\"id\":1,\"prices\":[{\"currencyId\":3,\"value\":2}]}],"
           + "\"shop\":[{\"name\":\"Main\",\"entries\":[{\"bundleId\":1}]}],\"promotions\":[]");
        sdk().requestGameData();
        settle();
        assertEquals(1, sent("requestGameData").size());
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), currencyIds());
        assertEquals(1, unity("GameDataAvailable").size());
        // After the answer the wallet drops currency 2 and gains currency 3, which starts at its
        // initialValue of 7.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), walletIds());
        assertEquals(7, PlayerDataManager.getInstance(app()).getUserProfile().getWallet().getCurrenciesMap().get(3).getCurrentBalance());
    }

    @Test
    public void shopAndPromotionsFailOnUnknownBundle() throws Exception {
        SpilGameDataManager manager = SpilGameDataManager.getInstance(app());
        assertTrue(manager.getShop().contains("Offers"));
        assertEquals("[]", manager.getPromotionsForShop());

        respondGameData("\"bundles\":[{\"id\":1}],\"shop\":[{\"name\":\"Main\",\"entries\":[{\"bundleId\":1},{\"bundleId\":9}]}],"
           + "\"promotions\":[{\"bundleId\":1,\"prices\":[{\"currencyId\":1,\"value\":5}]}]");
        sdk().requestGameData();
        settle();
        assertTrue(manager.getPromotionsForShop().contains("\"bundleId\":1"));
        // The shop lists bundle 9, which is not among the bundles, so getShop gives null, while
        // the promotion for bundle 1 still resolves.
        assertNull(manager.getShop());
        // After the failed shop load a second settle lets the follow-up work run: a LoadFailed
        // GameDataError reaches Unity and a second requestGameData goes out without another call
        // from the test.
        settle();
        assertEquals("LoadFailed", new JSONObject(unity("GameDataError").get(0)).getString("name"));
        assertEquals(2, sent("requestGameData").size());

        respondGameData("\"bundles\":[{\"id\":1}],\"shop\":[],\"promotions\":[{\"bundleId\":8}]");
        sdk().requestGameData();
        settle();
        // The promotion now names bundle 8, which is unknown, so getPromotionsForShop gives null
        // and a second GameDataError follows.
        assertNull(manager.getPromotionsForShop());
        assertEquals(2, unity("GameDataError").size());
    }
}
