package com.ixdanix.spilsdk.utils.server;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class ServerDataCallbacks {
    public void serverTimeRequestSuccess(long time) {
    }

    public void serverTimeRequestFailed(ErrorCodes error) {
    }
}
