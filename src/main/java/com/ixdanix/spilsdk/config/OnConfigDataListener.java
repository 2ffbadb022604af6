package com.ixdanix.spilsdk.config;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives config news in a game that does not run on Unity.
 */
public interface OnConfigDataListener {
    void ConfigDataUpdated();

    void ConfigError(ErrorCodes error);
}
