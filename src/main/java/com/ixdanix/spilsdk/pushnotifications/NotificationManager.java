package com.ixdanix.spilsdk.pushnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.notification.SpilNotification;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * This is a static service that is used as an interface to perform all the actions related to showing notifications to the user.
 * <p>
 * The functionalities provided by this class include:
 * <li>Push notification processing and displaying notification pane
 * <li>Enable/disable push notifications
 * <li>Send notification events
 * <li>Show simple notifications
 * <li>Schedule notifications
 * <li>Process notification data from local storage
 */
@SuppressWarnings("deprecation")
public class NotificationManager {

    public static String TAG = "notificationManager";

    /**
     * Method that sends the notification event. Used to track when a notification was created, received or opened (was tapped by the user).
     *
     * @param context                Your Activity or Application context.
     * @param uniqueNotificationID   The uniqueNotificationId that was received by the notification.
     * @param name                   The name of the notification event, for example "notificationReceived" or "notificationOpened".
     * @param didLaunchApp           Added to the event only for "notificationOpened".
     */
    public static void sendNotificationEvent(final Context context, String uniqueNotificationID, String name, boolean didLaunchApp) {
        LoggingUtil.v("Called NotificationManager.sendNotificationEvent(Context context, String uniqueNotificationID, String name, boolean didLaunchApp)");
        Event event = new Event();
        event.setName(name);
        event.addCustomData("uniqueNotificationId", uniqueNotificationID);
        if (name.equals("notificationOpened")) {
            event.addCustomData("didLaunchApp", didLaunchApp);
        }
        SpilSdk.getInstance(context).trackEvent(event, null);
    }

    /**
     * Method to set the notification status to enabled. All push notifications will be shown only if the feature is enabled.
     *
     * @param context Your Activity or Application context.
     */
    public static void enableNotifications(final Context context) {
        LoggingUtil.v("Called NotificationManager.enableNotifications(Context context)");
        SpilSdk.getInstance(context).getStorageUtil().putBoolean("notificationStatus", true);
    }

    /**
     * Method to set the notification status to disabled.
     *
     * @param context Your Activity or Application context.
     */
    public static void disableNotifications(final Context context) {
        LoggingUtil.v("Called NotificationManager.disableNotifications(Context context)");
        SpilSdk.getInstance(context).getStorageUtil().putBoolean("notificationStatus", false);
    }

    /**
     * Method to verify the notification status.
     *
     * @param context Your Activity or Application context.
     * @return True if notifications are enabled, false otherwise.
     */
    public static boolean checkNotificationStatus(final Context context) {
        LoggingUtil.v("Called NotificationManager.checkNotificationStatus(Context context)");
        return SpilSdk.getInstance(context).getStorageUtil().getBoolean("notificationStatus", false);
    }

