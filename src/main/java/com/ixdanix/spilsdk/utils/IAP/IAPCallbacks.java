package com.ixdanix.spilsdk.utils.IAP;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class IAPCallbacks {
    public void iapServerError(ErrorCodes error) {
    }
}
