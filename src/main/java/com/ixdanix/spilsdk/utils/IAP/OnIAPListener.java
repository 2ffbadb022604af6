package com.ixdanix.spilsdk.utils.IAP;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Listener for the news about in-app purchase tracking, for games that are not built with Unity
 */
public interface OnIAPListener {

    void IAPServerError(ErrorCodes error);
}