    /**
     * Process the notification data and show the notification pane if needed.
     *
     * @param context  Your Activity or Application context.
     * @param jsonData The string obtained by the push notification. JSON format.
     */
    public static void processNotificationForShowing(Context context,
                                                     JSONObject jsonData) {
        LoggingUtil.v("Called NotificationManager.processNotificationForShowing(Context context, JSONObject jsonObject)");
        // Any exception here, from JSON parsing or tracking, is only printed, and the resetContext
        // call at the end of the not-running branch is then skipped.
        try {
            // if the application is running the notification pane is not shown
            if (!SpilSdk.getInstance(context).isAppRunning()) {
                // Missing fields become empty strings, not null, so SpilNotification always
                // receives non-null title, message and ID on this path.
                String title = "";
                if (jsonData.has("title")) {
                    title = jsonData.getString("title");
                }

                String message = "";
                if (jsonData.has("message")) {
                    message = jsonData.getString("message");
                }

                String uniqueNotificationID = "";
                if (jsonData.has("uniqueNotificationID")) {
                    uniqueNotificationID = jsonData.getString("uniqueNotificationID");
                }

                SpilNotification spilNotification = new SpilNotification(title, message, uniqueNotificationID);

                if (jsonData.has("action")) {
                    String action = jsonData.getString("action");

					/*
                     * depending on the actions we may have to do different
					 * things
					 */
                    switch (action.toLowerCase().trim()) {
                        case "reward":
                            if (jsonData.has("notificationData")) {
                                JSONObject notificationData = jsonData.getJSONObject("notificationData");
                                // The reward data is stored as a JSON string and only delivered
                                // later, when processNotificationData runs after the user opens
                                // the app.
                                spilNotification.setNotificationData(notificationData.toString());
                            }
                            break;
                        case "crosspromotion":
                            if (jsonData.has("destination")) {
                                String destination = jsonData.getString("destination");
                                spilNotification.setDestination(destination);
                            }
                            break;
                    }
                }

                // Show the notification;
                showNotification(context, spilNotification);

                // Send notification received event for tracking purposes
                sendNotificationEvent(context, uniqueNotificationID,
                        "notificationReceived", false);

                // reset Context; only here, so that a running game keeps its SDK instance
                SpilSdk.resetContext();
            } else {
                // the app is running, send the rewards and the events
                LoggingUtil.d("ignored showing notification as the game is already running");

                // Stays null when the payload has no ID. The opened event below is still sent,
                // with a null ID.
                String uniqueNotificationID = null;
                // we have the id of the notification in here, so send the
                // notification received event
                if (jsonData.has("uniqueNotificationID")) {
                    uniqueNotificationID = jsonData.getString("uniqueNotificationID");
                    sendNotificationEvent(context, uniqueNotificationID,
                            "notificationReceived", false);
                }
                // With the app in the foreground no notification is shown, so rewards are
                // delivered at once instead of being saved for processNotificationData.
                if (jsonData.has("notificationData")) {
                    JSONObject notificationData = jsonData.getJSONObject("notificationData");
                    SpilSdk.getInstance(context).getRewardCallbacks().sendNotificationRewards(notificationData.toString());
                }

                // Send event for notification opened
                sendNotificationEvent(context, uniqueNotificationID, "notificationOpened", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hidden notifications are not shown; only the received event is tracked.
    public static void processNotificationForHidden(Context context,
                                                    JSONObject jsonData) {
        try {
            if (jsonData.has("uniqueNotificationID")) {
                String uniqueNotificationID = jsonData.getString("uniqueNotificationID");
                sendNotificationEvent(context, uniqueNotificationID,
                        "notificationReceived", false);
            } else {
                // Unlike the running-app branch of processNotificationForShowing, a missing ID is
                // sent as an empty string rather than null.
                sendNotificationEvent(context, "",
                        "notificationReceived", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and issues the push notification, but only when notifications are enabled. The
     * caller's "notificationReceived" event is sent whether or not anything is shown.
     */
    private static void showNotification(final Context context,
                                         final SpilNotification spilNotification) {

        LoggingUtil.v("Called NotificationManager.showNotificationSimple(final Context context, final String title, final String message, final String uniqueNotificationID)");

        if (checkNotificationStatus(context)) {

            // The work is posted to the main looper, so it runs on the main thread whatever thread
            // calls this. The method returns before the notification exists.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {

                        Random r = new Random();
                        // nextInt(8999) yields 0..8998, so IDs fall in 1000..9998. The same value
                        // is the notification ID and the dismiss PendingIntent request code. Two
                        // notifications drawing the same number replace each other.
                        int creationId = r.nextInt(8999) + 1000;

                        // The ID is set before the notification is saved, so
                        // processNotificationData can later cancel it by this same ID.
                        spilNotification.setId(creationId);

                        String packageName = context.getPackageName();
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        Resources resources = pm.getResourcesForApplication(applicationInfo);
                        int applicationIcon = applicationInfo.icon;

                        // getIdentifier returns 0 when no "notify_icon_small" drawable exists. The
                        // app icon is then used as the small icon.
                        int smallIcon = context.getResources().getIdentifier(
                                "notify_icon_small", "drawable", context.getPackageName());
                        if (smallIcon == 0) {
                            smallIcon = applicationIcon;
                        }

                        // The app icon is decoded from the application's own resources, obtained
                        // through PackageManager rather than this context.
                        Bitmap largeIcon = BitmapFactory.decodeResource(resources, applicationIcon);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(smallIcon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(spilNotification.getTitle())
                                .setContentText(spilNotification.getMessage())
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 300, 100)
                                .setDeleteIntent(createOnDismissedIntent(context, spilNotification.getId(), spilNotification.getUniqueNotificationId()));

                        // Create an explicit content Intent that starts the main Activity.
                        Intent notifyIntent = pm.getLaunchIntentForPackage(packageName);

                        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the launch
                        // activity is reused and activities above it are cleared, instead of a new
                        // instance being stacked.
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);


                        // Save this notification data in order for it to be analyzed later;
                        saveNotificationDataForProcessing(context, spilNotification);

                        // Prepare intent which is triggered if the
                        // notification is selected
                        // Construct a task stack.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        // Add the main Activity to the task stack as the parent.
                        stackBuilder.addNextIntent(notifyIntent);
                        // Push the content Intent onto the stack.
                        PendingIntent mainPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Set the Intent that starts the Activity to the task stack.
                        mBuilder.setContentIntent(mainPendingIntent);

                        // Get an instance of the NotificationManager service.
                        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        mNotificationManager.notify(spilNotification.getId(), mBuilder.build());

                        LoggingUtil.d("Show notification done!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Method that saves this notification data in order for it to be analyzed later. The notification data is added
     * to the list of saved notifications in persistent storage.
     *
     * @param context            The current context.
     * @param spilNotification    The notification data to be saved.
     */
    private static void saveNotificationDataForProcessing(Context context,
                                                          SpilNotification spilNotification) {
        // Read-modify-write of the JSON list under "notificationDataList". processNotificationData
        // reads and rewrites the same key, so both must keep that name.
        String savedNotificationsDataString = SpilSdk.getInstance(context).getStorageUtil().getString("notificationDataList", null);
        ArrayList<SpilNotification> notificationsList;

        // Check if there are any saved notifications
        if (savedNotificationsDataString != null) {
            // Parse the saved list of SpilNotification.
            Type type = new TypeToken<ArrayList<SpilNotification>>() {
            }.getType();
            // A TypeToken is needed because ArrayList<SpilNotification>.class cannot carry the
            // element type for Gson.
            notificationsList = SpilSdk.getInstance(context).getGson().fromJson(savedNotificationsDataString, type);
        } else {
            // If the array doesn't exist, create a new one.
            notificationsList = new ArrayList<SpilNotification>();
        }

        // Add the notification data to list
        notificationsList.add(spilNotification);

        // Save the notifications list to the persistent storage.
        SpilSdk.getInstance(context).getStorageUtil().putString("notificationDataList", SpilSdk.getInstance(context).getGson().toJson(notificationsList));
    }

    /**
     * Method that processes the notification data.
     *
     * @param context Current context.
     */
    public static void processNotificationData(Context context) {
        // This method needs to be started from an Activity Context.
        if (context instanceof Activity) {
            // Get an instance of the NotificationManager service.
            android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Retrieve save notifications data.
            String savedNotificationsDataString = SpilSdk.getInstance(context).getStorageUtil().getString("notificationDataList", null);
            ArrayList<SpilNotification> notificationsList;

            // Check if there are any saved notifications
            if (savedNotificationsDataString != null) {
                // Parse the saved list of SpilNotification.
                Type type = new TypeToken<ArrayList<SpilNotification>>() {
                }.getType();
                notificationsList = SpilSdk.getInstance(context).getGson().fromJson(savedNotificationsDataString, type);
            } else {
                // If the array doesn't exist, create a new one.
                notificationsList = new ArrayList<SpilNotification>();
            }

            // Loop through the list and process the data.
            Iterator<SpilNotification> iterator = notificationsList.iterator();
            // Every saved entry is handled and removed in one pass, and the list is written back
            // empty. Rewards and events go out once for all notifications shown since the last
            // call, not only the tapped one.
            while (iterator.hasNext()) {
                SpilNotification spilNotification = iterator.next();

                // Send notification opened tracking event
                if (spilNotification.getUniqueNotificationId() != null) {
                    // Opened events from this path always report didLaunchApp as true.
                    sendNotificationEvent(context, spilNotification.getUniqueNotificationId(), "notificationOpened", true);
                }

                // Process the reward.
                if (spilNotification.getNotificationData() != null) {
                    SpilSdk.getInstance(context).getRewardCallbacks().sendNotificationRewards(spilNotification.getNotificationData());
                }

                // Process the cross promotion.
                if (spilNotification.getDestination() != null) {
                    // The Activity context lets startActivity run without FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + spilNotification.getDestination()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LoggingUtil.d("No app store to open " + spilNotification.getDestination());
                    }
                }

                // Cancel the notification.
                try {
                    // A failed cancel is only logged. The entry is removed from the list either
                    // way.
                    mNotificationManager.cancel(spilNotification.getId());
                } catch (Exception e1) {
                    LoggingUtil.d("Could not cancel notification with id: " + spilNotification.getId());
                }

                // Remove the notification from list;
                iterator.remove();
            }

            // Save the notifications to the persistent storage.
            SpilSdk.getInstance(context).getStorageUtil().putString("notificationDataList", SpilSdk.getInstance(context).getGson().toJson(notificationsList));
        }
    }

    private static PendingIntent createOnDismissedIntent(Context context, int creationId, String uniqueNotificationID) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("creationId", creationId);
        intent.putExtra("uniqueNotificationID", uniqueNotificationID);

        // Using the notification ID as the request code keeps one distinct dismiss PendingIntent
        // per shown notification; a notification shown again under the same ID updates its extras.
        return PendingIntent.getBroadcast(context.getApplicationContext(), creationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Schedule a local notification.
     *
     * @param scheduleDate The date when the notification will be shown.
     * @param context      The current context.
     * @param title        Notification title.
     * @param message      Notification message.
     * @param requestCode  Notification requestCode.
     */
    public static void scheduleLocalNotification(Date scheduleDate, Context context, String title, String message, int requestCode) {
        // Create uniqueNotificationID.
        String uniqueNotificationID = UUID.randomUUID().toString();

        // Make sure the requestCode is not 0.
        if (requestCode == 0) {
            // 0 is mapped to 1, and cancelLocalNotification applies the same mapping. Codes 0 and
            // 1 therefore address the same alarm and the same notification.
            requestCode = requestCode + 1;
        }

        // Prepare the intent to be called. The same action is used for any notification.
        Intent notificationIntent = new Intent(context, NotificationScheduleReceiver.class);

        // Send the notification data to the broadcast receiver via intent extras
        notificationIntent.putExtra("notificationTitle", title);
        notificationIntent.putExtra("notificationMessage", message);
        notificationIntent.putExtra("notificationId", uniqueNotificationID);
        // The adjusted code is stored, so the receiver shows the notification under 1 rather than
        // 0.
        notificationIntent.putExtra("notificationRequestCode", requestCode);

        // Call the same intent, but use different PendingIntent to identify the notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule the notification.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the alarm fires at the next wake-up after the given time.
        // Extras do not make PendingIntents distinct, so reusing a requestCode replaces the
        // earlier alarm and, through FLAG_UPDATE_CURRENT, its extras.
        am.set(AlarmManager.RTC, scheduleDate.getTime(), pendingIntent);
        // Send notification created event for tracking purposes
        sendNotificationEvent(context, uniqueNotificationID, "notificationCreated", false);

    }

    /**
     * Cancel scheduled local notification.
     *
     * @param context     The current context.
     * @param requestCode Notification requestCode.
     */
    public static void cancelLocalNotification(final Context context, int requestCode) {
        // Make sure we have a requestCode.
        if (requestCode == 0) {
            requestCode = requestCode + 1;
        }

        try {
            // Prepare the same intent that was used to create the schedule.
            Intent notificationIntent = new Intent(context, NotificationScheduleReceiver.class);
            // The intent is rebuilt without extras. It still matches the scheduled one, because
            // only the component and requestCode identify the PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (pendingIntent != null) {
                am.cancel(pendingIntent);
            }

            // Get an instance of the NotificationManager service.
            android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancel the notification.
            mNotificationManager.cancel(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that shows directly a notification.
     *
     * @param context              Current context.
     * @param title                 The title of the notification.
     * @param message              The message of the notification.
     * @param uniqueNotificationID The unique ID of the notification.
     * @param requestCode Id used to uniquely identify this notification
     */
    public static void showLocalNotification(final Context context, final String title,
                                             final String message, final String uniqueNotificationID, final int requestCode) {

        // Shown only when notifications are enabled. requestCode serves as both the notification
        // ID and the dismiss PendingIntent request code.
        if (checkNotificationStatus(context)) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String packageName = context.getPackageName();
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        Resources resources = pm.getResourcesForApplication(applicationInfo);
                        int applicationIcon = applicationInfo.icon;

                        int smallIcon = context.getResources().getIdentifier(
                                "notify_icon_small", "drawable", context.getPackageName());
                        if (smallIcon == 0) {
                            smallIcon = applicationIcon;
                        }

                        Bitmap largeIcon = BitmapFactory.decodeResource(resources, applicationIcon);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(smallIcon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                                .setAutoCancel(true)
                                .setLights(Color.GREEN, 300, 100)
                                .setDeleteIntent(createOnDismissedIntent(context, requestCode, uniqueNotificationID));

                        // A content intent is attached only when the app is not running. Otherwise
                        // tapping just dismisses the notification through auto-cancel.
                        if (!SpilSdk.getInstance(context).isAppRunning()) {
                            // Create an explicit content Intent that starts the main Activity.
                            Intent notifyIntent = pm.getLaunchIntentForPackage(packageName);
                            // This extra lets the launched activity tell which notification opened
                            // it.
                            notifyIntent.putExtra("uniqueNotificationID", uniqueNotificationID);

                            // Prepare intent which is triggered if the
                            // notification is selected
                            // Construct a task stack.
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            // Add the main Activity to the task stack as the parent.
                            stackBuilder.addNextIntent(notifyIntent);
                            // Push the content Intent onto the stack.
                            PendingIntent mainPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(mainPendingIntent);
                        }

                        // Get an instance of the NotificationManager service.
                        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        mNotificationManager.notify(requestCode, mBuilder.build());

                        LoggingUtil.d("Show local notification done!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
