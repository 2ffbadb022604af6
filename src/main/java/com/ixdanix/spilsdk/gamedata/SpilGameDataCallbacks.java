package com.ixdanix.spilsdk.gamedata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class SpilGameDataCallbacks {
    public void gameDataAvailable() {
    }

    public void gameDataError(ErrorCodes error) {
    }
}
