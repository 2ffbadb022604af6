package com.ixdanix.spilsdk.web.dailybonus;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

public class DailyBonusCallbacks {
    public void dailyBonusError(ErrorCodes error) {
    }
}
