package com.ixdanix.spilsdk.google.dynamiclinks;

import android.content.Context;

public class DeepLinkManager {
    public static void processDeepLink(Context context, String deepLink) {
    }
}
