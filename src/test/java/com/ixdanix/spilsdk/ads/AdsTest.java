/*
 * Checks what the SDK's advertising layer reports to Unity by driving SpilSdk with provider
 * setups, config answers and play calls, then comparing the AdAvailable, AdNotAvailable, AdStart
 * and AdFinished payloads Unity received. Each test starts from a launched SpilUnityActivity with
 * the static fields of the Chartboost and Adjust classes cleared. Calls such as requestAd and
 * playVideo are checked without settle, so their messages must arrive on the calling thread.
 * Config, advertisementInit and reward video answers come from the backend and need settle first.
 */
package com.ixdanix.spilsdk.ads;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Chartboost;
import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends SpilTestCase {

    /**
     * Payloads are compared as exact JSON text, so key order and spacing must match what the SDK
     * sends.
     */
    private static final String VIDEO = "{\"type\":\"video\"}";
    private static final String INTERSTITIAL = "{\"type\":\"interstitial\"}";
    private static final String MORE_APPS = "{\"type\":\"moreApps\"}";

    /**
     * The launched activity, kept so a test can pause and resume it.
     */
    private ActivityController<SpilUnityActivity> game;

    @Before
    public void startGame() {
        // The stand-ins live outside the SDK's packages, so the harness does not reset them.
        Chartboost.appId = null;
        Adjust.config = null;
        Adjust.resumed = false;
        game = launch(new Intent(app(), SpilUnityActivity.class));
    }

    @Test
    public void adjustStartsWithTheConfigTokenAndFollowsTheActivity() throws Exception {
        // With debugMode true, Adjust is expected to start in the sandbox environment.
        respond("requestConfig", "{\"type\":\"config\",\"data\":{\"adjustAppToken\":\"adj1\",\"debugMode\":true}}");
        sdk().requestConfig();
        settle();
        // startAdjust runs after settle so the config answer has already been stored.
        sdk().startAdjust();
        assertEquals("adj1", Adjust.config.appToken);
        assertEquals("sandbox", Adjust.config.environment);
        // Pausing and resuming the activity must reach the Adjust resumed flag.
        game.pause();
        assertFalse(Adjust.resumed);
        game.resume();
        assertTrue(Adjust.resumed);
    }

    /**
     * Builds the AdFinished payload with keys in the order network, type, reason: finished("DFP",
     * "interstitial", "close") gives {"network":"DFP","type":"interstitial","reason":"close"}.
     */
    private static String finished(String network, String type, String reason) {
        return "{\"network\":\"" + network + "\",\"type\":\"" + type + "\",\"reason\":\"" + reason + "\"}";
    }

    @Test
    public void advertisementInitStartsEachProvider() throws Exception {
        respond("advertisementInit", "{\"name\":\"advertisementInit\",\"type\":\"advertisement\",\"action\":\"init\",\"data\":"
           + "{\"providers\":{\"DFP\":{\"adUnitId\":\"/1/game\",\"targeting\":{\"age\":\"7\"}},"
           + "\"Fyber\":{\"appId\":\"fy1\",\"securityToken\":\"tok\",\"targeting\":{}},"
           + "\"ChartBoost\":{\"appId\":\"cb1\",\"appSignature\":\"sig1\"}}}}");
        sdk().requestAdvertisementInit();
        settle();
        // Exactly one request, so the launch itself sent no advertisementInit.
        assertEquals(1, sent("advertisementInit").size());
        assertEquals("cb1", Chartboost.appId);
        assertEquals("sig1", Chartboost.appSignature);
        // ChartBoost reports its three types in the order video, more apps, interstitial.
        assertEquals(asList(VIDEO, MORE_APPS, INTERSTITIAL), unity("AdAvailable"));
    }

    @Test
    public void startChartBoostNeedsAppIdAndSignature() throws Exception {
        // The launch ran startChartBoost with nothing stored and no config values.
        assertNull(Chartboost.appId);
        // Without an app id, a ChartBoost request is answered at once with AdNotAvailable.
        sdk().requestAd("ChartBoost", "interstitial", false);
        assertEquals(asList(INTERSTITIAL), unity("AdNotAvailable"));

        respond("requestConfig", "{\"type\":\"config\",\"data\":{\"chartBoostAppId\":\"cbc\",\"chartBoostAppSignature\":\"sigc\"}}");
        sdk().requestConfig();
        settle();
        // With nothing set up by hand, startChartBoost uses the config values.
        sdk().startChartBoost();
        assertEquals("cbc", Chartboost.appId);
        assertEquals(asList(VIDEO, MORE_APPS, INTERSTITIAL), unity("AdAvailable"));

        // Values given to setupChartBoost win over the config on the next start.
        sdk().setupChartBoost("cb2", "sig2");
        sdk().startChartBoost();
        assertEquals("cb2", Chartboost.appId);
    }

    @Test
    public void requestedAdsPlay() {
        sdk().startFyber("fy1", "tok", null);
        sdk().setupChartBoost("cb1", "sig1");
        sdk().startChartBoost();
        sdk().startDFP("/1/game", null);
        // Drops what the starts sent, so the asserts see only the requests and plays below.
        com.unity3d.player.UnityPlayer.messages.clear();

        // Each ChartBoost type cached at the start plays; a request of another type keeps it.
        sdk().requestMoreApps();
        sdk().playInterstitial();
        sdk().playVideo();
        sdk().playMoreApps();
        // A Fyber interstitial waits while a video is requested and played.
        sdk().requestAd("Fyber", "interstitial", false);
        sdk().requestAd("Fyber", "video", false);
        sdk().playVideo();
        sdk().playInterstitial();
        sdk().requestAd("DFP", "interstitial", false);
        assertEquals(asList(MORE_APPS, INTERSTITIAL, VIDEO, INTERSTITIAL), unity("AdAvailable"));
        // AdStart and AdFinished line up one to one: six plays, each started and then closed with
        // the same provider and type.
        assertEquals(asList(INTERSTITIAL, VIDEO, MORE_APPS, VIDEO, INTERSTITIAL, INTERSTITIAL), unity("AdStart"));
        assertEquals(asList(finished("ChartBoost", "interstitial", "close"), finished("ChartBoost", "video", "close"),
           finished("ChartBoost", "moreApps", "close"), finished("Fyber", "video", "close"),
           finished("Fyber", "interstitial", "close"), finished("DFP", "interstitial", "close")), unity("AdFinished"));

        // Each ad shows once.
        sdk().playVideo();
        sdk().playInterstitial();
        sdk().playMoreApps();
        // Replaying every type adds no AdFinished, so the total stays at the six above.
        assertEquals(6, unity("AdFinished").size());
        // Passing true as the third argument turns on Chartboost's pause for click confirmation.
        sdk().requestAd("ChartBoost", "interstitial", true);
        assertTrue(Chartboost.shouldPauseClickForConfirmation);
    }

    @Test
    public void requestRewardVideoPlaysTheServedProvider() throws Exception {
        sdk().startFyber("fy1", "tok", null);
        respond("requestRewardVideo", "{\"name\":\"requestRewardVideo\",\"type\":\"advertisement\",\"action\":\"show\","
           + "\"data\":{\"provider\":\"Fyber\",\"adType\":\"video\"}}");
        sdk().requestRewardVideo();
        settle();
        // The served provider and type make a video from that provider available.
        assertEquals(asList(VIDEO), unity("AdAvailable"));
        sdk().playVideo();
        assertEquals(asList(finished("Fyber", "video", "close")), unity("AdFinished"));

        // An answer with no provider, and then an HTTP 500, each end in AdNotAvailable with type
        // rewardVideo.
        respond("requestRewardVideo", "{\"name\":\"requestRewardVideo\",\"type\":\"advertisement\",\"action\":\"show\",\"data\":{}}");
        sdk().requestRewardVideo();
        settle();
        status("requestRewardVideo", 500);
        sdk().requestRewardVideo();
        settle();
        assertEquals(asList("{\"type\":\"rewardVideo\"}", "{\"type\":\"rewardVideo\"}"), unity("AdNotAvailable"));
    }

    @Test
    public void toastOnlyWhenAskedFor() {
        sdk().startFyber("fy1", "tok", null);
        sdk().showToastOnVideoReward(false);
        sdk().requestAd("Fyber", "video", false);
        sdk().playVideo();
        // No toast after a video reward while the toast is off.
        assertNull(ShadowToast.getLatestToast());

        sdk().showToastOnVideoReward(true);
        sdk().requestAd("Fyber", "interstitial", false);
        // Even with the toast on, an interstitial shows none; only a rewarded video does.
        sdk().playInterstitial();
        assertNull(ShadowToast.getLatestToast());
        sdk().requestAd("Fyber", "video", false);
        sdk().playVideo();
        assertEquals("Video reward received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestAdClearsFlagsAndMatchesProviders() {
        sdk().startFyber("fy1", "tok", null);
        sdk().requestAd("Fyber", "video", false);
        // An unknown provider requests nothing but still clears the video flags.
        sdk().requestAd("Unknown", "video", false);
        sdk().playVideo();
        assertEquals(emptyList(), unity("AdStart"));

        // Provider and type are matched ignoring case and surrounding spaces.
        sdk().requestAd(" fYBER ", "VIDEO ", false);
        sdk().playVideo();
        assertEquals(asList(VIDEO), unity("AdStart"));
    }

    @Test
    public void dfpVideoRequestThatFailsToLoadPlaysNoOtherInterstitial() {
        sdk().setupChartBoost("cb1", "sig1");
        sdk().startChartBoost();
        // An empty ad unit id makes the DFP request fail to load; a ChartBoost interstitial is
        // ready, yet nothing finishes.
        sdk().startDFP("", null);
        sdk().requestAd("DFP", "video", false);
        assertEquals(emptyList(), unity("AdFinished"));
    }

    @Test
    public void playInterstitialPrefersDfpThenChartBoostThenFyber() {
        sdk().startFyber("fy1", "tok", null);
        sdk().requestAd("Fyber", "interstitial", false);
        sdk().setupChartBoost("cb1", "sig1");
        sdk().startChartBoost();
        sdk().startDFP("/1/game", null);
        // A DFP request plays at once, ahead of the ChartBoost and Fyber interstitials waiting.
        sdk().requestAd("DFP", "video", false);
        // Each playInterstitial plays the next one waiting, so three calls finish DFP, then
        // ChartBoost, then Fyber.
        sdk().playInterstitial();
        sdk().playInterstitial();
        sdk().playInterstitial();
        assertEquals(asList(finished("DFP", "interstitial", "close"), finished("ChartBoost", "interstitial", "close"),
           finished("Fyber", "interstitial", "close")), unity("AdFinished"));
    }
}
