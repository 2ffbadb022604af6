package com.ixdanix.spilsdk.utils.permissions.air;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.permissions.PermissionUtil;

import java.util.HashMap;

/**
 * Transient Activity through which an AIR game asks for permissions: extra "request" is "all" for
 * every dangerous permission of the manifest, or "single" for the "permission" extra with its
 * "rationale". It finishes once the result is in, or at once when there is nothing to ask.
 */
public class AIRPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String request = intent.getStringExtra("request");
        boolean asking = false;

        if ("all".equals(request)) {
            asking = !PermissionUtil.getMissingDangerousPermissions(this).isEmpty();
            if (asking) {
                PermissionUtil.requestAllDangerousPermissions(this, false);
            }
        } else if ("single".equals(request)) {
            String permission = intent.getStringExtra("permission");
            asking = permission != null && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            if (asking) {
                HashMap<String, String> permissionToRationale = new HashMap<>();
                permissionToRationale.put(permission, intent.getStringExtra("rationale"));
                PermissionUtil.requestPermissions(this, permissionToRationale, false);
            }
        } else {
            LoggingUtil.e("AIR: unknown permission request: " + request);
        }

        if (!asking) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            LoggingUtil.d("AIR: permission " + permissions[i] + " "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
        finish();
    }
}
