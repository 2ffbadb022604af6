package com.ixdanix.spilsdk.google.dynamiclinks;

import android.content.Context;
import android.net.Uri;

import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Handles the deep link the game was launched with.
 */
public class DeepLinkManager {
    /** The query parameter of a deep link that carries the reward token, e.g. https://host/invite?token=abc */
    private static final String TokenParameter = "token";

    /**
     * Claims the link's reward token as a deep-link reward. A link without a token claims nothing.
     */
    public static void processDeepLink(Context context, String deepLink) {
        LoggingUtil.v("Called DeepLinkManager.processDeepLink(Context context, String deepLink)");

        String token = deepLink != null ? Uri.parse(deepLink).getQueryParameter(TokenParameter) : null;
        if (token == null || token.isEmpty()) {
            LoggingUtil.d("The deep link carries no reward token: " + deepLink);
            return;
        }
        RewardManager.claimToken(context, token, RewardManager.DeepLink);
    }
}
