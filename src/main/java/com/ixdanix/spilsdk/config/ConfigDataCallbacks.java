package com.ixdanix.spilsdk.config;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class ConfigDataCallbacks {
    public void configDataUpdated() {
    }

    public void configError(ErrorCodes error) {
    }
}
