/*
 * Checks local and push notifications under Robolectric. shown reads the notifications posted to
 * the shadow NotificationManager, and push starts SpilGcmListenerService with a message and an
 * optional hidden flag, as a push would arrive. Local notifications appear only while enabled, and
 * scheduled ones appear when runAlarms fires. A push that arrives while the game is stopped is
 * shown and then opened at the next start. One that arrives while the game runs is handled at
 * once. The backend events notificationCreated, Received, Opened and Dismissed record each stage.
 */
package com.ixdanix.spilsdk.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.utils.gcm.SpilGcmListenerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NotificationTest extends SpilTestCase {

    private static final String REWARD = "{\"title\":\"Gift\",\"message\":\"Come back\",\"uniqueNotificationID\":\"n1\","
       + "\"action\":\"reward\",\"notificationData\":{\"coins\":5}}";

    private List<Notification> shown() {
        return shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shown()) {
            titles.add(title(n));
        }
        // Sorted so that the order in which pushes were posted does not matter.
        Collections.sort(titles);
        return titles;
    }

    /** The host's line for a push message: GCM starts the listener service with the message as extras. */
    private void push(String json, boolean hidden) {
        Intent intent = new Intent(app(), SpilGcmListenerService.class).putExtra("from", "123").putExtra("message", json);
        if (hidden) {
            // The hidden flag is passed as the string "true".
            intent.putExtra("hidden", "true");
        }
        app().startService(intent);
        settle();
    }

    private JSONObject customData(String event, int i) throws Exception {
        return new JSONObject(sent(event).get(i).form.get("customData"));
    }

    @Test
    public void registerDeviceSendsTokenAndEnablesNotifications() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().registerDevice("123");
        settle();
        assertEquals(1, sent("registerDevice").size());
        assertTrue(customData("registerDevice", 0).getString("token").length() > 10);
        // After registerDevice the local notification is shown without a call to
        // enableNotifications.
        sdk().showLocalNotification("T", "M", 3);
        settle();
        assertEquals(1, shown().size());
    }

    @Test
    public void showLocalNotificationOnlyWhenEnabled() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // Notifications start disabled, so this one is dropped.
        sdk().showLocalNotification("T", "M", 3);
        settle();
        assertEquals(0, shown().size());
        sdk().enableNotifications();
        sdk().showLocalNotification("T", "M", 3);
        settle();
        assertEquals(1, shown().size());
        assertEquals("T/M", title(shown().get(0)));
        sdk().disableNotifications();
        sdk().showLocalNotification("T2", "M2", 4);
        settle();
        // After disabling, the new notification is not posted, so the count stays at the earlier
        // one.
        assertEquals(1, shown().size());
    }

    @Test
    public void scheduledNotificationShowsWhenAlarmFires() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().enableNotifications();
        Date inOneMinute = new Date(System.currentTimeMillis() + 60000);
        sdk().scheduleLocalNotification(inOneMinute, "Title", "Msg", 7);
        sdk().scheduleLocalNotification(inOneMinute, "Cancelled", "Msg", 8);
        // Cancelling id 8 stops it from showing, though its notificationCreated has still been
        // sent, giving three created events.
        sdk().cancelLocalNotification(8);
        // An id of 0 ends up shown under notification id 1, as getNotification(1) below checks.
        sdk().scheduleLocalNotification(inOneMinute, "Zero", "Msg", 0);
        settle();
        assertEquals(3, sent("notificationCreated").size());
        assertEquals(0, shown().size());
        runAlarms();
        assertEquals(2, shown().size());
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Title/Msg", title(shadowOf(nm).getNotification(7)));
        assertEquals("Zero/Msg", title(shadowOf(nm).getNotification(1)));
        assertEquals(2, sent("notificationReceived").size());
        // The created and received events share the uniqueNotificationId, which ties the stages of
        // one notification together.
        assertEquals(customData("notificationCreated", 0).getString("uniqueNotificationId"),
           customData("notificationReceived", 0).getString("uniqueNotificationId"));
    }

    @Test
    public void pushWhileNotRunningIsShownThenOpenedOnStart() throws Exception {
        ActivityController<SpilUnityActivity> game = launch(new Intent(app(), SpilUnityActivity.class));
        sdk().enableNotifications();
        // The activity is destroyed so the pushes arrive while the game is not running.
        game.pause().stop().destroy();
        settle();
        push(REWARD, false);
        push("{\"title\":\"New game\",\"uniqueNotificationID\":\"n2\",\"action\":\"crosspromotion\",\"destination\":\"com.other.game\"}", false);
        // The second push has no message, so its text is empty, giving "New game/".
        assertEquals(List.of("Gift/Come back", "New game/"), titles());
        assertEquals(2, sent("notificationReceived").size());
        // No reward yet: it reaches Unity only when the notification is opened.
        assertEquals(0, unity("NotificationRewards").size());

        // Launching again opens both notifications: each sends notificationOpened with
        // didLaunchApp true, the reward goes to Unity, the crosspromotion starts a market intent
        // for its destination, the shown notifications are cleared and notificationDataList
        // becomes [].
        SpilUnityActivity activity = launch(new Intent(app(), SpilUnityActivity.class)).get();
        assertEquals(2, sent("notificationOpened").size());
        assertEquals("n1", customData("notificationOpened", 0).getString("uniqueNotificationId"));
        assertTrue(customData("notificationOpened", 0).getBoolean("didLaunchApp"));
        assertEquals(List.of("{\"coins\":5}"), unity("NotificationRewards"));
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, shown().size());
        assertEquals("[]", sdk().getStorageUtil().getString("notificationDataList", null));
    }

    @Test
    public void crossPromotionWithoutAnAppStoreIsStillProcessed() throws Exception {
        ActivityController<SpilUnityActivity> game = launch(new Intent(app(), SpilUnityActivity.class));
        sdk().enableNotifications();
        game.pause().stop().destroy();
        settle();
        push("{\"uniqueNotificationID\":\"n2\",\"action\":\"crosspromotion\",\"destination\":\"com.other.game\"}", false);
        // checkActivities(true) makes starting an activity that nothing can handle throw, as with
        // no app store; the notification must still be opened and removed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch(new Intent(app(), SpilUnityActivity.class));
        assertEquals(1, sent("notificationOpened").size());
        assertEquals("[]", sdk().getStorageUtil().getString("notificationDataList", null));
    }

    @Test
    public void pushWhileRunningRewardsAtOnceAndHiddenOnlyTracked() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        SpilSdk game = sdk();
        game.enableNotifications();
        push(REWARD, false);
        // The same SpilSdk instance stays in use, so the running game handles the push.
        assertSame(game, sdk());
        // While running, the push is not shown; the reward goes straight to Unity and the open is
        // sent with didLaunchApp false.
        assertEquals(0, shown().size());
        assertEquals(List.of("{\"coins\":5}"), unity("NotificationRewards"));
        assertEquals(1, sent("notificationReceived").size());
        assertEquals(1, sent("notificationOpened").size());
        assertFalse(customData("notificationOpened", 0).getBoolean("didLaunchApp"));

        // A hidden push is only tracked as received: no open event, no notification, and nothing
        // left in notificationDataList.
        push("{\"uniqueNotificationID\":\"h1\"}", true);
        assertEquals(2, sent("notificationReceived").size());
        assertEquals("h1", customData("notificationReceived", 1).getString("uniqueNotificationId"));
        assertEquals(1, sent("notificationOpened").size());
        assertEquals(0, shown().size());
        assertEquals("[]", sdk().getStorageUtil().getString("notificationDataList", null));
    }

    @Test
    public void swipingNotificationAwaySendsDismissed() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().enableNotifications();
        sdk().showLocalNotification("T", "M", 3);
        settle();
        // Sending the deleteIntent stands for the user swiping the notification away.
        shown().get(0).deleteIntent.send();
        settle();
        assertEquals(1, sent("notificationDismissed").size());
    }
}
