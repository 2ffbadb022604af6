package com.ixdanix.spilsdk.gamedata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives game data news in a game that does not run on Unity.
 */
public interface OnGameDataListener {
    void GameDataAvailable();

    void GameDataError(ErrorCodes error);
}
