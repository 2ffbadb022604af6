package com.ixdanix.spilsdk.ads.dfp;

import android.content.Context;

import java.util.Map;

public class DFPManager {
    private static DFPManager instance;
    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;

    public static DFPManager getInstance() {
        if (instance == null) {
            instance = new DFPManager();
        }
        return instance;
    }

    public void startDFP(Context context, String adUnitId, Map<String, String> extras) {
    }

    public void requestDFPAd() {
    }

    public void showDFP(Context context) {
    }
}
