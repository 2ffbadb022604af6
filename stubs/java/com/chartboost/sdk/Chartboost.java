/*
 * Stand-in for the Chartboost ad SDK (not served by the registries): no ads are fetched or shown.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}
