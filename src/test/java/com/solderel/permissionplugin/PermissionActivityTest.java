/*
 * Tests a permission plug-in that answers Unity through UnitySendMessage. CheckSelfPermission
 * returns the platform's status. RequestPermission starts PermissionActivity, which asks the OS,
 * sends the given object and method the permission with its result, and finishes. When the
 * permission is already granted, it reports granted without asking. ShowRationale shows a text
 * looked up by key in a dialog and sends an empty message on OK.
 */
package com.solderel.permissionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionActivityTest extends SpilTestCase {

    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * Expected messages have the form object.method, then JSON; result 0 is
     * PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    private static final String GRANTED = "Obj.Cb {\"permission\":\"android.permission.CAMERA\",\"result\":0}";
    private static final String DENIED = "Obj.Cb {\"permission\":\"android.permission.CAMERA\",\"result\":-1}";

    /**
     * Settles, then returns the newest recorded Unity message without its "UnitySendMessage "
     * prefix.
     */
    private String lastMessage() {
        settle();
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).substring("UnitySendMessage ".length());
    }

    /** Requests CAMERA through the plug-in; the OS answers with these arrays (none: no prompt seen). */
    private String request(String[] permissions, int[] results) {
        PermissionActivity.RequestPermission(CAMERA, "Obj", "Cb");
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // With null arrays no prompt is expected, because the permission is already granted; only
        // finishing is checked.
        if (permissions != null) {
            assertEquals(CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
            controller.get().onRequestPermissionsResult(PermissionActivity.REQUEST_PERMISSIONS, permissions, results);
        }
        assertTrue(controller.get().isFinishing());
        // Destroyed so that each call works with a fresh activity.
        controller.destroy();
        return lastMessage();
    }

    @Test
    public void checkAndRequestPermission() {
        launch(new Intent(app(), SpilUnityActivity.class));
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionActivity.CheckSelfPermission(CAMERA));
        assertEquals(DENIED, request(new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_DENIED}));
        // Missing from the result, or an empty (cancelled) result: denied.
        assertEquals(DENIED, request(new String[] {"android.permission.RECORD_AUDIO"}, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertEquals(DENIED, request(new String[0], new int[0]));
        // CAMERA is found at position 1 and its own result is used, not the first entry's.
        assertEquals(GRANTED, request(new String[] {"android.permission.RECORD_AUDIO", CAMERA}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionActivity.CheckSelfPermission(CAMERA));
        // Already granted: no prompt, yet Unity still gets the granted message.
        assertEquals(GRANTED, request(null, null));
    }

    @Test
    public void showRationaleFromAsset() {
        launch(new Intent(app(), SpilUnityActivity.class));
        PermissionActivity.ShowRationale("camera_rationale", "Obj", "Cb");
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The camera is needed to take pictures in the game.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On OK the callback gets an empty payload, so the message ends with a space.
        assertEquals("Obj.Cb ", lastMessage());

        PermissionActivity.ShowRationale("no_such_key", "Obj", "Other");
        settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An unknown key gives an empty or null message; String.valueOf turns null into "null",
        // which is removed so both cases compare equal to "".
        assertEquals("", String.valueOf(shadowOf(dialog).getMessage()).replace("null", ""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Obj.Other ", lastMessage());
    }
}
