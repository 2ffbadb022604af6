package com.ixdanix.spilsdk.google.playgames;

import android.content.Context;

/**
 * The SDK's handle on Google Play Game Services. Nothing is asked of it yet.
 */
public class PlayGameServicesManager {
    private static volatile PlayGameServicesManager mInstance;
    private static final Object lock = new Object();

    private PlayGameServicesManager() {
    }

    public static PlayGameServicesManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new PlayGameServicesManager();
                }
            }
        }
        return mInstance;
    }
}
