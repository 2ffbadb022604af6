package com.ixdanix.spilsdk.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * This {@link BroadcastReceiver} tracks "notificationDismissed" when the user swipes away a
 * notification that the SDK showed.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int creationId = intent.getIntExtra("creationId", 0);
        String uniqueNotificationID = intent.getStringExtra("uniqueNotificationID");
        LoggingUtil.d("Notification " + creationId + " dismissed");

        NotificationManager.sendNotificationEvent(context, uniqueNotificationID, "notificationDismissed", false);
    }
}
