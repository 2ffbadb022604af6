package com.ixdanix.spilsdk.support;

import android.content.Context;

public class ZendeskManager {
    public static void showHelpCenter(Context context) {
    }

    public static void showContactCenter(Context context) {
    }
}
