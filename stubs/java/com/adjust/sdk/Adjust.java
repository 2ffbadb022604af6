/*
 * Stand-in for the Adjust attribution SDK (not served by the registries): it records that it was
 * started and whether the app is resumed, and reports nothing anywhere.
 */
package com.adjust.sdk;

public class Adjust {

    /** The settings Adjust was started with; null until onCreate. */
    public static AdjustConfig config;

    /** Whether an Activity of the app is in the foreground, as onResume/onPause report it. */
    public static boolean resumed;

    public static void onCreate(AdjustConfig config) {
        Adjust.config = config;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
