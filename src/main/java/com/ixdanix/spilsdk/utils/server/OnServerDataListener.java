package com.ixdanix.spilsdk.utils.server;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives server data news in a game that does not run on Unity.
 */
public interface OnServerDataListener {
    void ServerTimeRequestSuccess(long time);

    void ServerTimeRequestFailed(ErrorCodes error);
}
