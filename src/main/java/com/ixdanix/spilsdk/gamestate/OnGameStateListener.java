package com.ixdanix.spilsdk.gamestate;

import org.json.JSONObject;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives game state news in a game that does not run on Unity.
 */
public interface OnGameStateListener {
    void GameStateUpdated(String access);

    void OtherUsersGameStateLoaded(String provider, JSONObject otherUserGameState);

    void GameStateError(ErrorCodes reason);
}
