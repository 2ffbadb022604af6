package com.ixdanix.spilsdk.ads.fyber;

import android.content.Context;

import java.util.Map;

public class FyberManager {
    private static FyberManager instance;
    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;

    public static FyberManager getInstance() {
        if (instance == null) {
            instance = new FyberManager();
        }
        return instance;
    }

    public void setNotifyUserOnReward(boolean notify) {
    }

    public void startFyber(Context context, String appId, String securityToken, Map<String, String> extras) {
    }

    public void requestFyberAd(Context context, String adType) {
    }

    public void showFyber(Context context) {
    }
}
