package com.ixdanix.spilsdk.utils.gcm;

import android.content.Context;

public class RegisterDevice {
    public static void register(Context context, String projectID) {
    }
}
