/*
 * Checks that the support calls start the right screens. The web-view help center starts
 * SupportActivity, whose first content child is a WebView loading the given URL, and which
 * finishes itself when the URL is null. The other two calls start the Zendesk help-center and
 * request activities, matched by class name.
 */
package com.ixdanix.spilsdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SupportTest extends SpilTestCase {

    /**
     * Robolectric records started activities in a queue; each call takes the next one off it, so
     * every show call is read exactly once.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webViewHelpCenterShowsUrl() {
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().showZendeskWebViewHelpCenter("https://games.events.ixdanix.test/help.html");
        Intent intent = started();
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity under Robolectric only records the intent, so the activity is built
        // from that intent here to inspect its content.
        Activity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://games.events.ixdanix.test/help.html", shadowOf(webView).getLastLoadedUrl());

        // Without a url there is nothing to show.
        sdk().showZendeskWebViewHelpCenter(null);
        // Even with a null URL SupportActivity is started, but it finishes itself during setup.
        assertTrue(Robolectric.buildActivity(SupportActivity.class, started()).setup().get().isFinishing());
    }

    @Test
    public void zendeskScreens() {
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().showZendeskHelpCenter();
        // The Zendesk classes are compared by name only, so these checks need nothing loaded from
        // them.
        assertEquals("zendesk.support.guide.HelpCenterActivity", started().getComponent().getClassName());
        sdk().showContactZendeskCenter();
        assertEquals("zendesk.support.request.RequestActivity", started().getComponent().getClassName());
    }
}
