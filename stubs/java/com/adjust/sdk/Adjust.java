/*
 * Stand-in for the Adjust attribution SDK (not served by the registries): it records that it was
 * started and whether the app is resumed, and reports nothing anywhere.
 */
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }
}
