package com.ixdanix.spilsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.chartboost.sdk.Chartboost;
import com.github.airk.trigger.TriggerLoop;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;
import com.ixdanix.spilsdk.activities.SpilSDKApplication;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.ads.chartboost.ChartBoostManager;
import com.ixdanix.spilsdk.ads.dfp.DFPManager;
import com.ixdanix.spilsdk.ads.fyber.FyberManager;
import com.ixdanix.spilsdk.config.ConfigDataCallbacks;
import com.ixdanix.spilsdk.config.ConfigManager;
import com.ixdanix.spilsdk.config.spil.SpilConfigManager;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.AdvertisementEvent;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.internal.OverlayEvent;
import com.ixdanix.spilsdk.events.internal.ServerDataEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.gamedata.SpilGameDataCallbacks;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.gamedata.packages.PackageManager;
import com.ixdanix.spilsdk.gamestate.GameStateCallbacks;
import com.ixdanix.spilsdk.gamestate.GameStateManager;
import com.ixdanix.spilsdk.google.GoogleApiManager;
import com.ixdanix.spilsdk.google.OnGoogleApiConnection;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkManager;
import com.ixdanix.spilsdk.google.playgames.PlayGameServicesCallbacks;
import com.ixdanix.spilsdk.google.playgames.PlayGameServicesManager;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.PlayerDataCallbacks;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.pushnotifications.NotificationManager;
import com.ixdanix.spilsdk.reward.RewardCallbacks;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.support.SupportActivity;
import com.ixdanix.spilsdk.support.ZendeskManager;
import com.ixdanix.spilsdk.utils.IAP.IAPCallbacks;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.gcm.RegisterDevice;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.images.ImageLoaderUtil;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.permissions.PermissionUtil;
import com.ixdanix.spilsdk.utils.permissions.air.AIRPermissionActivity;
import com.ixdanix.spilsdk.utils.server.ServerDataCallbacks;
import com.ixdanix.spilsdk.web.dailybonus.DailyBonusCallbacks;
import com.ixdanix.spilsdk.web.splashscreen.SplashScreenCallbacks;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SpilSdk class is the main class for the SDK.
 * It extends SpilSdkBase and when an instance is created using a pass-through Activity Context,
 * the user can request to show interstitials/videos, request data from the server,
 * track certain events and perform varying actions using Ad Networks.
 * It also contains a getter and setter for various Interfaces to tie the Ad Network responses to it.
 */
public class SpilSdk extends SpilSdkBase {
    /**
     * Guards only the first creation of mInstance. resetContext and onDestroy clear mInstance
     * without taking this lock.
     */
    private final static Object lock = new Object();
    private final String TAG = "SpilSDK";
    /**
     * Must stay volatile so the unlocked first check in getInstance never sees a half-built
     * instance.
     */
    private static volatile SpilSdk mInstance = null;
    /**
     * All callback holders are static. A setter called through any instance replaces them for
     * every instance. They survive resetContext and onDestroy, because those clear only mInstance
     * and the context.
     */
    private static AdCallbacks adCallbacks;
    private static SpilGameDataCallbacks spilGameDataCallbacks;
    private static PlayerDataCallbacks playerDataCallbacks;
    private static RewardCallbacks rewardCallbacks;
    private static ConfigDataCallbacks configDataCallbacks;
    private static GameStateCallbacks gameStateCallbacks;
    private static SplashScreenCallbacks splashScreenCallbacks;
    private static DailyBonusCallbacks dailyBonusCallbacks;
    private static IAPCallbacks iapCallbacks;
    private static ServerDataCallbacks serverDataCallbacks;
    private static PlayGameServicesCallbacks playGameServicesCallbacks;
    private static ImageLoadCallbacks imageLoadCallbacks;
    /**
     * Set only when the instance was built from an Activity. Otherwise it stays null, and
     * getGoogleApiManager returns null.
     */
    private GoogleApiManager googleApiManager;
    private PlayGameServicesManager playGameServices;

    /**
     * Instantiates a new SpilSdk private instance.
     */
    private SpilSdk() {

    }

    /**
     * Instantiates a new SpilSdk instance with the context being passed through,
     * usually this is the current Activity that makes use of the SDK.
     *
     * @param context The context
     */
    private SpilSdk(Context context) {

        // The base constructor runs before anything here, so the context it receives is the one
        // this instance starts with.
        super(context);

        LoggingUtil.v("Called SpilSdk.constructor(Context context)");

        // Only if context is an Activity
        if (context instanceof Activity) {
            // Both managers are created only for an Activity. An instance first built from an
            // Application keeps them null even if the context is later upgraded to an Activity.
            googleApiManager = GoogleApiManager.getInstance(context);
            playGameServices = PlayGameServicesManager.getInstance(context);
        }

    }

    /**
     * At the first call of the method, it initiates the private instance of SpilSdk
     * When there is already a SpilSdk instance made, it returns that instance
     * So it is important to let the first initiation contain the current Activity Context
     *
     * @param context The context
     * @return the instance
     */
    public static SpilSdk getInstance(Activity context) {

        // The first check avoids locking once the instance exists.
        if (mInstance == null) {
            synchronized (lock) {
                // The second check, made under the lock, ensures that two threads that both passed
                // the first check create only one instance.
                if (mInstance == null) {
                    mInstance = new SpilSdk(context);
                }
            }
        }

        // This overload never replaces the stored context. A later call with a different Activity
        // gets the same instance with the old context. Only the Context overload upgrades an
        // Application context.
        return mInstance;

    }

