package com.ixdanix.spilsdk.config.spil;

import android.content.Context;

public class SpilConfigManager {
    private static SpilConfigManager instance;

    public static SpilConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpilConfigManager();
        }
        return instance;
    }

    public boolean isDebugModeEnabled() {
        return false;
    }

    public Spil getSpil() {
        return new Spil();
    }

    public Chartboost getChartboost() {
        return new Chartboost();
    }

    public Adjust getAdjust() {
        return new Adjust();
    }

    public static class Spil {
        public String getSubDomain() {
            return "games";
        }
    }

    public static class Chartboost {
        public String getAppId() {
            return null;
        }

        public String getAppSignature() {
            return null;
        }
    }

    public static class Adjust {
        public String getAppToken() {
            return null;
        }
    }
}
