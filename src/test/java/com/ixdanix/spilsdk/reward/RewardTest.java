/*
 * Tests the reward-token claim flow. A claim posts a claimToken event whose customData carries the
 * token and the reward type. When the backend accepts the claim, CURRENCY and ITEM rewards are
 * added to the player's wallet and inventory, and the EXTERNAL rewards are passed to Unity as
 * RewardTokenClaimed. A refused claim is reported as RewardTokenClaimFailed instead. Launching
 * with a deep link that has a token query parameter starts a claim on its own, while a link
 * without one does not.
 */
package com.ixdanix.spilsdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RewardTest extends SpilTestCase {

    /**
     * Start of every claimToken answer up to the data value; each test appends the data object
     * plus one extra closing brace for this outer object, hence the "}}" endings.
     */
    private static final String CLAIM = "{\"name\":\"claimToken\",\"type\":\"reward\",\"action\":\"claim\",\"data\":";

    /**
     * customData reaches the backend as one URL-decoded form field holding JSON text, so it is
     * parsed again to read single keys; index picks the request in sending order.
     */
    private JSONObject customData(String event, int index) throws Exception {
        return new JSONObject(sent(event).get(index).form.get("customData"));
    }

    /** A claimed token's CURRENCY and ITEM rewards are granted, only its EXTERNAL one reaches Unity; a refused token gives its message. */
    @Test
    public void claimTokenTellsExternalRewardOrFailure() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        respond("claimToken", CLAIM + "{\"success\":true,\"rewardType\":\"deeplink\",\"reward\":["
           + "{\"id\":1,\"type\":\"CURRENCY\",\"amount\":50},{\"id\":2,\"type\":\"ITEM\",\"amount\":1},"
           + "{\"id\":\"gold_pack\",\"type\":\"EXTERNAL\",\"amount\":3}]}}");
        sdk().claimToken("tok1", "deeplink");
        settle();
        assertEquals("tok1", customData("claimToken", 0).getString("token"));
        assertEquals("deeplink", customData("claimToken", 0).getString("rewardType"));
        JSONObject claimed = new JSONObject(unity("RewardTokenClaimed").get(0));
        assertEquals("deeplink", claimed.getString("rewardType"));
        JSONArray rewards = claimed.getJSONArray("data");
        assertEquals(1, rewards.length());
        assertEquals("gold_pack", rewards.getJSONObject(0).getString("externalId"));
        assertEquals(3, rewards.getJSONObject(0).getInt("amount"));
        UserProfile profile = PlayerDataManager.getInstance(app()).getUserProfile();
        // Both this test and the daily-bonus test imply a starting balance of 100 for currency 1
        // (125 after 25 there), so granting 50 here gives 150.
        assertEquals(150, profile.getWallet().getCurrenciesMap().get(1).getCurrentBalance());
        assertEquals(1, profile.getInventory().getItemsMap().get(2).getAmount());

        // The same token is claimed again, this time with a refusal answer, to check the failure
        // path after a success.
        respond("claimToken", CLAIM + "{\"success\":false,\"rewardType\":\"deeplink\",\"error\":\"Token already used\"}}");
        sdk().claimToken("tok1", "deeplink");
        settle();
        // Still one claimed message: a refusal adds nothing to RewardTokenClaimed.
        assertEquals(1, unity("RewardTokenClaimed").size());
        JSONObject failed = new JSONObject(unity("RewardTokenClaimFailed").get(0));
        // The name is fixed as RewardServerError, while the message is the server's own error text
        // passed through.
        assertEquals("RewardServerError", failed.getString("name"));
        assertEquals("Token already used", failed.getString("message"));
    }

    /** Text ids are external ids, numbers ids; unknown types are skipped; no EXTERNAL reward, no news. */
    @Test
    public void claimAnswerRules() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // One answer mixes a text-id EXTERNAL, a number-id EXTERNAL and a BUNDLE entry, so that
        // all three rules are checked at once.
        respond("claimToken", CLAIM + "{\"success\":true,\"rewardType\":\"pushnotification\",\"reward\":["
           + "{\"id\":\"ext\",\"type\":\"EXTERNAL\",\"amount\":1},{\"id\":7,\"type\":\"EXTERNAL\",\"amount\":2},"
           + "{\"id\":3,\"type\":\"BUNDLE\",\"amount\":1}]}}");
        sdk().claimToken("tok2", "pushnotification");
        settle();
        JSONArray rewards = new JSONObject(unity("RewardTokenClaimed").get(0)).getJSONArray("data");
        // Two entries, both EXTERNAL; the BUNDLE one is dropped.
        assertEquals(2, rewards.length());
        assertEquals("ext", rewards.getJSONObject(0).getString("externalId"));
        // A numeric id stays under id and gets no externalId; only the text id became externalId
        // above.
        assertEquals(7, rewards.getJSONObject(1).getInt("id"));
        assertFalse(rewards.getJSONObject(1).has("externalId"));

        // An answer with only a CURRENCY reward has nothing external to report.
        respond("claimToken", CLAIM + "{\"success\":true,\"rewardType\":\"deeplink\",\"reward\":["
           + "{\"id\":1,\"type\":\"CURRENCY\",\"amount\":5}]}}");
        sdk().claimToken("tok3", "deeplink");
        settle();
        // The count is still 1 from the first claim, so this claim sent no RewardTokenClaimed.
        assertEquals(1, unity("RewardTokenClaimed").size());
    }

    /** Launching the game with a deep link claims the link's token as a deep-link reward. */
    @Test
    public void deepLinkLaunchClaimsToken() throws Exception {
        // Here claimToken is never called; the token comes from the launch intent's data URI, and
        // the reward type is set to deeplink.
        launch(new Intent(app(), SpilUnityActivity.class).setData(Uri.parse("https://games.ixdanix.test/invite?token=tok9")));
        assertEquals(1, sent("claimToken").size());
        assertEquals("tok9", customData("claimToken", 0).getString("token"));
        assertEquals("deeplink", customData("claimToken", 0).getString("rewardType"));
    }

    /** A launch without a link, or a link without a token, claims nothing. */
    @Test
    public void noTokenNoClaim() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // The link is handed to DeepLinkManager directly; it has a query string but no token
        // parameter.
        DeepLinkManager.processDeepLink(app(), "https://games.ixdanix.test/invite?ref=friend");
        settle();
        assertTrue(sent("claimToken").isEmpty());
    }
}
