package com.ixdanix.spilsdk.web.splashscreen;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class SplashScreenCallbacks {
    public void splashScreenError(ErrorCodes error) {
    }
}
