package com.ixdanix.spilsdk.support;

import android.app.Activity;

public class SupportActivity extends Activity {
}
