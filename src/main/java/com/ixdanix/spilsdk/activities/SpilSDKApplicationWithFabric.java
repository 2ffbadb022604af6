package com.ixdanix.spilsdk.activities;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * The SDK's Application with crash reporting: starts Crashlytics through Fabric.
 */
public class SpilSDKApplicationWithFabric extends SpilSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
