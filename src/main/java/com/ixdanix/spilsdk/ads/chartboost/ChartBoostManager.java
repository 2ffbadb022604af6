package com.ixdanix.spilsdk.ads.chartboost;

import android.content.Context;

public class ChartBoostManager {
    private static ChartBoostManager instance;
    public boolean isInterstitialEnabled;
    public boolean isMoreAppsEnabled;
    public boolean isVideoEnabled;

    public static ChartBoostManager getInstance() {
        if (instance == null) {
            instance = new ChartBoostManager();
        }
        return instance;
    }

    public void setupChartBoost(Context context, String appId, String appSignature) {
    }

    public void cacheChartBoostItems() {
    }

    public void requestChartBoostAd(Context context, String adType, boolean parentalGate) {
    }

    public void showChartBoost(Context context) {
    }
}
