package com.ixdanix.spilsdk.google.playgames;

import android.content.Context;

public class PlayGameServicesManager {
    private static PlayGameServicesManager instance;

    public static PlayGameServicesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayGameServicesManager();
        }
        return instance;
    }
}
