/*
 * Stand-in for the Chartboost ad SDK (not served by the registries). Once started, an ad that is
 * cached becomes available at once; showing it reports it displayed and then closed (completed
 * first for a rewarded video) to the delegate. Nothing is fetched or drawn.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    /** The app id and signature Chartboost was started with; null until startWithAppId. */
    public static String appId;
    public static String appSignature;

    /** Whether a click on an ad waits for the game's parental gate. */
    public static boolean shouldPauseClickForConfirmation;

    private static ChartboostDelegate delegate;

    /** Cached ads as "kind/location". */
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void setShouldPauseClickForConfirmation(boolean pause) {
        shouldPauseClickForConfirmation = pause;
    }

    public static void cacheInterstitial(String location) {
        if (cache("interstitial", location)) {
            delegate.didCacheInterstitial(location);
        } else {
            delegate.didFailToLoadInterstitial(location);
        }
    }

    public static void showInterstitial(String location) {
        if (cached.remove("interstitial/" + location)) {
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
        } else {
            delegate.didFailToLoadInterstitial(location);
        }
    }

    public static void cacheRewardedVideo(String location) {
        if (cache("rewardedVideo", location)) {
            delegate.didCacheRewardedVideo(location);
        } else {
            delegate.didFailToLoadRewardedVideo(location);
        }
    }

    public static void showRewardedVideo(String location) {
        if (cached.remove("rewardedVideo/" + location)) {
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 0);
            delegate.didCloseRewardedVideo(location);
        } else {
            delegate.didFailToLoadRewardedVideo(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (cache("moreApps", location)) {
            delegate.didCacheMoreApps(location);
        } else {
            delegate.didFailToLoadMoreApps(location);
        }
    }

    public static void showMoreApps(String location) {
        if (cached.remove("moreApps/" + location)) {
            delegate.didDisplayMoreApps(location);
            delegate.didCloseMoreApps(location);
        } else {
            delegate.didFailToLoadMoreApps(location);
        }
    }

    /** Only a started Chartboost can cache an ad. */
    private static boolean cache(String kind, String location) {
        if (appId == null) {
            return false;
        }
        cached.add(kind + "/" + location);
        return true;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
