package com.ixdanix.spilsdk.utils.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the user for dangerous permissions (Android 6 and later). A permission's rationale is shown
 * in a dialog before the request where the platform says one should be shown, or always when the
 * caller asks for it.
 */
public class PermissionUtil {

    private static final int REQUEST_PERMISSIONS = 101;

    /**
     * Requests every dangerous permission of the manifest that is not granted yet.
     *
     * @param context       the Activity that asks
     * @param showRationale true to show a rationale even when the platform does not ask for one
     */
    public static void requestAllDangerousPermissions(Context context, boolean showRationale) {
        LoggingUtil.v("Called PermissionUtil.requestAllDangerousPermissions(Context context, boolean showRationale)");

        HashMap<String, String> permissionToRationale = new HashMap<>();
        for (String permission : getMissingDangerousPermissions(context)) {
            permissionToRationale.put(permission, null);
        }
        requestPermissions(context, permissionToRationale, showRationale);
    }

    /**
     * Requests the given permissions that are not granted yet, after a dialog with their
     * rationales where one is due.
     *
     * @param context               the Activity that asks; it receives the request's result
     * @param permissionToRationale each permission with its rationale text (may be null)
     * @param showRationale         true to show a rationale even when the platform does not ask for one
     */
    public static void requestPermissions(Context context, Map<String, String> permissionToRationale, boolean showRationale) {
        LoggingUtil.v("Called PermissionUtil.requestPermissions(Context context, Map<String, String> permissionToRationale, boolean showRationale)");

        if (!(context instanceof Activity)) {
            LoggingUtil.e("Permissions can only be requested from an Activity");
            return;
        }
        final Activity activity = (Activity) context;

        List<String> missing = new ArrayList<>();
        StringBuilder rationales = new StringBuilder();
        for (Map.Entry<String, String> entry : permissionToRationale.entrySet()) {
            String permission = entry.getKey();
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            missing.add(permission);

            String rationale = entry.getValue();
            if (rationale != null && rationale.length() > 0
                    && (showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                if (rationales.length() > 0) {
                    rationales.append("\n\n");
                }
                rationales.append(rationale);
            }
        }

        if (missing.isEmpty()) {
            LoggingUtil.d("All requested permissions are granted already");
            return;
        }

        final String[] permissions = missing.toArray(new String[0]);
        if (rationales.length() == 0) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
            return;
        }

        // The request follows the user's OK; the dialog cannot be dismissed otherwise.
        new AlertDialog.Builder(activity).setMessage(rationales.toString()).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                    }
                }).show();
    }

    /**
     * The dangerous permissions the manifest requests that are not granted yet.
     */
    public static List<String> getMissingDangerousPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null) {
                return missing;
            }
            for (String permission : packageInfo.requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LoggingUtil.d("Unknown permission: " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.e("Could not read the permissions of the manifest: " + e.getMessage());
        }
        return missing;
    }
}
