package com.ixdanix.spilsdk.playerdata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives player data news in a game that does not run on Unity.
 */
public interface OnPlayerDataListener {
    void PlayerDataAvailable();

    void PlayerDataUpdated(String reason);

    void PlayerDataError(ErrorCodes error);
}
