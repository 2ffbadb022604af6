package com.ixdanix.spilsdk.activities;

import android.content.Context;
import android.os.Bundle;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Activity with the SDK: Unity's player Activity that hands each lifecycle step to
 * SpilSdk, and tracks the opening of a local notification that launched it.
 */
public class SpilUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Context overload makes this Activity the SDK's context when the SDK was built with
        // the Application or the Trigger service (e.g. by a push that arrived first).
        SpilSdk.getInstance((Context) this).onCreate();
        String uniqueNotificationID = getIntent().getStringExtra("uniqueNotificationID");
        if (uniqueNotificationID != null) {
            NotificationManager.sendNotificationEvent(this, uniqueNotificationID, "notificationOpened", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SpilSdk.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpilSdk.getInstance(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SpilSdk.getInstance(this).onPause();
    }

    @Override
    protected void onDestroy() {
        SpilSdk.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        SpilSdk.getInstance(this).onBackPressed();
        super.onBackPressed();
    }
}
