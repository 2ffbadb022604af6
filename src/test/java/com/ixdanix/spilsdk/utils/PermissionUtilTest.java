/*
 * Tests runtime permission requests. requestPermission asks the platform at once, or, when the
 * platform says a rationale is due, shows the message in a dialog and asks only on OK.
 * requestAllDangerousPermissions asks for the dangerous permissions still missing, and neither
 * call asks for one already granted. With the extra true argument, requests go through
 * AIRPermissionActivity, which finishes after the answer or at once when nothing is left to ask;
 * with false, no such activity is started.
 */
package com.ixdanix.spilsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.utils.permissions.air.AIRPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionUtilTest extends SpilTestCase {

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String[] ONLY_CAMERA = {CAMERA};

    /** Launches the game; CAMERA gets its platform definition, which Robolectric lacks. */
    private Activity start() {
        PermissionInfo info = new PermissionInfo();
        info.name = CAMERA;
        // The dangerous protection level is what puts CAMERA among the permissions
        // requestAllDangerousPermissions asks for.
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app().getPackageManager()).addPermissionInfo(info);
        return launch(new Intent(app(), SpilUnityActivity.class)).get();
    }

    /**
     * Each platform request produces a new PermissionsRequest object, so comparing identity shows
     * whether a call asked anything.
     */
    private PermissionsRequest last(Activity activity) {
        settle();
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void requestPermissionsWithRationaleWhenDue() {
        Activity activity = start();
        sdk().requestPermission(CAMERA, "Needed");
        // No rationale is due yet, so there is no dialog and the request goes straight out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(ONLY_CAMERA, last(activity).requestedPermissions);

        // The platform asks for a rationale: the dialog first, the request on its OK.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Kept to prove that showing the dialog alone does not request anything.
        PermissionsRequest before = last(activity);
        sdk().requestPermission(CAMERA, "Needed");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Needed", shadowOf(dialog).getMessage().toString());
        // Until OK is pressed, the newest request is still the old one.
        assertSame(before, last(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(before != last(activity));

        sdk().requestAllDangerousPermissions();
        assertArrayEquals(ONLY_CAMERA, last(activity).requestedPermissions);

        // Granted: not asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        before = last(activity);
        sdk().requestPermission(CAMERA, "Needed");
        sdk().requestAllDangerousPermissions();
        // The same object as before: with CAMERA granted, neither call made a request.
        assertSame(before, last(activity));
    }

    /** The AIRPermissionActivity SpilSdk started, running; null for none. */
    private AIRPermissionActivity air() {
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records started intents, so the activity is built here; a null intent
        // means nothing was started.
        return intent == null ? null : Robolectric.buildActivity(AIRPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void airRequests() {
        start();
        sdk().requestPermission(CAMERA, "Needed", false);
        sdk().requestAllDangerousPermissions(false);
        // With false, neither call went through AIRPermissionActivity.
        assertNull(air());

        sdk().requestPermission(CAMERA, "Needed", true);
        AIRPermissionActivity activity = air();
        assertArrayEquals(ONLY_CAMERA, last(activity).requestedPermissions);
        assertFalse(activity.isFinishing());
        // A denied answer is enough to make the activity finish.
        activity.onRequestPermissionsResult(101, ONLY_CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        sdk().requestAllDangerousPermissions(true);
        assertArrayEquals(ONLY_CAMERA, last(air()).requestedPermissions);

        // Nothing to ask: it finishes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        sdk().requestPermission(CAMERA, "Needed", true);
        activity = air();
        // Nothing was requested at all, and the activity finished without asking.
        assertNull(last(activity));
        assertTrue(activity.isFinishing());
    }
}
