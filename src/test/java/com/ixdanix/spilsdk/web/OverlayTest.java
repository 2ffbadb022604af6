/*
 * Tests the daily-bonus and splash-screen overlays. A request event answered with action show
 * opens a dialog whose WebView loads the answer's URL and exposes a SpilSDK script interface.
 * Through it the page sends events whose reward answers are granted, and closes the overlay, which
 * is reported to Unity. Answers with notAvailable or a reward error, and requests that fail to
 * reach the backend, each get their own callback.
 */
package com.ixdanix.spilsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OverlayTest extends SpilTestCase {

    private static final String PAGE = "https://games.events.ixdanix.test/overlay/page.html";

    /**
     * data is inserted as raw JSON, so callers pass an object literal, not a quoted string.
     */
    private void answer(String event, String type, String action, String data) throws Exception {
        respond(event, "{\"name\":\"" + event + "\",\"type\":\"" + type + "\",\"action\":\"" + action + "\",\"data\":" + data + "}");
    }

    /**
     * The overlay's WebView is the first child of the dialog's content view.
     */
    private WebView page(Dialog dialog) {
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The daily bonus page opens, its event reaches the backend, the collect answer is granted, closing is told. */
    @Test
    public void dailyBonusOpensCollectsAndCloses() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        answer("requestDailyBonus", "overlay", "show", "{\"url\":\"" + PAGE + "\"}");
        sdk().requestDailyBonus();
        settle();
        assertEquals(1, unity("DailyBonusOpen").size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PAGE, shadowOf(page(dialog)).getLastLoadedUrl());
        // The object registered under the name SpilSDK; calling its methods here stands for what
        // the page's script would do.
        WebManager.OverlayInterface js = (WebManager.OverlayInterface) shadowOf(page(dialog)).getJavascriptInterface("SpilSDK");

        answer("collectDailyBonus", "reward", "collect", "{\"collectibles\":[{\"id\":1,\"type\":\"CURRENCY\",\"amount\":25},"
           + "{\"id\":4,\"type\":\"ITEM\",\"amount\":2},{\"id\":\"badge\",\"type\":\"EXTERNAL\",\"amount\":1}]}");
        // The page's JSON argument becomes the posted event's customData, checked as day 3 below.
        js.sendEvent("collectDailyBonus", "{\"day\":3}");
        settle();
        assertEquals(3, new JSONObject(sent("collectDailyBonus").get(0).form.get("customData")).getInt("day"));
        JSONArray rewards = new JSONObject(unity("DailyBonusReward").get(0)).getJSONArray("data");
        // All three collectibles reach Unity, CURRENCY and ITEM included, unlike a token claim,
        // which reports only EXTERNAL ones.
        assertEquals(3, rewards.length());
        assertEquals(25, rewards.getJSONObject(0).getInt("amount"));
        // Starting balance 100 plus the 25 collected gives 125.
        assertEquals(125, PlayerDataManager.getInstance(app()).getUserProfile().getWallet().getCurrenciesMap().get(1).getCurrentBalance());

        // The close call from the page hides the dialog and tells Unity DailyBonusClosed.
        js.close();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(1, unity("DailyBonusClosed").size());
    }

    /** notAvailable, a reward error answer and a failed request each give their daily bonus callback. */
    @Test
    public void dailyBonusNotAvailableAndErrors() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        answer("requestDailyBonus", "overlay", "notAvailable", "{}");
        sdk().requestDailyBonus();
        settle();
        assertEquals(1, unity("DailyBonusNotAvailable").size());
        // notAvailable opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        answer("collectDailyBonus", "reward", "error", "{}");
        // collectDailyBonus is sent straight from the SDK here, with no page open, and its error
        // answer becomes DailyBonusServerError.
        sdk().trackSpecialEvent("collectDailyBonus", new JSONObject());
        settle();
        assertEquals("DailyBonusServerError", new JSONObject(unity("DailyBonusError").get(0)).getString("name"));

        offline();
        sdk().requestDailyBonus();
        settle();
        // Index 1 because the server error above is entry 0; a request that cannot reach the
        // backend is a DailyBonusLoadError.
        assertEquals("DailyBonusLoadError", new JSONObject(unity("DailyBonusError").get(1)).getString("name"));
    }

    /** The splash screen opens, closes with the back button, and reports not available and a failed request. */
    @Test
    public void splashScreenOpensClosesOrFails() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // The event name is requestSplashscreen, with a lower-case s, unlike the SDK method.
        answer("requestSplashscreen", "overlay", "show", "{\"url\":\"" + PAGE + "\"}");
        sdk().requestSplashScreen();
        settle();
        assertEquals(1, unity("SplashScreenOpen").size());
        // The back button closes the overlay just as the page's close call does.
        ShadowDialog.getLatestDialog().onBackPressed();
        settle();
        assertEquals(1, unity("SplashScreenClosed").size());
        // The splash screen uses its own callbacks, never the daily-bonus ones.
        assertTrue(unity("DailyBonusOpen").isEmpty());

        answer("requestSplashscreen", "overlay", "notAvailable", "{}");
        sdk().requestSplashScreen();
        settle();
        assertEquals(1, unity("SplashScreenNotAvailable").size());

        offline();
        sdk().requestSplashScreen();
        settle();
        assertEquals("SplashScreenLoadError", new JSONObject(unity("SplashScreenError").get(0)).getString("name"));
    }
}
