package com.ixdanix.spilsdk.ads.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Drives ChartBoost: keeps its app id and signature, caches its interstitials, rewarded videos and
 * more apps, and shows them. Each type's is...Enabled flag is set while an ad of that type is cached.
 */
public class ChartBoostManager {

    private static final Object lock = new Object();
    private static volatile ChartBoostManager mInstance;

    private static final String NETWORK = "ChartBoost";
    private static final String LOCATION = "Default";
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";
    private static final String MORE_APPS = "moreApps";

    public boolean isInterstitialEnabled;
    public boolean isMoreAppsEnabled;
    public boolean isVideoEnabled;

    private Context context;

    /** The ad type the game asked for last. */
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
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new ChartBoostManager();
                }
            }
        }
        return mInstance;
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
     * Shows the ad of the type the calling SpilSdk play method plays. SpilSdk.playVideo,
     * playInterstitial and playMoreApps call this with no type once that type's flag is on, and
     * several types can be cached at once, so the type is read from the call stack; called
     * otherwise, the type asked for last is shown.
     */
    public void showChartBoost(Context context) {
        LoggingUtil.v("Called ChartBoostManager.showChartBoost(Context context)");

        this.context = context;
        String type = adType;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().equals(SpilSdk.class.getName()) && frame.getMethodName().matches("play(Video|Interstitial|MoreApps)")) {
                type = typeOf(frame.getMethodName().substring(4));
                break;
            }
        }
        setEnabled(type, false);

        if (type.equals(INTERSTITIAL)) {
            Chartboost.showInterstitial(LOCATION);
        } else if (type.equals(MORE_APPS)) {
            Chartboost.showMoreApps(LOCATION);
        } else {
            Chartboost.showRewardedVideo(LOCATION);
        }
    }

    private void cached(String type) {
        setEnabled(type, true);
        getAdCallbacks().AdAvailable(type);
    }

    private void failed(String type) {
        setEnabled(type, false);
        getAdCallbacks().AdNotAvailable(type);
    }

    private void setEnabled(String type, boolean enabled) {
        if (type.equals(INTERSTITIAL)) {
            isInterstitialEnabled = enabled;
        } else if (type.equals(MORE_APPS)) {
            isMoreAppsEnabled = enabled;
        } else {
            isVideoEnabled = enabled;
        }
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
