package com.ixdanix.spilsdk.events.internal;

import com.ixdanix.spilsdk.events.Event;

/**
 * Sent periodically while the app is in the foreground. DataSenderJob never persists it.
 */
public class HeartbeatEvent extends Event {

    private static final String Heartbeat = "heartBeat";

    public HeartbeatEvent() {
        setName(Heartbeat);
    }
}
