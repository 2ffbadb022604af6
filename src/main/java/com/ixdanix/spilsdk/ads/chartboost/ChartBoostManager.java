package com.ixdanix.spilsdk.ads.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Drives ChartBoost: keeps its app id and signature, caches its interstitials, rewarded videos and
 * more apps, and shows the one the game asked for last. At most one of the is...Enabled flags is
 * set: the one of the ad that showChartBoost will show.
 */
public class ChartBoostManager {

    private static final Object lock = new Object();
    private static volatile ChartBoostManager instance;

    private static final String NETWORK = "ChartBoost";
    private static final String LOCATION = "Default";
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";
    private static final String MORE_APPS = "moreApps";

    public boolean isInterstitialEnabled;
    public boolean isMoreAppsEnabled;
    public boolean isVideoEnabled;

    private Context context;

    /**
     * The ad type the game asked for last. Until it asks, this is the interstitial that
     * cacheChartBoostItems readies.
     */
    private String adType = INTERSTITIAL;
    private boolean videoCompleted;

    private final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            cached(INTERSTITIAL);
        }

        @Override
        public void didFailToLoadInterstitial(String location) {
            failed(INTERSTITIAL);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            getAdCallbacks().AdStart(INTERSTITIAL);
        }

        @Override
        public void didCloseInterstitial(String location) {
            getAdCallbacks().AdFinished(NETWORK, INTERSTITIAL, "close");
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            cached(VIDEO);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location) {
            failed(VIDEO);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            videoCompleted = false;
            getAdCallbacks().AdStart(VIDEO);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            videoCompleted = true;
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            getAdCallbacks().AdFinished(NETWORK, VIDEO, videoCompleted ? "close" : "dismiss");
        }

        @Override
        public void didCacheMoreApps(String location) {
            cached(MORE_APPS);
        }

        @Override
        public void didFailToLoadMoreApps(String location) {
            failed(MORE_APPS);
        }

        @Override
        public void didDisplayMoreApps(String location) {
            getAdCallbacks().AdStart(MORE_APPS);
        }

        @Override
        public void didCloseMoreApps(String location) {
            getAdCallbacks().AdFinished(NETWORK, MORE_APPS, "close");
        }
    };

    private ChartBoostManager() {
        Chartboost.setDelegate(delegate);
    }

    public static ChartBoostManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChartBoostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the app id and signature under the keys startChartBoost reads them from.
     */
    public void setupChartBoost(Context context, String appId, String appSignature) {
        LoggingUtil.v("Called ChartBoostManager.setupChartBoost(Context context, String appId, String appSignature)");

        this.context = context;
        SpilSdk.getInstance(context).getStorageUtil().putString("chartBoostAppId", appId);
        SpilSdk.getInstance(context).getStorageUtil().putString("chartBoostAppSignature", appSignature);
    }

    /**
     * Caches one ad of each type after the start, so that a later request is answered at once.
     */
    public void cacheChartBoostItems() {
        LoggingUtil.v("Called ChartBoostManager.cacheChartBoostItems()");

        Chartboost.cacheRewardedVideo(LOCATION);
        Chartboost.cacheMoreApps(LOCATION);
        Chartboost.cacheInterstitial(LOCATION);
    }

    /**
     * Asks ChartBoost for an ad of the given type: "interstitial", "moreApps" or else a video.
     * With the parental gate on, a click on the ad waits for the game's age check.
     */
    public void requestChartBoostAd(Context context, String adType, boolean parentalGate) {
        LoggingUtil.v("Called ChartBoostManager.requestChartBoostAd(Context context, String adType, boolean parentalGate)");

        this.context = context;
        this.adType = typeOf(adType);
        setEnabled(null);

        Chartboost.setShouldPauseClickForConfirmation(parentalGate);

        if (this.adType.equals(INTERSTITIAL)) {
            Chartboost.cacheInterstitial(LOCATION);
        } else if (this.adType.equals(MORE_APPS)) {
            Chartboost.cacheMoreApps(LOCATION);
        } else {
            Chartboost.cacheRewardedVideo(LOCATION);
        }
    }

    /**
     * Shows the ad of the type asked for last.
     */
    public void showChartBoost(Context context) {
        LoggingUtil.v("Called ChartBoostManager.showChartBoost(Context context)");

        this.context = context;
        String type = adType;
        setEnabled(null);

        if (type.equals(INTERSTITIAL)) {
            Chartboost.showInterstitial(LOCATION);
        } else if (type.equals(MORE_APPS)) {
            Chartboost.showMoreApps(LOCATION);
        } else {
            Chartboost.showRewardedVideo(LOCATION);
        }
    }

    /**
     * Only the ad of the type asked for is reported; the others were cached ahead.
     */
    private void cached(String type) {
        if (type.equals(adType)) {
            setEnabled(type);
            getAdCallbacks().AdAvailable(type);
        }
    }

    private void failed(String type) {
        if (type.equals(adType)) {
            setEnabled(null);
            getAdCallbacks().AdNotAvailable(type);
        }
    }

    private void setEnabled(String type) {
        isInterstitialEnabled = INTERSTITIAL.equals(type);
        isVideoEnabled = VIDEO.equals(type);
        isMoreAppsEnabled = MORE_APPS.equals(type);
    }

    private static String typeOf(String adType) {
        String type = adType.toLowerCase().trim();
        if (type.equals("interstitial")) {
            return INTERSTITIAL;
        } else if (type.equals("moreapps")) {
            return MORE_APPS;
        }
        return VIDEO;
    }

    private AdCallbacks getAdCallbacks() {
        return SpilSdk.getInstance(context).getAdCallbacks();
    }
}
