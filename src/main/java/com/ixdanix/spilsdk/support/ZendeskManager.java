package com.ixdanix.spilsdk.support;

import android.content.Context;
import android.content.Intent;

import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;

/**
 * Opens Zendesk's support screens: the help centre and the contact form.
 */
public class ZendeskManager {

    /**
     * Opens the Zendesk help centre.
     */
    public static void showHelpCenter(Context context) {
        LoggingUtil.v("Called ZendeskManager.showHelpCenter(Context context)");
        show(context, HelpCenterActivity.class);
    }

    /**
     * Opens the Zendesk contact screen, where the user writes a support request.
     */
    public static void showContactCenter(Context context) {
        LoggingUtil.v("Called ZendeskManager.showContactCenter(Context context)");
        show(context, RequestActivity.class);
    }

    private static void show(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
