/*
 * Application class that runs its superclass's context setup, then enables multidex so classes in
 * secondary dex files can load.
 */
package com.ixdanix.Valerian;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ixdanix.spilsdk.activities.SpilSDKApplicationWithFabric;

public class ValerianApplication extends SpilSDKApplicationWithFabric
{
	@Override
	protected void attachBaseContext(Context base)
	{
		// The base context must be attached first, because MultiDex.install reads the
		// application's context to locate the APK.
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
