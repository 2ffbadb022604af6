package com.ixdanix.spilsdk.events;

import com.ixdanix.spilsdk.events.response.ResponseEvent;

/**
 * Receives the server's answer to one event. With skipProcessing set, SpilSdk hands the answer
 * to the listener without running ResponseEvent.processData.
 */
public abstract class EventActionListener {

    public boolean skipProcessing;

    public abstract void onResponse(ResponseEvent responseEvent);
}
