/*
 * An Application subclass that adds no behaviour of its own and holds a nested lifecycle callback
 * that forwards each Activity's resume and pause to Adjust.
 */
package com.ixdanix.spilsdk.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class SpilSDKApplication extends Application {

    /**
     * Tells Adjust when an Activity of the app comes to the foreground and when it leaves it.
     */
    public static class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs for every resumed Activity of the app, so with several Activities Adjust hears
            // each switch.
            com.adjust.sdk.Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            com.adjust.sdk.Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
