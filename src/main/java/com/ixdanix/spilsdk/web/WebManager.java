package com.ixdanix.spilsdk.web;

import android.content.Context;

import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.models.reward.Reward;

import java.util.ArrayList;

public class WebManager {
    public static void processOverlayResponse(Context context, ResponseEvent responseEvent) {
    }

    public static void processRewardResponse(Context context, ArrayList<Reward> collectibles) {
    }
}
