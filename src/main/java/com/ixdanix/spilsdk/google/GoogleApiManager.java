package com.ixdanix.spilsdk.google;

import android.content.Context;

public class GoogleApiManager {
    private static GoogleApiManager instance;

    public static GoogleApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleApiManager();
        }
        return instance;
    }

    public void connectDynamicLinkApi(OnGoogleApiConnection callback) {
    }
}
