package com.ixdanix.spilsdk.web.splashscreen;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives splash screen news in a game that does not run on Unity.
 */
public interface OnSplashScreenListener {
    void SplashScreenOpen();

    void SplashScreenClosed();

    void SplashScreenNotAvailable();

    void SplashScreenError(ErrorCodes error);
}
