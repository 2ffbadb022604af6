/*
 * Reads the SDK's own settings as single values through ConfigManager.getConfigValue, so each
 * value comes from the stored server config or, before one arrives, from the bundled default
 * asset. Every getter reads afresh on each call and wraps the values in a small holder whose
 * fields never change; a missing key gives a null field. One process-wide instance is created
 * lazily under double-checked locking.
 */
package com.ixdanix.spilsdk.config.spil;

import android.content.Context;

import com.ixdanix.spilsdk.config.ConfigManager;

/**
 * Reads the SDK's own settings from the game config: the backend sub domain, debug mode and
 * the ChartBoost and Adjust keys.
 */
public class SpilConfigManager {

    /**
     * This is the Context given to the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context context;

    /**
     * It is volatile so that the unlocked check in getInstance sees a fully constructed instance.
     */
    private static volatile SpilConfigManager mInstance = null;

    private static final Object lock = new Object();

    private SpilConfigManager(Context context) {
        this.context = context;
    }

    public static SpilConfigManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SpilConfigManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The "debugMode" value of the config, false when not set.
     */
    public boolean isDebugModeEnabled() {
        // parseBoolean is true only for "true" in any case; null or any other text gives false, so
        // "1" gives false.
        return Boolean.parseBoolean(getValue("debugMode"));
    }

    public Spil getSpil() {
        // A new holder is built on each call, so a config update shows on the next call, while a
        // held Spil keeps its old value.
        return new Spil(getValue("subDomain"));
    }

    public Chartboost getChartboost() {
        // The two keys are read independently, so either one can be null while the other is set.
        return new Chartboost(getValue("chartBoostAppId"), getValue("chartBoostAppSignature"));
    }

    public Adjust getAdjust() {
        return new Adjust(getValue("adjustAppToken"));
    }

    private String getValue(String key) {
        // This returns null when there is no config or the key is missing or JSON null; a
        // non-string value comes back as its text, so true becomes "true".
        return ConfigManager.getConfigValue(key, context);
    }

    /**
     * The backend settings.
     */
    public static class Spil {
        private final String subDomain;

        Spil(String subDomain) {
            this.subDomain = subDomain;
        }

        public String getSubDomain() {
            return subDomain;
        }
    }

    /**
     * The ChartBoost keys.
     */
    public static class Chartboost {
        private final String appId;
        private final String appSignature;

        Chartboost(String appId, String appSignature) {
            this.appId = appId;
            this.appSignature = appSignature;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSignature() {
            return appSignature;
        }
    }

    /**
     * The Adjust key.
     */
    public static class Adjust {
        private final String appToken;

        Adjust(String appToken) {
            this.appToken = appToken;
        }

        public String getAppToken() {
            return appToken;
        }
    }
}
