package com.ixdanix.spilsdk.google.playgames;

public class PlayGameServicesCallbacks {
}
