package com.ixdanix.spilsdk.ads;

/**
 * Listener for the news about ads, for games that are not built with Unity
 */
public interface OnAdListener {

    void AdAvailable(String adType);

    void AdNotAvailable(String adType);

    void AdStart(String adType);

    void AdFinished(String network, String adType, String reason);
}
