/*
 * Holds one public on/off switch per server request the SDK can make, each true until the game
 * sets it false; every use… method returns its field unchanged, so a change takes effect for the
 * next check.
 */
package com.ixdanix.spilsdk;

/**
 * Switches for the SDK's server requests. Every request is on unless the game turns it off.
 */
public class SpilSDKSettings {

    /**
     * The game may write these fields directly instead of going through the getters below.
     */
    public boolean advertisementInitRequest = true;
    public boolean configRequest = true;
    public boolean packagesRequest = true;
    public boolean gameDataRequest = true;
    public boolean playerDataRequest = true;
    public boolean gameStateRequest = true;

    public boolean useAdvertisementInitRequest() {
        return advertisementInitRequest;
    }

    public boolean useConfigRequest() {
        return configRequest;
    }

    public boolean usePackagesRequest() {
        return packagesRequest;
    }

    public boolean useGameDataRequest() {
        return gameDataRequest;
    }

    public boolean usePlayerDataRequest() {
        return playerDataRequest;
    }

    public boolean useGameStateRequest() {
        return gameStateRequest;
    }
}
