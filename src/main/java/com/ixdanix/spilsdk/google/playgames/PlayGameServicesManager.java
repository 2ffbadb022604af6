package com.ixdanix.spilsdk.google.playgames;

import android.content.Context;

/**
 * The SDK's handle on Google Play Game Services: the single instance that SpilSdk creates and
 * hands out through getPlayGameServices(); it has no other members.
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
