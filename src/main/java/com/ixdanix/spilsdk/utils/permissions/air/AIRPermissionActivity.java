package com.ixdanix.spilsdk.utils.permissions.air;

import android.app.Activity;

public class AIRPermissionActivity extends Activity {
}
