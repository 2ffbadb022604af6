package com.ixdanix.spilsdk.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the daily bonus and splash screen pages the server offers in a WebView dialog over the
 * current Activity, and grants what the player collects there.
 */
public class WebManager {
    /** The requests whose answers name the overlay. */
    private static final String DailyBonus = "requestDailyBonus";
    private static final String SplashScreen = "requestSplashscreen";

    /** The name under which the page reaches the JavaScript interface (window.SpilSDK). */
    private static final String JavaScriptName = "SpilSDK";

    private static final String Open = "open";
    private static final String Closed = "closed";
    private static final String NotAvailable = "notAvailable";
    private static final String LoadError = "loadError";

    /**
     * Handles an "overlay" answer to requestDailyBonus or requestSplashscreen: "show" opens the
     * page at data.url, "notAvailable" tells the game there is none.
     */
    public static void processOverlayResponse(Context context, ResponseEvent responseEvent) {
        LoggingUtil.v("Called WebManager.processOverlayResponse(Context context, ResponseEvent responseEvent)");

        String overlay = responseEvent.getName();
        String action = responseEvent.getAction() != null ? responseEvent.getAction().trim().toLowerCase() : "";
        if (action.equals("show")) {
            String url = responseEvent.data != null ? responseEvent.data.optString("url", null) : null;
            if (url != null) {
                showOverlay(context, overlay, url);
            } else {
                LoggingUtil.e("The overlay answer has no url");
                tell(context, overlay, LoadError);
            }
        } else if (action.equals("notavailable")) {
            tell(context, overlay, NotAvailable);
        }
    }

    /**
     * Grants the collected CURRENCY and ITEM rewards to the wallet and inventory, then hands all
     * collectibles to the game. A null list grants and tells nothing.
     */
    public static void processRewardResponse(Context context, ArrayList<Reward> collectibles) {
        LoggingUtil.v("Called WebManager.processRewardResponse(Context context, ArrayList<Reward> collectibles)");

        if (collectibles == null) {
            LoggingUtil.d("The reward answer has no collectibles");
            return;
        }
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        for (Reward reward : collectibles) {
            if ("CURRENCY".equals(reward.getType())) {
                spilSdk.addCurrencyToWallet(reward.getId(), reward.getAmount(), "Daily Bonus", null, null, null);
            } else if ("ITEM".equals(reward.getType())) {
                spilSdk.addItemToInventory(reward.getId(), reward.getAmount(), "Daily Bonus", null, null, null);
            }
        }
        JSONArray rewards = null;
        try {
            rewards = new JSONArray(spilSdk.getGson().toJson(collectibles));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spilSdk.getDailyBonusCallbacks().dailyBonusReward(rewards);
    }

    /**
     * Opens the page in a full-screen dialog with the JavaScript interface; dismissing the dialog
     * (by the page or the back button) tells the game it closed.
     */
    private static void showOverlay(final Context context, final String overlay, final String url) {
        final Activity activity = currentActivity(context);
        if (activity == null) {
            LoggingUtil.e("There is no Activity to show the overlay over");
            tell(context, overlay, LoadError);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                WebView webView = new WebView(activity);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new OverlayInterface(context, dialog), JavaScriptName);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        if (request.isForMainFrame()) {
                            tell(context, overlay, LoadError);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(webView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        tell(context, overlay, Closed);
                    }
                });
                webView.loadUrl(url);
                dialog.show();
                tell(context, overlay, Open);
            }
        });
    }

    /**
     * Unity's current Activity, else the SDK's own context when it is an Activity.
     */
    private static Activity currentActivity(Context context) {
        try {
            if (UnityPlayer.currentActivity != null) {
                return UnityPlayer.currentActivity;
            }
        } catch (NoClassDefFoundError e) {
            LoggingUtil.v("UnityPlayer could not be found (NoClassDefFoundError), the SDK's Activity is used");
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Passes news of an overlay to the daily bonus or splash screen callbacks, by its request name.
     */
    private static void tell(Context context, String overlay, String news) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        if (DailyBonus.equalsIgnoreCase(overlay)) {
            switch (news) {
                case Open:
                    spilSdk.getDailyBonusCallbacks().dailyBonusOpen();
                    break;
                case Closed:
                    spilSdk.getDailyBonusCallbacks().dailyBonusClosed();
                    break;
                case NotAvailable:
                    spilSdk.getDailyBonusCallbacks().dailyBonusNotAvailable();
                    break;
                case LoadError:
                    spilSdk.getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusLoadError);
                    break;
            }
        } else if (SplashScreen.equalsIgnoreCase(overlay)) {
            switch (news) {
                case Open:
                    spilSdk.getSplashScreenCallbacks().splashScreenOpen();
                    break;
                case Closed:
                    spilSdk.getSplashScreenCallbacks().splashScreenClosed();
                    break;
                case NotAvailable:
                    spilSdk.getSplashScreenCallbacks().splashScreenNotAvailable();
                    break;
                case LoadError:
                    spilSdk.getSplashScreenCallbacks().splashScreenError(ErrorCodes.SplashScreenLoadError);
                    break;
            }
        } else {
            LoggingUtil.d("Unknown overlay: " + overlay);
        }
    }

    /**
     * What the overlay page calls as window.SpilSDK: close() and sendEvent(name, data). The page
     * calls in on a background thread, so the work is posted to the main thread.
     */
    public static class OverlayInterface {
        private final Context context;
        private final Dialog dialog;

        OverlayInterface(Context context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * Closes the overlay.
         */
        @JavascriptInterface
        public void close() {
            LoggingUtil.v("Called WebManager.OverlayInterface.close()");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Tracks an event of the page with the keys of its JSON data (e.g. the collect of a daily
         * bonus); the server's answer is processed as any other.
         */
        @JavascriptInterface
        public void sendEvent(String eventName, String data) {
            LoggingUtil.v("Called WebManager.OverlayInterface.sendEvent(String eventName, String data)");
            final Event event = new Event();
            event.setName(eventName);
            if (data != null) {
                try {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = json.get(key);
                        if (value instanceof JSONObject) {
                            event.addCustomData(key, (JSONObject) value);
                        } else if (value instanceof JSONArray) {
                            event.addCustomData(key, (JSONArray) value);
                        } else if (value instanceof Boolean) {
                            event.addCustomData(key, (boolean) value);
                        } else if (value instanceof Integer || value instanceof Long) {
                            event.addCustomData(key, ((Number) value).longValue());
                        } else if (value instanceof Number) {
                            event.addCustomData(key, ((Number) value).doubleValue());
                        } else {
                            event.addCustomData(key, String.valueOf(value));
                        }
                    }
                } catch (JSONException e) {
                    LoggingUtil.e("The page's event data is not a JSON object: " + data);
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SpilSdk.getInstance(context).trackEvent(event, null);
                }
            });
        }
    }
}
