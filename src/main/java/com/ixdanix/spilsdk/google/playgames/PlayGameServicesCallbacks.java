package com.ixdanix.spilsdk.google.playgames;

/**
 * Holder for Google Play Game Services news to the game. Nothing reports through it yet.
 */
public class PlayGameServicesCallbacks {
}