    /**
     * At the first call of the method, it initiates the private instance of SpilSdk
     * When there is already a SpilSdk instance made, it returns that instance
     * So it is important to let the first initiation contain the current Activity Context
     * A later call with an Activity context will replace a stored Application context
     *
     * @param context The context
     * @return the instance
     */
    public static SpilSdk getInstance(Context context) {

        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SpilSdk(context);
                }
            }
        }

        // If the original context is the Application and the current one the Activity
        if ((SpilSdkBase.context instanceof Application || SpilSdkBase.context instanceof TriggerLoop) && context instanceof Activity) {
            // The stored context is upgraded only from an Application or TriggerLoop to an
            // Activity. One Activity is never swapped for another here. Switching Activities takes
            // resetContext followed by getInstance.
            SpilSdkBase.context = context;
        }

        return mInstance;

    }

    /**
     * When some other Activity other than the Activity containing a current instance of SpilSdk is going to be Ancestor,
     * this will be called
     *
     */
    public static void resetContext() {

        // Clears the static context and the instance so the next getInstance call builds a fresh
        // one. Callback holders are kept. This runs without the lock, so it should not race with
        // getInstance.
        LoggingUtil.v("Called SpilSdk.resetContext()");

        // Remove the context from memory
        context = null;
        // Remove SpilSdk instance
        mInstance = null;

    }

    /**
     * This is used to send tracking information to the server.
     * When you call this method you need to have the eventName and the eventData at hand
     * The eventData is passed as a JSONObject
     *
     * @param eventName the event name
     * @param eventData the event data
     */
    public void trackSpecialEvent(String eventName, JSONObject eventData) {
        LoggingUtil.v("Called SpilSdkBase.trackSpecialEvent(String eventName, HashMap<String, String> parameters)");

        // eventData must not be null. It is dereferenced here before any other work.
        LoggingUtil.d("TrackSpecialEvent: " + eventName + " Data: " + eventData.toString());

        Event event = new Event();
        event.setName(eventName);

        try {

            // For an empty object the loop body never runs. That matters because names() returns
            // null on an empty JSONObject. names() is rebuilt on every pass, and its order decides
            // the order in which keys are added.
            for (int i = 0; i < eventData.length(); i++) {
                String key = eventData.names().getString(i);

                // Only these six value types are copied as they are. A nested JSONObject stays an
                // object. Anything else, such as a JSONArray or JSONObject.NULL, is replaced by
                // the marker string below.
                if (eventData.get(key) instanceof String) {
                    event.addCustomData(key, eventData.getString(key));
                } else if (eventData.get(key) instanceof Integer) {
                    event.addCustomData(key, eventData.getInt(key));
                } else if (eventData.get(key) instanceof Boolean) {
                    event.addCustomData(key, eventData.getBoolean(key));
                } else if (eventData.get(key) instanceof Double) {
                    event.addCustomData(key, eventData.getDouble(key));
                } else if (eventData.get(key) instanceof Long) {
                    event.addCustomData(key, eventData.getLong(key));
                } else if (eventData.get(key) instanceof JSONObject) {
                    event.addCustomData(key, eventData.getJSONObject(key));
                } else {
                    // Example: {"level":3,"tags":["a"]} becomes level=3 and tags="INVALID
                    // PARAMETER TYPE".
                    event.addCustomData(key, "INVALID PARAMETER TYPE");
                }

            }

            // Names are trimmed and lower-cased before matching, so " IAPPurchased " takes this
            // branch.
            if (eventName.toLowerCase().trim().equals("iappurchased")) {

                IAPEvent iapEvent = new IAPEvent();
                iapEvent.setIAPPurchasedEvent();

                // This assigns the same customData object, not a copy. Changes made through
                // iapEvent are visible through event too.
                iapEvent.customData = event.customData;
                String SKU = iapEvent.getCustomDataAsString("skuId");
                String transactionId = iapEvent.getCustomDataAsString("transactionId");

                // If either skuId or transactionId is missing, the purchase is tracked at once
                // without a price lookup, and the server response is passed on to Unity.
                if (SKU == null || transactionId == null) { // test mode

                    LoggingUtil.d("iappurchased detected in test mode");

                    trackEvent(iapEvent, new EventActionListener() {


                        @Override
                        public void onResponse(ResponseEvent responseEvent) {

                            sendDataToUnity("OnResponseReceived", responseEvent.toJSONString(false));

                        }
                    });

                } else {    // Release mode

                    LoggingUtil.d("iappurchased detected, retrieving price and currency for SKU \"" + SKU + "\"");
                    // No listener is attached on this path, so this method sends no
                    // OnResponseReceived for it.
                    processIAPPurchaseEvent(iapEvent, SKU);

                }

            } else if (eventName.toLowerCase().trim().equals("updateplayerdata")) {

                // Parse wallet and inventory strings
                if (event.customData.has("wallet")) {

                    // wallet arrives as a JSON string and is replaced by the parsed object so it
                    // is sent nested. If the string does not parse, the original string value
                    // stays and only the stack trace is printed.
                    try {

                        JSONObject walletObject = new JSONObject(event.getCustomDataAsString("wallet"));
                        event.customData.remove("wallet");
                        event.addCustomData("wallet", walletObject);

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

                if (event.customData.has("inventory")) {

                    // Same treatment as wallet. An unparsable inventory string is left as it was.
                    try {

                        JSONObject inventoryObject = new JSONObject(event.getCustomDataAsString("inventory"));
                        event.customData.remove("inventory");
                        event.addCustomData("inventory", inventoryObject);

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

                // Read through getCustomDataAsBoolean and written back, so the value sent is
                // always a boolean.
                boolean trackingOnly = event.getCustomDataAsBoolean("trackingOnly");
                event.addCustomData("trackingOnly", trackingOnly);

                // Tracked with no listener, so player-data updates produce no OnResponseReceived
                // from here.
                trackEvent(event, null);

            } else if (eventName.toLowerCase().trim().equals("requestrewardvideo")) {

                // All custom data collected above is dropped. The event sent is identical to the
                // one from requestRewardVideo().
                AdvertisementEvent adEvent = new AdvertisementEvent();
                adEvent.setRequestRewardVideo();
                trackEvent(adEvent, null);

            } else {    // Every other event

                // Every other event forwards its server response to Unity as OnResponseReceived.
                trackEvent(event, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent responseEvent) {

                        sendDataToUnity("OnResponseReceived", responseEvent.toJSONString(false));

                    }
                });

            }

        } catch (JSONException e) {

            // A JSONException from the copy loop aborts the whole call, and nothing is tracked.
            // The wallet and inventory parse errors are caught separately and do not abort.
            e.printStackTrace();

        }

    }

    /**
     * Processes the response received from the server and notifies the action listener and the global listener
     *
     * @param responseEvent The response event returned by the server
     * @param actionListenerId The id of the action listener
     */
    @Override
    public void processResponseEvent(final ResponseEvent responseEvent, final String actionListenerId) {

        LoggingUtil.v("Called SpilSdk.processResponseEvent(ResponseEvent responseEvent, final String listenerId)");

        // Create a listener.
        EventActionListener listener = null;

        // If there is an actionListener ID, use it to retrieve the actionListener instance.
        if(actionListenerId != null) {
            // An unknown id gives null. The response is then handled as if no listener had been
            // registered.
            listener = actionListenerList.get(actionListenerId);
        }

        // If there is a responseEvent returned form the server...
        if(responseEvent != null) {
            // A null responseEvent does nothing at all. In that case a registered listener stays
            // in actionListenerList. Otherwise processData runs unless a listener asked to skip
            // processing, which is the same as listener == null || !listener.skipProcessing.
            LoggingUtil.d("Event Received: " + responseEvent);

            // ... and if there is an action listener that does not skip processing, or no listener at all
            if((listener != null && !listener.skipProcessing) || listener == null) {

                // Let the data be processed
                responseEvent.processData(context);

                // If there is a listener, give a response.
                if(listener != null) {
                    // The specific listener is told before the global one. In both branches the
                    // listener is then removed, so each registered listener gets at most one
                    // response.
                    listener.onResponse(responseEvent);
                }

                // Give an event to inform Unity, too.
                if(globalEventActionListener != null) {
                    globalEventActionListener.onResponse(responseEvent);
                }

                // Remove the action listener from the actionListenerList when it is processed.
                actionListenerList.remove(actionListenerId);

            } else {

                // This branch is reached only for a listener with skipProcessing set. Both
                // listeners are told, but processData is not run.
                listener.onResponse(responseEvent);

                // Give an event to inform Unity, too.
                if(globalEventActionListener != null) {
                    globalEventActionListener.onResponse(responseEvent);
                }

                // Remove the action listener from the actionListenerList when it is processed.
                actionListenerList.remove(actionListenerId);

            }

        }

    }

    /**
     * This method enables notifications and registers this device with the given project id.
     *
     * @param projectID the project id
     * @see NotificationManager
     * @see RegisterDevice
     */
    @Override
    public void registerDevice(String projectID) {
        LoggingUtil.v("Called SpilSdk.registerDevice(String projectID)");

        // Enable notifications.
        NotificationManager.enableNotifications(context);

        // Register this device.
        RegisterDevice.register(context, projectID);

    }

    /**
     * Enable push notifications.
     *
     * @see NotificationManager
     */
    @Override
    public void enableNotifications() {
        LoggingUtil.v("Called SpilSdk.enableNotifications()");
        NotificationManager.enableNotifications(context);
    }

    /**
     * Disable push notifications.
     *
     * @see NotificationManager
     */
    @Override
    public void disableNotifications() {
        LoggingUtil.v("Called SpilSdk.disableNotifications()");
        NotificationManager.disableNotifications(context);
    }

    /**
     * Schedule local notification.
     *
     * @param date        Date containing the targeted date/time
     * @param title       The title of the notification
     * @param message     The message that should appear in the notification
     * @param requestCode The request code
     */
    @Override
    public void scheduleLocalNotification(Date date, String title, String message, int requestCode) {

        LoggingUtil.v("Called SpilSdk.scheduleLocalNotification(Date date, String title, String message, int requestCode)");

        NotificationManager.scheduleLocalNotification(date, context, title, message, requestCode);

    }

    /**
     * Cancel local notification.
     *
     * @param requestCode the request code
     */
    @Override
    public void cancelLocalNotification(int requestCode) {

        LoggingUtil.v("Called SpilSdk.cancelLocalNotification(int requestCode)");
        NotificationManager.cancelLocalNotification(context, requestCode);

    }

    /**
     * Shows an instant local notification.
     *
     * @param title       The title of the notification
     * @param message     The message that should appear in the notification
     * @param requestCode The request code
     */
    @Override
    public void showLocalNotification(String title, String message, int requestCode) {
        LoggingUtil.v("Called SpilSdk.scheduleLocalNotification(Date date, String title, String message, int requestCode)");

        // A fresh random id on every call, so two calls with the same message still yield distinct
        // notification ids.
        String uniqueNotificationID = UUID.randomUUID().toString();

        NotificationManager.showLocalNotification(context, title, message, uniqueNotificationID, requestCode);
    }

    /**
     * Send data to unity.
     *
     * @param methodName the method name
     * @param data       the data
     */
    @Override
    public void sendDataToUnity(String methodName, String data) {

        LoggingUtil.v("Called SpilSdk.sendDataToUnity(String methodName, String data)");

        try {
            // The receiving Unity GameObject must be named "SpilSDK". Unity calls methodName on it
            // with data as the single string argument.
            UnityPlayer.UnitySendMessage("SpilSDK", methodName, data);
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is expected when the app is not built with the Unity player.
            // The message is dropped and only logged.
            LoggingUtil.v("Tried to send information to Unity but UnityPlayer could not be found (NoClassDefFoundError). This can happen by design and is not necessarily a problem.");
        }

    }

    /**
     * This is used to set userid for provider.
     * This is used only if userid is supported by Provider.
     * Like in case of Facebook, Google and Guest provider, where user can request with his user id.
     *
     * @param providerID the provider id
     * @param userID     the userid string
     */
    @Override
    public void setUserId(String providerID, String userID) {

        // With no stored profile, a new one is created with an empty Wallet and Inventory. Either
        // way the profile is saved below, so this also creates the local profile on first use.
        UserProfile userProfile = PlayerDataManager.getInstance(context).getUserProfile();

        // If the user profile exists, edit its parameters.
        if(userProfile != null) {
            userProfile.setUserID(userID);
            userProfile.setProvider(providerID);
        } else {    // If the user profile does not exist, create it.
            userProfile = new UserProfile();

            // A new profile starts with an empty wallet and inventory.
            Wallet wallet = new Wallet();
            Inventory inventory = new Inventory();

            userProfile.setWallet(wallet);
            userProfile.setInventory(inventory);

            userProfile.setUserID(userID);
            userProfile.setProvider(providerID);
        }

        // Save the changes in the local data storage.
        PlayerDataManager.getInstance(context).updateUserProfile(userProfile);
    }

    /**
     * Gets the user id for the provider in String.
     *
     * @return the userId
     */
    @Override
    public String getUserId() {
        // Returns null when no profile has been stored yet. getUserProvider behaves the same way.
        return PlayerDataManager.getInstance(context).getUserProfile() != null ? PlayerDataManager.getInstance(context).getUserProfile().getUserID() : null;
    }

    /**
     * Gets the user provider in String that has been set in integration
     *
     * @return the user provider
     */
    @Override
    public String getUserProvider() {

        return PlayerDataManager.getInstance(context).getUserProfile() != null ? PlayerDataManager.getInstance(context).getUserProfile().getProvider() : null;

    }

    /**
     * Set the public game state data
     *
     * @param gameState    Data in JSON String
     * @param eventHandler The Action Listener
     */
    @Override
    public void setPublicGameState(String gameState, EventActionListener eventHandler) {

        GameStateManager.getInstance(context).setPublicGameState(gameState, eventHandler);

    }

    /**
     * Get the public game state data.
     *
     * @return Game state in String
     */
    @Override
    public String getPublicGameState() {

        return GameStateManager.getInstance(context).getPublicGameState();

    }

    /**
     * To update the private game state value at the server
     *
     * @param gameState    Data in JSON String
     * @param eventHandler The Action Listener
     */
    @Override
    public void setPrivateGameState(String gameState, EventActionListener eventHandler) {

        GameStateManager.getInstance(context).setPrivateGameState(gameState, eventHandler);

    }

    /**
     * Gets the private game state data.
     *
     * @return Game state in String
     */
    @Override
    public String getPrivateGameState() {

        return GameStateManager.getInstance(context).getPrivateGameState();

    }

    /**
     * Show or hide the Toast message to notify user that reward videos have been reported by to the Server
     *
     * @param showToast the show toast
     */
    public void showToastOnVideoReward(boolean showToast) {

        LoggingUtil.v("Called SpilSdk.showToastOnVideoReward(boolean enabled)");

        try {
            // Only the Fyber flag is changed. A missing Fyber module is logged, not thrown.
            com.ixdanix.spilsdk.ads.fyber.FyberManager.getInstance().setNotifyUserOnReward(showToast);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Fyber Module not included! If you want to use Fyber please include the spilsdk-fyber dependency");
        }

    }

    /**
     * Requests the advertisement initialisation from the Spil Backend
     *
     */
    @Override
    public void requestAdvertisementInit() {
        LoggingUtil.v("Called SpilSdk.requestAdvertisementInit()");

        // When the settings disable this request, nothing is sent and no callback fires. The same
        // gate pattern applies to the config, package, game data, player data and game state
        // requests.
        if (settings.useAdvertisementInitRequest()) {
            AdvertisementEvent event = new AdvertisementEvent();
            event.setRequestAdvertisementInit();
            trackEvent(event, null);
        }
    }

    /**
     * Start DFP SDK.
     *
     * @param adUnitId a String that should be supplied when DFP is being started
     * @param extras an optional Map<String, String> with key targeting parameters
     */
    public void startDFP(String adUnitId, Map<String,String> extras) {
        LoggingUtil.v("Called SpilSdk.startDFP(String adUnitId, Map<String, String> customTargeting)");

        try {
            com.ixdanix.spilsdk.ads.dfp.DFPManager.getInstance().startDFP(context, adUnitId, extras);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil DFP Module not included! If you want to use DFP please include the spilsdk-dfp dependency");
        }

    }

    /**
     * Start fyber sdk.
     *
     * @param appId         the app id
     * @param securityToken the security token
     * @param extras        An optional Map<String, String> with key targeting parameters
     */
    public void startFyber(String appId, String securityToken, Map<String,String> extras) {
        LoggingUtil.v("Called SpilSdk.startFyber(String appId, String token, Map<String, String> customTargeting)");

        try {
            com.ixdanix.spilsdk.ads.fyber.FyberManager.getInstance().startFyber(context, appId, securityToken, extras);
        } catch (Exception | NoClassDefFoundError error) {
            LoggingUtil.e("Spil Fyber Module not included! If you want to use Fyber please include the spilsdk-fyber dependency");
        }

    }

    /**
     * Starts ChartBoost based on the AppId and AppSignature that have been set in the config.
     *
     */
    public void startChartBoost() {
        try {

            LoggingUtil.d("Enabling ChartBoost");

            // Stored values win. The config is read only when both are null. If just one is
            // stored, the config is not consulted, and the check below then fails.
            String appId = getStorageUtil().getString("chartBoostAppId", null);
            String appSignature = getStorageUtil().getString("chartBoostAppSignature", null);

            // Get app id and signature from config or from SpilSDK configuration
            if (appId == null && appSignature == null) {
                appId = SpilConfigManager.getInstance(context).getChartboost().getAppId();
                appSignature = SpilConfigManager.getInstance(context).getChartboost().getAppSignature();
            }

            // Both values must be non-null and non-empty before setup, start and caching run.
            // setupChartBoost runs before the Activity cast in startWithAppId, so with a
            // non-Activity context setup has already happened when the ClassCastException is
            // caught. Chartboost.onCreate after this block runs whether or not the credentials
            // were valid.
            if (appId != null && appId.length() > 0 && appSignature != null && appSignature.length() > 0) {

                // Setup ChartBoost with App Id and Signature
                ChartBoostManager.getInstance().setupChartBoost(context, appId, appSignature);

                // Start Chartboost SDK
                Chartboost.startWithAppId((Activity) context, appId, appSignature);

                // Cache items
                ChartBoostManager.getInstance().cacheChartBoostItems();

                LoggingUtil.d("ChartBoost initialised");

            } else {
                LoggingUtil.e("Could not initialise ChartBoost. Please make sure that there is a defaultGameConfig.json file present and that it contains a key and value for \"chartBoostAppId\" and \"chartBoostAppSignature\". In Unity defaultGameConfig.json should be placed in the StreamingAssets directory.");
            }

            // Add activity lifecycle events for ChartBoost
            Chartboost.onCreate((Activity) context);

        } catch (NoClassDefFoundError error) {

            LoggingUtil.e("Spil Chartboost Module not included! If you want to use chartboost please include the spilsdk-chartboost dependency");

        } catch (ClassCastException error) {

            LoggingUtil.e("Context could not be cast to Activity");

        }
    }

    /**
     * Method that can be used to set the AppId and AppSignature for ChartBoost at runtimes.
     * Normally SDK sets this AppId and AppSignature provided in config file or in SpilSDKSettings.class
     *
     * Although this method can be used to override default AppId and AppSignature
     *
     * @param appId the app id
     * @param appSignature the app signature
     */
    public void setupChartBoost(String appId, String appSignature) {

        LoggingUtil.v("Called SpilSdk.setupChartboost(String appId, String appSignature)");

        try {

            ChartBoostManager.getInstance().setupChartBoost(context, appId, appSignature);

        } catch (NoClassDefFoundError error) {

            LoggingUtil.e("Spil Chartboost Module not included! If you want to use chartboost please include the spilsdk-chartboost dependency");

        }

    }

    /**
     * Inform the backend that the player has requested a reward video.
     *
     */
    public void requestRewardVideo() {
        LoggingUtil.v("Called SpilSdk.requestRewardVideo()");
        AdvertisementEvent event = new AdvertisementEvent();
        event.setRequestRewardVideo();
        trackEvent(event, null);
    }


    /**
     * Use this if you want to request an advertisement from an explicit provider.
     * The provider should be supplied together with an adtype.
     *
     * @param provider     Supported values: ChartBoost, Fyber and DFP (case insensitive)
     * @param adtype       Supported values: video, interstitial, moreApps (case insensitive)
     * @param parentalGate the parental gate flag passed to ChartBoost
     */
    public void requestAd(String provider, String adtype, boolean parentalGate) {

        LoggingUtil.v("Called SpilSdk.requestAd(String provider, String adType, boolean parentalGate)");
        LoggingUtil.d(provider + " Ad requested! Type = " + adtype);

        try {
            // Reset interstitial_Visible flag
            if (adtype.toLowerCase().trim().equals("interstitial")) {
                // Availability flags for the requested type are cleared before the request, so
                // playVideo, playInterstitial and playMoreApps do not pick up an older load. Any
                // adtype other than interstitial or moreapps is treated as video. Fyber and
                // ChartBoost classes are touched here for every provider, so a missing module
                // aborts even a DFP request before the switch. adtype and provider must not be
                // null.
                FyberManager.getInstance().isInterstitialEnabled = false;
                ChartBoostManager.getInstance().isInterstitialEnabled = false;
            } else if (adtype.toLowerCase().trim().equals("moreapps")) {
                ChartBoostManager.getInstance().isMoreAppsEnabled = false;
            } else {
                FyberManager.getInstance().isVideoEnabled = false;
                ChartBoostManager.getInstance().isVideoEnabled = false;
            }

            // Provider matching is trimmed and case-insensitive. An unknown provider sends
            // nothing, but the flags above have already been cleared.
            switch (provider.toLowerCase().trim()) {
                case "dfp":

                    // Fetch DFP Ad
                    DFPManager.getInstance().requestDFPAd();

                    // The flag is set before playInterstitial so its DFP branch can be chosen.
                    // Only the DFP path plays immediately. Fyber and ChartBoost ads are played by
                    // a later play call.
                    if (adtype.toLowerCase().trim().equals("interstitial")) {
                        DFPManager.getInstance().isInterstitialEnabled = true;
                    } else {
                        DFPManager.getInstance().isVideoEnabled = true;
                    }

                    playInterstitial();
                    break;
                case "fyber":
                    FyberManager.getInstance().requestFyberAd(context, adtype);
                    break;
                case "chartboost":
                    ChartBoostManager.getInstance().requestChartBoostAd(context, adtype, parentalGate);
                    break;
            }

        } catch (NoClassDefFoundError error) {

            error.printStackTrace();
            LoggingUtil.e("One or more modules not included! Check the stacktrace to see which module you are missing!");

        }

    }

    /**
     * Requests a MoreApps item from ChartBoost
     *
     */
    public void requestMoreApps() {

        LoggingUtil.v("Called SpilSdk.requestMoreApps()");

        try {

            requestAd("ChartBoost", "moreApps", false);

        } catch (NoClassDefFoundError error) {

            LoggingUtil.e("Spil Chartboost Module not included! If you want to use chartboost please include the spilsdk-chartboost dependency");

        }

    }

    /**
     * Plays loaded video, Fyber and ChartBoost, both have capabilities to show video.
     * If both are not enable it won't play
     */
    public void playVideo() {

        LoggingUtil.v("Called SpilSdk.playVideo()");

        try {

            // Fyber wins when both Fyber and ChartBoost report a loaded video.
            if (FyberManager.getInstance().isVideoEnabled) {   // Video Enabled on Fyber
                LoggingUtil.d("playVideo Fyber");
                showFyber();
            } else if (ChartBoostManager.getInstance().isVideoEnabled) {    // Video Enable on ChartBoost
                LoggingUtil.d("playVideo ChartBoost");
                showChartBoost();
            } else {
                LoggingUtil.d("playVideo called but ChartBoost and Fyber are not enabled.");
            }

        } catch (NoClassDefFoundError error) {

            error.printStackTrace();
            LoggingUtil.e("One or more modules not included! Check the stacktrace to see which module you are missing!");

        }

    }

    /**
     * Plays loaded Interstitial, DFP, ChartBoost and Fyber all have capabilities to show interstitial.
     * If all are not enable it won't play.
     *
     */
    public void playInterstitial() {
        LoggingUtil.v("Called SpilSdk.playInterstitial()");

        try {

            // Priority is DFP, then ChartBoost, then Fyber. Only the first enabled provider is
            // shown.
            if (DFPManager.getInstance().isInterstitialEnabled || DFPManager.getInstance().isVideoEnabled) {   // Interstitial or video requested on DFP
                LoggingUtil.d("playInterstitial DFP");
                showDFP();
            } else if (ChartBoostManager.getInstance().isInterstitialEnabled) {   // Interstitial Enabled on ChartBoost
                LoggingUtil.d("playInterstitial ChartBoost");
                showChartBoost();
            } else if (FyberManager.getInstance().isInterstitialEnabled) {    // Interstitial Enabled on Fyber
                LoggingUtil.d("playInterstitial Fyber");
                showFyber();
            } else {
                LoggingUtil.d("playInterstitial called but ChartBoost, Fyber and DFP are not enabled.");
            }
        } catch (NoClassDefFoundError error) {

            error.printStackTrace();
            LoggingUtil.e("One or more modules not included! Check the stacktrace to see which module you are missing!");

        }

    }

    /**
     * Plays loaded MoreApps, only ChartBoost have capabilities to show moreApps.
     * If not enabled it won't play.
     *
     */
    public void playMoreApps() {

        LoggingUtil.v("Called SpilSdk.playMoreApps()");

        try {

            if (ChartBoostManager.getInstance().isMoreAppsEnabled) {
                showChartBoost();
            } else {
                LoggingUtil.d("playMoreApps called but ChartBoost is not enabled.");
            }

        } catch (NoClassDefFoundError error) {

            LoggingUtil.e("Spil Chartboost Module not included! If you want to use chartboost please include the spilsdk-chartboost dependency");

        }

    }

    /**
     * Shows the DFP Ad. The ad has to be preloaded.
     *
     */
    private void showDFP() {

        LoggingUtil.v("Called SpilSdk.showDFP()");

        DFPManager.getInstance().showDFP(context);

    }

    /**
     * Shows the Fyber Ad. The ad has to be preloaded.
     *
     */
    private void showFyber() {
        LoggingUtil.v("Called SpilSdk.showFyber()");
        FyberManager.getInstance().showFyber(context);
    }

    /**
     * Shows the ChartBoost Ad. Loaded Items from the Cache.
     * For Interstitial as well as Video
     *
     */
    private void showChartBoost() {
        LoggingUtil.v("Called SpilSdk.showChartboost()");
        ChartBoostManager.getInstance().showChartBoost(context);
    }

    /**
     * Requests configuration from server
     *
     */
    @Override
    public void requestConfig() {
        LoggingUtil.v("Called SpilSdk.requestConfig()");

        if (settings.useConfigRequest()) {
            ConfigManager.requestConfig(context);
        }

    }

    /**
     * Gives all config data as a JSON String.
     * Requires the client actually call request config to get the data.
     *
     * @return A JSON String containing all config
     */
    @Override
    public String getConfigAll() {
        LoggingUtil.v("Called SpilSdk.getConfigAll()");

        return ConfigManager.getConfigAll(context);

    }

    /**
     * Gets the value for a specific property of the config data.
     *
     * @param key String key for the config value.
     * @return String containing the requested config value.
     */
    @Override
    public String getConfigValue(String key) {

        LoggingUtil.v("Called SpilSdk.getConfigValue(String key)");

        return ConfigManager.getConfigValue(key, context);
    }

    /**
     * Process the incoming Notifications data  .
     *
     */
    public void processNotification() {

        LoggingUtil.v("Called SpilSdk.processNotificationData()");
        NotificationManager.processNotificationData(context);

    }

    /**
     * Retrieve all packages for the current Spil Backend
     *
     */
    @Override
    public void requestPackages() {
        LoggingUtil.v("Called SpilSdk.requestPackages()");

        if (settings.usePackagesRequest()) {
            PackageManager.requestPackages(context);
        }

    }

    /**
     * Gets all packages from the local data storage.
     *
     * @return String containing all packages
     */
    @Override
    public String getAllPackages() {

        LoggingUtil.v("Called SpilSdk.getAllPackages()");
        return PackageManager.getAllPackages(context);

    }

    /**
     * Gets the specific package from the local data storage which id matches the parameter.
     *
     * @param packageId the package id
     * @return String containing the requested package
     */
    @Override
    public String getPackage(String packageId) {

        LoggingUtil.v("Called SpilSdk.getPackage(String packageId)");
        return PackageManager.getPackage(context, packageId);
    }

    /**
     * Gets the specific package or promotion from the local data storage which id matches the parameter.
     *
     * @param packageId the package id
     * @return String containing the requested package
     */
    @Override
    public String getPromotion(String packageId) {

        LoggingUtil.v("Called SpilSdk.getPromotion(String packageId)");
        return PackageManager.getPromotion(context, packageId);

    }

    /**
     * Request game data.
     *
     */
    @Override
    public void requestGameData() {

        if (settings.useGameDataRequest()) {
            SpilGameDataManager.getInstance(context).requestGameData();
        }

    }

    /**
     * Request player data.
     *
     */
    @Override
    public void requestPlayerData() {

        if (settings.usePlayerDataRequest()) {
            PlayerDataManager.getInstance(context).requestPlayerData();
        }

    }

    /**
     * Sends the latest updates of player-data to backend
     *
     */
    @Override
    public void updatePlayerData() {
        PlayerDataManager.getInstance(context).pullPlayerDataChanges();
    }

    /**
     * Request game state.
     *
     */
    @Override
    public void requestGameState() {

        if (settings.useGameStateRequest()) {
            GameStateManager.getInstance(context).requestGameState();
        }

    }

    /**
     * Request game state of other user form backend
     *
     * @param provider       the provider id
     * @param listOfUserIDs the list of userids separated by comma
     */
    @Override
    public void requestOtherUsersGameState(String provider, String listOfUserIDs) {
        GameStateManager.getInstance(context).requestOtherUsersGameState(provider, listOfUserIDs);
    }

    /**
     * Gets the user profile from the local data storage.
     *
     * @return String containing the user profile
     */
    @Override
    public String getUserProfile() {

        // Transform the player data object into a JSON object.
        Gson gson = new Gson();

        // Gson serialises a null profile as the string "null".
        return gson.toJson(PlayerDataManager.getInstance(context).getUserProfile());

    }

    /**
     * Gets the wallet from the local data storage.
     *
     * @return String containing the wallet
     */
    @Override
    public String getWallet() {
        return PlayerDataManager.getInstance(context).getWallet();
    }

    /**
     * Gets the game data from the local data storage.
     *
     * @return String containing the game data
     */
    @Override
    public String getSpilGameData() {

        return SpilGameDataManager.getInstance(context).getGameDataJSON();

    }

    /**
     * Gets the inventory from the local data storage.
     *
     * @return String containing the inventory
     */
    @Override
    public String getInventory() {
        return PlayerDataManager.getInstance(context).getInventory();
    }

    /**
     * Updates user profile on local data storage
     *
     * @param userProfile the user profile
     */
    @Override
    public void updateUserProfile(UserProfile userProfile) {
        PlayerDataManager.getInstance(context).updateUserProfile(userProfile);
    }

    /**
     * Adds the specific currency with the specific value to the player wallet.
     *
     * @param currencyId Integer representing the currency id
     * @param delta      Integer representing the amount to add
     * @param reason     the reason
     * @param transactionId the transactionId
     */
    @Override
    public void addCurrencyToWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId) {

        LoggingUtil.v("Called SpilSdk.addCurrencyToWallet(int currencyId, int delta, String reason, String transactionId)");

        // Zero also counts as an error, not only negatives. The error goes to the player data
        // callbacks, which creates the default holder if none was set.
        if (delta > 0) {
            PlayerDataManager.getInstance(context).updateWallet(currencyId, delta, reason, reasonDetails, location, transactionId);
        } else {
            getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyOperation);
            LoggingUtil.v("Delta value should not be negative!");
        }

    }

    /**
     * Subtracts the specific currency with the specific value from the player wallet.
     *
     * @param currencyId Integer representing the currency id
     * @param delta      Integer representing the amount to subtract
     * @param reason     the reason
     * @param transactionId the transactionId
     */
    @Override
    public void subtractCurrencyFromWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId) {

        LoggingUtil.v("Called SpilSdk.subtractCurrencyFromWallet(int currencyId, int delta, String reason, String transactionId)");

        if (delta > 0) {

            // The amount is passed negated. For example, subtracting 10 of currency 5 calls
            // updateWallet(5, -10, ...).
            PlayerDataManager.getInstance(context).updateWallet(currencyId, -delta, reason, reasonDetails, location, transactionId);
        } else {
            getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyOperation);
            LoggingUtil.v("Delta value should not be negative!");
        }

    }

    /**
     * Adds the specific item with the specific amount to the player inventory.
     *
     * @param itemId    Integer representing the item id
     * @param amount    Integer representing the amount to add
     * @param reason    the reason
     * @param transactionId the transactionId
     */
    @Override
    public void addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId) {

        LoggingUtil.v("Called SpilSdk.addItemToInventory(int itemId, int amount, String action, String reason, String transactionId)");

        // Only positive amounts are accepted. Here the direction travels in the action string
        // "add" or "subtract", not in the sign of the amount.
        if (amount > 0) {
            String action = "add";

            PlayerDataManager.getInstance(context).updateInventoryWithItem(itemId, amount, action, reason, reasonDetails,location, transactionId);
        } else {
            getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemOperation);
            LoggingUtil.v("Ammount value should not be negative!");
        }

    }

    /**
     * Subtract the specific item with the specific amount from the player inventory.
     *
     * @param itemId Integer representing the item id
     * @param amount Integer representing the amount to subtract
     * @param reason the reason
     * @param transactionId the transactionId
     */
    @Override
    public void subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId) {

        LoggingUtil.v("Called SpilSdk.subtractItemFromInventory(int itemId, int amount, String reason, String transactionId)");

        if (amount > 0) {
            String action = "subtract";

            PlayerDataManager.getInstance(context).updateInventoryWithItem(itemId, amount, action, reason, reasonDetails, location, transactionId);
        } else {
            getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemOperation);
            LoggingUtil.v("Ammount value should not be negative!");
        }

    }

    /**
     * Buys the bundle with the specific bundle id and updates the player inventory with its items.
     *
     * @param bundleId Integer representing the bundle id
     * @param reason   the reason
     * @param transactionId the transactionId
     */
    @Override
    public void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId) {
        LoggingUtil.v("Called SpilSdk.buyBundle(int itemId, int amount, String reason, String transactionId)");
        PlayerDataManager.getInstance(context).updateInventoryWithBundle(bundleId, reason, reasonDetails, location, transactionId);
    }

    /**
     * Resets the wallet data.
     *
     */
    @Override
    public void resetWallet() {
        LoggingUtil.v("Called SpilSdk.resetWallet()");
        PlayerDataManager.getInstance(context).resetWallet();
    }

    /**
     * Resets the inventory data.
     *
     */
    @Override
    public void resetInventory() {
        LoggingUtil.v("Called SpilSdk.resetInventory()");
        PlayerDataManager.getInstance(context).resetInventory();
    }

    /**
     * Resets the player data.
     *
     */
    @Override
    public void resetPlayerData() {
        LoggingUtil.v("Called SpilSdk.resetPlayerData()");
        PlayerDataManager.getInstance(context).resetPlayerData();
    }

    /**
     * Gets the image path.
     *
     * @param imageURL the image url
     * @return the image path
     */
    @Override
    public String getImagePath(String imageURL) {
        return ImageLoaderUtil.getInstance(context).getImageLocalPath(imageURL);
    }

    /**
     * Requests an image to be loaded.
     *
     * @param imageURL    The image url
     * @param imageId     the image id
     * @param containerId the image type
     * @param callbacks   the callbacks
     */
    @Override
    public void requestImage(String imageURL, int imageId, String containerId, ImageLoadCallbacks callbacks) {
        ImageLoaderUtil.getInstance(context).requestImage(imageURL, imageId, containerId, callbacks);
    }

    /**
     * Preload the item and bundle images.
     *
     */
    @Override
    public void preloadItemAndBundleImages() {
        ImageLoaderUtil.getInstance(context).requestImagesList();
    }

    /**
     * Clear image disk cache.
     *
     */
    @Override
    public void clearDiskCache() {
        ImageLoaderUtil.getInstance(context).clearDiskCache();
    }

    /**
     * Gets loaded image
     *
     * @param localFilePath the local file path
     * @return the bitmap image
     */
    @Override
    public Bitmap getBitmapImage(String localFilePath) {

        return ImageLoaderUtil.getInstance(context).getBitmapImage(localFilePath);

    }

    /**
     * Perform Action in regards to ZenDesk Support tool.
     * Currently this only Show help center.
     */
    @Override
    public void showZendeskHelpCenter() {

        try {
            ZendeskManager.showHelpCenter(context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Zendesk Module not included! If you want to use zendesk please include the spilsdk-zendesk dependency");
        }

    }

    /**
     * Shows zendesk web view help centre. The user can enter their own URL.
     *
     * @param webViewUrl the web view url
     */
    @Override
    public void showZendeskWebViewHelpCenter(String webViewUrl) {

        Intent i = new Intent(context, SupportActivity.class);
        // NEW_TASK is needed because the context may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (webViewUrl != null) {
            i.putExtra("webViewUrl", webViewUrl);
        }

        i.putExtra("webViewUrl", webViewUrl);

        context.startActivity(i);

    }

    /**
     * Shows the Zendesk support tool
     */
    @Override
    public void showContactZendeskCenter() {

        try {
            ZendeskManager.showContactCenter(context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Zendesk Module not included! If you want to use zendesk please include the spilsdk-zendesk dependency");
        }

    }

    /**
     * Requests the daily bonus.
     *
     */
    @Override
    public void requestDailyBonus() {

        LoggingUtil.v("Called SpilSdk.requestDailyBonus()");

        OverlayEvent overlayEvent = new OverlayEvent();
        overlayEvent.setRequestDailyBonus();
        trackEvent(overlayEvent, null);

    }

    /**
     * Requests splashscreen.
     *
     */
    @Override
    public void requestSplashScreen() {

        LoggingUtil.v("Called SpilSdk.requestSplashScreen()");

        OverlayEvent overlayEvent = new OverlayEvent();
        overlayEvent.setRequestSplashscreen();
        trackEvent(overlayEvent, null);

    }

    /**
     * Requests dangerous permissions.
     *
     */
    @Override
    public void requestAllDangerousPermissions() {

        PermissionUtil.requestAllDangerousPermissions(context, false);
    }

    /**
     * Method to request all dangerous permissions through AIRPermissionActivity
     * This feature is for Android 23 AKA Marshmallow version.
     *
     * @param requestAllPermissions Just put true in here. This is going to tell if the AIR is being used
     */
    @Override
    public void requestAllDangerousPermissions(boolean requestAllPermissions) {

        if (requestAllPermissions) {

            LoggingUtil.d("AIR: Requesting all permissions");

            // The application context plus NEW_TASK lets this start from any context. The
            // "request" extra, "all" here and "single" below, tells AIRPermissionActivity which
            // flow to run. Passing false does nothing.
            Intent permissionIntent = new Intent(context.getApplicationContext(), AIRPermissionActivity.class);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            permissionIntent.putExtra("request", "all");
            context.startActivity(permissionIntent);

        }

    }

    /**
     * Method to request a permission through PermissionUtil
     * This feature is for Android 23 AKA Marshmallow version.
     *
     * @param permission The permission
     * @param rationale The rationale for the permission
     */
    @Override
    public void requestPermission(String permission, String rationale) {

        HashMap<String, String> permissionsData = new HashMap<>();
        permissionsData.put(permission, rationale);

        PermissionUtil.requestPermissions(context, permissionsData, false);

    }

    /**
     * Method to request a permission, and a rationale if necessary, through AIRPermissionActivity
     * This feature is for Android 23 AKA Marshmallow version.
     *
     * @param permission The permission
     * @param rationale The rationale for the permission request (if necessary)
     * @param requestPermission This needs to be set to true in order for the request to be made.
     */
    @Override
    public void requestPermission(String permission, String rationale, boolean requestPermission) {

        if (requestPermission) {

            LoggingUtil.d("AIR: Requesting permission: " + permission + " And rationale: " + rationale);

            Intent permissionIntent = new Intent(context.getApplicationContext(), AIRPermissionActivity.class);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            permissionIntent.putExtra("request", "single");
            permissionIntent.putExtra("permission", permission);
            permissionIntent.putExtra("rationale", rationale);
            context.startActivity(permissionIntent);

        }

    }

    /**
     * This method claims a token in the Rewards System
     *
     * @param token The token
     * @param rewardType The reward type
     */
    @Override
    public void claimToken(String token, String rewardType) {
        RewardManager.claimToken(context, token, rewardType);
    }

    /**
     * Get deep linking link
     *
     */
    @Override
    public void requestDynamicLinkApi() {

        try {
            // googleApiManager is null when the instance was built from a non-Activity context.
            // Any exception from that or from the connection ends in the same log message in the
            // catch below.
            googleApiManager.connectDynamicLinkApi(new OnGoogleApiConnection() {
                @Override
                public void onConnectionSuccessful(GoogleApiClient googleApiClient) {
                    // The context must be an Activity when the connection succeeds, because
                    // getInvitation requires one.
                    Activity activity = (Activity) context;
                    // With autoLaunchDeepLink false, the invitation does not start an Activity
                    // itself. The link is handed to DeepLinkManager instead.
                    AppInvite.AppInviteApi.getInvitation(googleApiClient, activity, false)
                            .setResultCallback(
                                    new ResultCallback<AppInviteInvitationResult>() {
                                        @Override
                                        public void onResult(@NonNull AppInviteInvitationResult result) {

                                            if (result.getStatus().isSuccess()) {
                                                // Extract deep link from Intent
                                                Intent intent = result.getInvitationIntent();
                                                String deepLink = AppInviteReferral.getDeepLink(intent);

                                                LoggingUtil.d("Deep Link found: " + deepLink);
                                                DeepLinkManager.processDeepLink(context, deepLink);
                                            } else {
                                                // No deep link was present.
                                                LoggingUtil.d("No deep link found.!");

                                            }
                                        }
                                    });

                }

                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    LoggingUtil.d("Google Api Deep Link Connection Failed!");
                }
            });
        } catch (NoClassDefFoundError | Exception error) {
            LoggingUtil.e("Spil Firebase Module not included! If you want to use Firebase for Dynamic Link and Crash Reporting please include the spilsdk-firebase dependency");
        }

    }

    /**
     * Request Server time.
     *
     */
    @Override
    public void requestServerTime() {
        ServerDataEvent requestServerDataEvent = new ServerDataEvent();
        requestServerDataEvent.setRequestServerTime();
        trackEvent(requestServerDataEvent, null);
    }

    /**
     * Start Adjust sdk.
     */
    public void startAdjust() {

        try {

            String adjustTokenId = SpilConfigManager.getInstance(context).getAdjust().getAppToken();
            String environmentType;

            // Debug mode selects the Adjust sandbox environment, and everything else reports to
            // production.
            if (SpilConfigManager.getInstance(context).isDebugModeEnabled()) {
                environmentType = AdjustConfig.ENVIRONMENT_SANDBOX;
            } else {
                environmentType = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }

            // Only a null token skips Adjust.
            if (adjustTokenId != null) {
                LoggingUtil.d("Enabling Adjust");
                AdjustConfig config = new AdjustConfig(context, adjustTokenId, environmentType);
                Adjust.onCreate(config);

                // Add activity lifecycle events for Adjust
                if (context instanceof Activity) {
                    // The lifecycle callbacks are registered on the Application, so they cover
                    // every Activity. Each call registers another object, so this should run once
                    // per process.
                    Activity activity = (Activity) context;
                    activity.getApplication().registerActivityLifecycleCallbacks(new SpilSDKApplication.AdjustLifecycleCallbacks());
                } else if (context instanceof Application) {
                    Application application = (Application) context;
                    application.registerActivityLifecycleCallbacks(new SpilSDKApplication.AdjustLifecycleCallbacks());
                } else {
                    LoggingUtil.w("Couldn't attach adjust application lifecycle methods!");
                }

            }

        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Adjust Module not included! If you want to use Adjust please include the spilsdk-adjust dependency");
        }

    }

    /**
     * Gets the adCallbacks, or a new default instance when none has been set
     *
     * @return the callbacks
     */
    public AdCallbacks getAdCallbacks() {
        // Unlike the other getters, the default is not stored. Each call returns a new AdCallbacks
        // until one is set.
        return adCallbacks != null ? adCallbacks : new AdCallbacks();
    }

    /**
     * Sets adCallbacks to the private instance and send all the responses to this class
     *
     * @param adCallbacks the adCallbacks
     */
    public void setAdCallbacks(AdCallbacks adCallbacks) {
        LoggingUtil.v("Called SpilSdk.setAdCallbacks(NativeAdCallbacks adCallbacks)");
        // This writes the static field, so it replaces the callbacks for every instance.
        this.adCallbacks = adCallbacks;
    }

    /**
     * Gets the spil game data callbacks
     *
     * @return the spil game data callbacks
     */
    public SpilGameDataCallbacks getGameDataCallbacks() {
        // The default is created once and stored, so later calls return the same object until a
        // setter replaces it.
        return spilGameDataCallbacks != null ? spilGameDataCallbacks : (spilGameDataCallbacks = new SpilGameDataCallbacks());
    }

    /**
     * Sets the spil game data callbacks
     *
     * @param spilGameDataCallbacks the spil game data callbacks
     */
    public void setGameDataCallbacks(SpilGameDataCallbacks spilGameDataCallbacks) {
        this.spilGameDataCallbacks = spilGameDataCallbacks;
    }

    /**
     * Gets player data callbacks.
     *
     * @return the player data callbacks
     */
    public PlayerDataCallbacks getPlayerDataCallbacks() {
        return playerDataCallbacks != null ? playerDataCallbacks : (playerDataCallbacks = new PlayerDataCallbacks());
    }

    /**
     * Sets player data callbacks.
     *
     * @param playerDataCallbacks the player data callbacks
     */
    public void setPlayerDataCallbacks(PlayerDataCallbacks playerDataCallbacks) {
        this.playerDataCallbacks = playerDataCallbacks;
    }

    /**
     * Gets reward callbacks.
     *
     * @return the reward callbacks
     * @see com.ixdanix.spilsdk.reward.RewardCallbacks
     */
    public RewardCallbacks getRewardCallbacks() {
        return rewardCallbacks != null ? rewardCallbacks : (rewardCallbacks = new RewardCallbacks());
    }

    /**
     * Sets reward callbacks.
     *
     * @param rewardCallbacks the reward callbacks
     * @see com.ixdanix.spilsdk.reward.RewardCallbacks
     */
    public void setRewardCallbacks(RewardCallbacks rewardCallbacks) {
        this.rewardCallbacks = rewardCallbacks;
    }

    /**
     * Gets config data callbacks.
     *
     * @return the config data callbacks
     * @see com.ixdanix.spilsdk.config.ConfigDataCallbacks
     */
    public ConfigDataCallbacks getConfigDataCallbacks() {
        return configDataCallbacks != null ? configDataCallbacks : (configDataCallbacks = new ConfigDataCallbacks());
    }

    /**
     * Sets config data callbacks.
     *
     * @param configDataCallbacks the config data callbacks
     * @see com.ixdanix.spilsdk.config.ConfigDataCallbacks
     */
    public void setConfigDataCallbacks(ConfigDataCallbacks configDataCallbacks) {
        this.configDataCallbacks = configDataCallbacks;
    }

    /**
     * Gets game state callbacks.
     *
     * @return the game state callbacks
     * @see com.ixdanix.spilsdk.gamestate.GameStateCallbacks
     */
    public GameStateCallbacks getGameStateCallbacks() {
        return gameStateCallbacks != null ? gameStateCallbacks : (gameStateCallbacks = new GameStateCallbacks());
    }

    /**
     * Sets game state callbacks.
     *
     * @param gameStateCallbacks the game state callbacks
     * @see com.ixdanix.spilsdk.gamestate.GameStateCallbacks
     */
    public void setGameStateCallbacks(GameStateCallbacks gameStateCallbacks) {
        this.gameStateCallbacks = gameStateCallbacks;
    }

    /**
     * Gets splash screen callbacks.
     *
     * @return the splash screen callbacks
     * @see com.ixdanix.spilsdk.web.splashscreen.SplashScreenCallbacks
     */
    public SplashScreenCallbacks getSplashScreenCallbacks() {
        return splashScreenCallbacks != null ? splashScreenCallbacks : (splashScreenCallbacks = new SplashScreenCallbacks());
    }

    /**
     * Sets splash screen callbacks.
     *
     * @param splashScreenCallbacks the splash screen callbacks
     * @see com.ixdanix.spilsdk.web.splashscreen.SplashScreenCallbacks
     */
    public void setSplashScreenCallbacks(SplashScreenCallbacks splashScreenCallbacks) {
        this.splashScreenCallbacks = splashScreenCallbacks;
    }

    /**
     * Gets daily bonus callbacks.
     *
     * @return the daily bonus callbacks
     * @see com.ixdanix.spilsdk.web.dailybonus.DailyBonusCallbacks
     */
    public DailyBonusCallbacks getDailyBonusCallbacks() {
        return dailyBonusCallbacks != null ? dailyBonusCallbacks : (dailyBonusCallbacks = new DailyBonusCallbacks());
    }

    /**
     * Sets daily bonus callbacks.
     *
     * @param dailyBonusCallbacks the daily bonus callbacks
     * @see com.ixdanix.spilsdk.web.dailybonus.DailyBonusCallbacks
     */
    public void setDailyBonusCallbacks(DailyBonusCallbacks dailyBonusCallbacks) {
        this.dailyBonusCallbacks = dailyBonusCallbacks;
    }

    /**
     * Gets image load callbacks.
     *
     * @return the image load callbacks
     */
    public ImageLoadCallbacks getImageLoadCallbacks() {
        return imageLoadCallbacks != null ? imageLoadCallbacks : (imageLoadCallbacks = new ImageLoadCallbacks());
    }

    /**
     * Sets image load callbacks.
     *
     * @param imageLoadCallbacks the image load callbacks
     */
    public void setImageLoadCallbacks(ImageLoadCallbacks imageLoadCallbacks) {
        this.imageLoadCallbacks = imageLoadCallbacks;
    }

    /**
     * Gets iap callbacks.
     *
     * @return the iap callbacks
     */
    public IAPCallbacks getIapCallbacks() {
        return iapCallbacks != null ? iapCallbacks : (iapCallbacks = new IAPCallbacks());
    }

    /**
     * Sets iap callbacks.
     *
     * @param iapCallbacks the iap callbacks
     */
    public void setIapCallbacks(IAPCallbacks iapCallbacks) {
        this.iapCallbacks = iapCallbacks;
    }

    /**
     * Gets server data callbacks.
     *
     * @return the server data callbacks
     */
    public ServerDataCallbacks getServerDataCallbacks() {
        return serverDataCallbacks != null ? serverDataCallbacks : (serverDataCallbacks = new ServerDataCallbacks());
    }

    /**
     * Sets server data callbacks.
     *
     * @param serverDataCallbacks the server data callbacks
     */
    public void setServerDataCallbacks(ServerDataCallbacks serverDataCallbacks) {
        this.serverDataCallbacks = serverDataCallbacks;
    }

    /**
     * Gets play game services callbacks.
     *
     * @return the play game services callbacks
     */
    public PlayGameServicesCallbacks getPlayGameServicesCallbacks() {
        return playGameServicesCallbacks != null ? playGameServicesCallbacks : (playGameServicesCallbacks = new PlayGameServicesCallbacks());
    }

    /**
     * Sets play game services callbacks.
     *
     * @param playGameServicesCallbacks the play game services callbacks
     */
    public void setPlayGameServicesCallbacks(PlayGameServicesCallbacks playGameServicesCallbacks) {
        this.playGameServicesCallbacks = playGameServicesCallbacks;
    }

    /**
     * Gets google api manager.
     *
     * @return the google api manager
     */
    public GoogleApiManager getGoogleApiManager() {
        return googleApiManager;
    }

    /**
     * Gets the play game services manager.
     *
     * @return the play game services manager
     */
    public PlayGameServicesManager getPlayGameServices() {
        return playGameServices;
    }

    /**
     * Sets method that will be added on the creation of the activity. This method is called in the Activity that has the SDK, in the onCreate from the super class
     *
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LoggingUtil.v("Called SpilSdk.onCreate()");

        // The dynamic link request runs before ChartBoost starts. Both need an Activity context
        // and only log on failure.
        requestDynamicLinkApi();
        startChartBoost();

    }

    /**
     * Sets method that will be added on the starting of the activity. This method is called in the Activity that has the SDK, in the onStart from the super class
     * Used in Chartboost
     * Also used for to process notification data on Starting of the activity
     *
     */
    @Override
    public void onStart() {
        // Notification data is processed on every start, including restarts, after the base
        // class's onStart.
        super.onStart();

        LoggingUtil.v("Called SpilSdk.onStart()");

        // Process notifications if any, when the activity starts or restarts
        processNotification();

        try {
            Chartboost.onStart((Activity) context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Chartboost Module not included! If you want to use Chartboost please include the spilsdk-chartboost dependency");
        } catch (ClassCastException error) {
            LoggingUtil.e("Context could not be cast to Activity");
        }

    }

    /**
     * Sets method that will be added on the resuming of the activity. This method is called in the Activity that has the SDK, in the onResume of the super class
     * Used in Chartboost
     *
     */
    @Override
    public void onResume() {
        super.onResume();

        LoggingUtil.v("Called SpilSdk.onResume()");

        try {
            Chartboost.onResume((Activity) context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil Chartboost Module not included! If you want to use Chartboost please include the spilsdk-chartboost dependency");
        } catch (ClassCastException error) {
            LoggingUtil.e("Context could not be cast to Activity");
        }

    }

    /**
     * Sets method that will be added on the pausing of the activity. This method is called in the Activity that has the SDK, in the onPause from the super class
     * Used in the Chartboost
     *
     */
    @Override
    public void onPause() {
        super.onPause();

        LoggingUtil.v("Called SpilSdk.onPause()");

        try {
            Chartboost.onPause((Activity) context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil ChartBoost Module not included! If you want to use Chartboost please include the spilsdk-chartboost dependency");
        } catch (ClassCastException error) {
            LoggingUtil.e("Context could not be cast to Activity");
        }
    }

    /**
     * Sets method that will be added on the destroying of the activity. This method is called in the Activity that has the SDK, in the onDestroy from the super class
     * Used in the Chartboost
     *
     */
    @Override
    public void onDestroy() {

        LoggingUtil.v("Called SpilSdk.onDestroy()");

        try {
            // Chartboost.onStop is called here in onDestroy. It runs before super.onDestroy while
            // the context is still stored.
            Chartboost.onStop((Activity) context);
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil ChartBoost Module not included! If you want to use Chartboost please include the spilsdk-chartboost dependency");
        } catch (ClassCastException error) {
            LoggingUtil.e("Context could not be cast to Activity");
        }

        super.onDestroy();

        // Only the instance is cleared. The static context and callback holders remain until
        // resetContext or the next upgrade in getInstance.
        mInstance = null;
    }

    /**
     * Sets method that will be added on the backpress of the activity. This method is called in the Activity that has the SDK, in the onBackPressed from the super class
     * Used in the Chartboost
     *
     */
    @Override
    public void onBackPressed() {
        LoggingUtil.v("Called SpilSdk.onBackPressed()");

        try {
            // Unlike the other lifecycle hooks, this one needs no Activity, so there is no
            // ClassCastException to catch.
            Chartboost.onBackPressed();
        } catch (NoClassDefFoundError error) {
            LoggingUtil.e("Spil ChartBoost Module not included! If you want to use Chartboost please include the spilsdk-chartboost dependency");
        }
    }

}
