package com.ixdanix.spilsdk.google.playgames;

/**
 * The Google Play Game Services callbacks that the game sets on SpilSdk and gets back from it;
 * it has no members.
 */
public class PlayGameServicesCallbacks {
}
