package com.ixdanix.spilsdk.playerdata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class PlayerDataCallbacks {
    public void playerDataAvailable() {
    }

    public void playerDataUpdated(String reason) {
    }

    public void playerDataError(ErrorCodes error) {
    }
}
