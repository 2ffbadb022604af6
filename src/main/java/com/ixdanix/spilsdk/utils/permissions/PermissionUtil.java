package com.ixdanix.spilsdk.utils.permissions;

import android.content.Context;

import java.util.Map;

public class PermissionUtil {
    public static void requestAllDangerousPermissions(Context context, boolean showRationale) {
    }

    public static void requestPermissions(Context context, Map<String, String> permissionToRationale, boolean showRationale) {
    }
}
