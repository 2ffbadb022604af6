/*
 * Keeps a single DFP interstitial: startDFP builds the ad and a reusable request carrying the
 * targeting extras, requestDFPAd loads it, and showDFP shows it when loaded. One shared listener
 * reports loading, failure, opening and closing to the SDK's AdCallbacks and sets
 * isInterstitialEnabled only once a load succeeds. The ad callbacks use the context given last to
 * startDFP or showDFP.
 */
package com.ixdanix.spilsdk.ads.dfp;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.Map;

/**
 * Drives DFP: sets up its interstitial with the ad unit id and key targeting, loads and shows
 * it. isInterstitialEnabled is set while a loaded interstitial waits to be shown.
 */
public class DFPManager {

    private static final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile DFPManager mInstance;

    private static final String NETWORK = "DFP";
    private static final String INTERSTITIAL = "interstitial";

    public boolean isInterstitialEnabled;
    /**
     * Cleared by showDFP together with the interstitial flag; nothing in this class sets it true.
     */
    public boolean isVideoEnabled;

    private Context context;
    private PublisherInterstitialAd interstitialAd;
    private PublisherAdRequest adRequest;

    /**
     * Registered on every interstitial startDFP creates, so each load, open and close flows
     * through these four methods.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            isInterstitialEnabled = true;
            getAdCallbacks().AdAvailable(INTERSTITIAL);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LoggingUtil.d("DFP interstitial failed to load, error code " + errorCode);
            isInterstitialEnabled = false;
            getAdCallbacks().AdNotAvailable(INTERSTITIAL);
        }

        @Override
        public void onAdOpened() {
            getAdCallbacks().AdStart(INTERSTITIAL);
        }

        @Override
        public void onAdClosed() {
            getAdCallbacks().AdFinished(NETWORK, INTERSTITIAL, "close");
        }
    };

    private DFPManager() {
    }

    public static DFPManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new DFPManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets up the interstitial for the ad unit, and the request with the key targeting extras.
     */
    public void startDFP(Context context, String adUnitId, Map<String, String> extras) {
        LoggingUtil.v("Called DFPManager.startDFP(Context context, String adUnitId, Map<String, String> extras)");

        this.context = context;
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                builder.addCustomTargeting(extra.getKey(), extra.getValue());
            }
        }
        // Built once here and reused by every requestDFPAd until the next startDFP.
        adRequest = builder.build();

        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(adListener);
        LoggingUtil.d("DFP started with ad unit " + adUnitId + " and targeting " + extras);
    }

    /**
     * Loads an interstitial.
     */
    public void requestDFPAd() {
        LoggingUtil.v("Called DFPManager.requestDFPAd()");

        // Cleared before loading, so the flag stays false until onAdLoaded reports the new
        // interstitial.
        isInterstitialEnabled = false;
        // startDFP must have run first; otherwise the game hears AdNotAvailable at once instead of
        // waiting for a load.
        if (interstitialAd == null) {
            LoggingUtil.e("DFP has not been started");
            getAdCallbacks().AdNotAvailable(INTERSTITIAL);
            return;
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the loaded interstitial. Without one it only logs: its request has reported
     * AdNotAvailable already.
     */
    public void showDFP(Context context) {
        LoggingUtil.v("Called DFPManager.showDFP(Context context)");

        this.context = context;
        // Both flags are cleared even when nothing is shown, so the game needs a new requestDFPAd
        // and AdAvailable before playing again.
        isInterstitialEnabled = false;
        isVideoEnabled = false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            LoggingUtil.d("showDFP called but no DFP interstitial is loaded");
        }
    }

    private AdCallbacks getAdCallbacks() {
        // Uses the context stored last by startDFP or showDFP; requestDFPAd does not set it.
        return SpilSdk.getInstance(context).getAdCallbacks();
    }
}
