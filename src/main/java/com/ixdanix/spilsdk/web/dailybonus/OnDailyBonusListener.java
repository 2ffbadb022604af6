package com.ixdanix.spilsdk.web.dailybonus;

import org.json.JSONArray;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives daily bonus news in a game that does not run on Unity.
 */
public interface OnDailyBonusListener {
    void DailyBonusOpen();

    void DailyBonusClosed();

    void DailyBonusNotAvailable();

    void DailyBonusError(ErrorCodes error);

    void DailyBonusReward(JSONArray rewards);
}
