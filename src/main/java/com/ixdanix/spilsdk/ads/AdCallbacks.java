package com.ixdanix.spilsdk.ads;

public class AdCallbacks {
    public void AdNotAvailable(String adType) {
    }
}
