/*
 * Reads the extras put on the alarm broadcast by scheduleLocalNotification, tracks a received
 * event and hands them to showLocalNotification.
 */
package com.ixdanix.spilsdk.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This {@link BroadcastReceiver} handles the display of scheduled local notifications.
 *
 */
public class NotificationScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getExtras().getString("notificationTitle", null);
        String message = intent.getExtras().getString("notificationMessage", null);
        String uniqueNotificationID = intent.getExtras().getString("notificationId", null);
        // Missing code falls back to 0, though scheduleLocalNotification always stores at least 1;
        // it becomes the system notification ID.
        int requestCode = intent.getExtras().getInt("notificationRequestCode", 0);

        // A missing title, message or ID skips both tracking and display.
        if (title != null && message != null && uniqueNotificationID != null) {
            // Sent before showing, so it is tracked even when showLocalNotification skips display
            // because notifications are disabled.
            NotificationManager.sendNotificationEvent(context, uniqueNotificationID, "notificationReceived", false);
            NotificationManager.showLocalNotification(context, title, message, uniqueNotificationID, requestCode);

            intent.getExtras().remove("notificationTitle");
            intent.getExtras().remove("notificationMessage");
            intent.getExtras().remove("notificationId");
            intent.getExtras().remove("notificationRequestCode");
        }

    }
}
