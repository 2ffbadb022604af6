/*
 * Stand-in for the Chartboost ad SDK (not served by the registries): the delegate that the
 * Chartboost stand-in tells about each ad's caching, display and closing.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didCacheMoreApps(String location) {
    }

    public void didFailToLoadMoreApps(String location) {
    }

    public void didDisplayMoreApps(String location) {
    }

    public void didCloseMoreApps(String location) {
    }
}
