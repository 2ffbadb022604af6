/*
 * Holds the state every SDK call shares: one static Context, the offline event list, the capped
 * list of recently sent events and the app-running flag. Each instance also has its own storage,
 * Gson, Trigger scheduler and a map of listeners waiting on backend answers. trackEvent hands each
 * event to a DataSenderJob and routes the answer to the subclass's processResponseEvent, tagged
 * with the event id that keys the listener. trackEventQueued keeps an event in the offline list
 * and schedules one job to send it when the network allows. onResume starts a five-minute
 * heartbeat on the main thread, and onPause and onDestroy stop it.
 */
package com.ixdanix.spilsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.github.airk.trigger.Job;
import com.github.airk.trigger.ThreadSpace;
import com.github.airk.trigger.Trigger;
import com.google.gson.Gson;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.HeartbeatEvent;
import com.ixdanix.spilsdk.events.internal.IAPEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.sender.DataSenderJob;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's core: the shared context, storage, Gson, the event path to the backend, the
 * persisted and recently sent events, the listeners waiting for answers and the app's lifecycle
 * state. SpilSdk builds the public API on top of it.
 */
public abstract class SpilSdkBase {

    private static final String SPIL_UID_KEY = "spilUID";
    /**
     * 5 * 60 * 1000 = 300000 ms, so a heartbeat goes out every five minutes while the app stays
     * resumed.
     */
    private static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;
    /**
     * Cap for the recently sent events: adding the 101st event drops the oldest, so the list never
     * holds more than 100.
     */
    private static final int RECENT_EVENTS_MAX = 100;

    /**
     * The context the SDK works with: an Activity once one has started it, else the Application or
     * the Trigger service.
     */
    protected static Context context;

    /**
     * Events kept while offline. The list object is also the lock for flushing it.
     */
    private static final List<Event> persistenceEventDataList = new ArrayList<>();

    /**
     * Static like the offline list, so every instance shares it; its inner list object is the lock
     * addToRecentSentEvents takes.
     */
    private static final RecentSentEvents recentSentEvents = new RecentSentEvents();

    /**
     * Static and written only by the lifecycle methods below: true after onResume, false after
     * onPause or onDestroy.
     */
    private static boolean appRunning = false;

    public SpilSDKSettings settings = new SpilSDKSettings();

    /**
     * Filled by trackEvent and keyed by event id; HashMap.put overwrites, so a second event with
     * the same id replaces the earlier listener.
     */
    protected final Map<String, EventActionListener> actionListenerList = new HashMap<>();

    public EventActionListener globalEventActionListener;

    private SpilEnvironment environment = SpilEnvironment.PRODUCTION;
    private Trigger trigger;
    private Gson gson;
    private StorageUtil storageUtil;
    /**
     * Bound to the main looper, so the heartbeat runs on the main thread whichever thread called
     * onResume.
     */
    private final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    /**
     * Tracks a heartbeat without a listener and then reposts itself, so one post becomes a chain
     * that repeats every HEARTBEAT_INTERVAL until removeCallbacks cuts it.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            trackEvent(new HeartbeatEvent(), null);
            heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    /**
     * Leaves trigger, gson and storageUtil null and the static context unchanged, so trackEvent,
     * trackEventQueued, getSpilUID and the getters need an instance made with the Context
     * constructor.
     */
    SpilSdkBase() {
    }

    SpilSdkBase(Context context) {
        // The context is static, so each new instance replaces it and all instances use the
        // Context given last.
        SpilSdkBase.context = context;
        trigger = Trigger.getInstance(context);
        gson = new Gson();
        storageUtil = new StorageUtil(context);
    }

    /**
     * Sends the event to the backend, or keeps it until the network is back. The listener, if
     * any, receives the answer through processResponseEvent.
     */
    public void trackEvent(Event event, EventActionListener listener) {
        LoggingUtil.v("Called SpilSdkBase.trackEvent(Event event, EventActionListener listener)");
        // The event id doubles as the listener key; it is captured here so the response callback
        // below can hand it to processResponseEvent, which is how the subclass finds the stored
        // listener.
        final String listenerId = event.getEventId();
        // With a null listener nothing is stored, yet the answer still reaches
        // processResponseEvent with the id.
        if (listener != null) {
            actionListenerList.put(listenerId, listener);
        }
        new DataSenderJob().addJob(context, event, trigger, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent responseEvent) {
                processResponseEvent(responseEvent, listenerId);
            }
        });
    }

    /**
     * Keeps an event whose send failed and schedules the job that sends the kept events once the
     * network allows it.
     */
    public void trackEventQueued(Event event, EventActionListener listener) {
        LoggingUtil.v("Called SpilSdkBase.trackEventQueued(Event event, EventActionListener listener)");
        // The flag is set before the event joins the list, so the kept event already carries it.
        event.setQueued(true);
        addToPersistenceEventDataList(event);
        // After the add the size is 1 only when the list was empty, so a job is scheduled just for
        // the first kept event; later events join the list without scheduling another.
        if (getPersistenceEventDataList().size() < 2) {
            // The deadline is now plus 7 * 24 * 60 * 60 * 1000 = 604800000 ms, that is seven days,
            // and the job runs on Trigger's background thread.
            trigger.schedule(new Job(true, "spilEvents", new DataSenderJob.PersistJob()).networkType(1)
               .deadline(7 * 24 * 60 * 60 * 1000L + System.currentTimeMillis()).attachOn(ThreadSpace.BACKGROUND));
        }
    }

    public void processIAPPurchaseEvent(final IAPEvent event, final String sku) {
        LoggingUtil.v("Called SpilSdkBase.processIAPPurchaseEvent(IAPEvent event, String sku)");
        // The store is asked for the SKU's price and currency; the purchase is tracked with them
        // when the store knows the SKU, and without them otherwise.
        final BillingClient billingClient = BillingClient.newBuilder(context).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                List<String> skus = new ArrayList<>();
                skus.add(sku);
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                   .setType(BillingClient.SkuType.INAPP).build(),
                   new SkuDetailsResponseListener() {
                       @Override
                       public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                           if (responseCode == BillingClient.BillingResponse.OK
                              && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                               // Billing prices are in millionths of the currency unit, so 990000
                               // micros becomes a price of 0.99.
                               event.addCustomData("price", skuDetailsList.get(0).getPriceAmountMicros() / 1000000.0);
                               event.addCustomData("currency", skuDetailsList.get(0).getPriceCurrencyCode());
                           } else {
                               LoggingUtil.d("No price found for SKU \"" + sku + "\"");
                           }
                           // The connection is ended in both branches, so each call opens and
                           // closes its own BillingClient.
                           billingClient.endConnection();
                           // The purchase is tracked without a listener whichever branch ran.
                           trackEvent(event, null);
                       }
                   });
            }
        });
    }

    public StorageUtil getStorageUtil() {
        return storageUtil;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Returns the shared list itself, so changes made through it are seen by every instance.
     */
    public List<Event> getPersistenceEventDataList() {
        return persistenceEventDataList;
    }

    public void addToPersistenceEventDataList(Event event) {
        synchronized (persistenceEventDataList) {
            persistenceEventDataList.add(event);
        }
    }

    public void clearPersistenceEventDataList() {
        synchronized (persistenceEventDataList) {
            persistenceEventDataList.clear();
        }
    }

    public RecentSentEvents getRecentSentEvents() {
        return recentSentEvents;
    }

    public void addToRecentSentEvents(Event event) {
        // Holding the list's lock makes the add and the trim one step for other threads that lock
        // the same list.
        synchronized (recentSentEvents.list) {
            recentSentEvents.list.add(event);
            if (recentSentEvents.list.size() > RECENT_EVENTS_MAX) {
                // Index 0 is the oldest entry, since events are appended at the end.
                recentSentEvents.list.remove(0);
            }
        }
    }

    /**
     * The random id of this installation, created on first use and kept in storage.
     */
    public String getSpilUID() {
        // A null result marks the first call; the new UUID is stored, so later calls read it back
        // instead of creating another.
        String uid = storageUtil.getString(SPIL_UID_KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            storageUtil.putString(SPIL_UID_KEY, uid);
        }
        return uid;
    }

    public SpilEnvironment getEnvironment() {
        return environment;
    }

    public String getApplicationPackageName() {
        // Reads the static context, so it answers for whichever Context was set last.
        return context.getPackageName();
    }

    public boolean isAppRunning() {
        return appRunning;
    }

    /**
     * Empty hooks for subclasses; SpilUnityActivity calls each lifecycle method from its own
     * matching step.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        appRunning = true;
        // Removing first keeps repeated resumes from starting parallel heartbeat chains; the first
        // heartbeat then comes a full interval after the resume, not at once.
        heartbeatHandler.removeCallbacks(heartbeat);
        heartbeatHandler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
    }

    public void onPause() {
        appRunning = false;
        // Dropping the pending post breaks the self-reposting chain, so no heartbeat is sent while
        // paused.
        heartbeatHandler.removeCallbacks(heartbeat);
    }

    public void onDestroy() {
        appRunning = false;
        heartbeatHandler.removeCallbacks(heartbeat);
    }

    public abstract void onBackPressed();

    /**
     * Receives every backend answer from trackEvent, with the event id under which that event's
     * listener, if any, was stored.
     */
    public abstract void processResponseEvent(ResponseEvent responseEvent, String actionListenerId);

    public abstract void registerDevice(String projectID);

    public abstract void enableNotifications();

    public abstract void disableNotifications();

    public abstract void scheduleLocalNotification(Date date, String title, String message, int requestCode);

    public abstract void cancelLocalNotification(int requestCode);

    public abstract void showLocalNotification(String title, String message, int requestCode);

    public abstract void sendDataToUnity(String methodName, String data);

    public abstract void setUserId(String providerID, String userID);

    public abstract String getUserId();

    public abstract String getUserProvider();

    public abstract void setPublicGameState(String gameState, EventActionListener eventHandler);

    public abstract String getPublicGameState();

    public abstract void setPrivateGameState(String gameState, EventActionListener eventHandler);

    public abstract String getPrivateGameState();

    public abstract void requestAdvertisementInit();

    public abstract void requestConfig();

    public abstract String getConfigAll();

    public abstract String getConfigValue(String key);

    public abstract void requestPackages();

    public abstract String getAllPackages();

    public abstract String getPackage(String packageId);

    public abstract String getPromotion(String packageId);

    public abstract void requestGameData();

    public abstract void requestPlayerData();

    public abstract void updatePlayerData();

    public abstract void requestGameState();

    public abstract void requestOtherUsersGameState(String provider, String listOfUserIDs);

    public abstract String getUserProfile();

    public abstract String getWallet();

    public abstract String getSpilGameData();

    public abstract String getInventory();

    public abstract void updateUserProfile(UserProfile userProfile);

    public abstract void addCurrencyToWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId);

    public abstract void subtractCurrencyFromWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId);

    public abstract void addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId);

    public abstract void subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId);

    public abstract void buyBundle(int bundleId, String reason, String reasonDetails, String location, String transactionId);

    public abstract void resetWallet();

    public abstract void resetInventory();

    public abstract void resetPlayerData();

    public abstract String getImagePath(String imageURL);

    public abstract void requestImage(String imageURL, int imageId, String containerId, ImageLoadCallbacks callbacks);

    public abstract void preloadItemAndBundleImages();

    public abstract void clearDiskCache();

    public abstract Bitmap getBitmapImage(String localFilePath);

    public abstract void showZendeskHelpCenter();

    public abstract void showZendeskWebViewHelpCenter(String webViewUrl);

    public abstract void showContactZendeskCenter();

    public abstract void requestDailyBonus();

    public abstract void requestSplashScreen();

    public abstract void requestAllDangerousPermissions();

    public abstract void requestAllDangerousPermissions(boolean requestAllPermissions);

    public abstract void requestPermission(String permission, String rationale);

    public abstract void requestPermission(String permission, String rationale, boolean requestPermission);

    public abstract void claimToken(String token, String rewardType);

    public abstract void requestDynamicLinkApi();

    public abstract void requestServerTime();

    /**
     * The events sent last, newest at the end, which DataSenderJob checks for duplicates.
     */
    public static class RecentSentEvents {
        /**
         * Public and final: callers may read and change it, and addToRecentSentEvents uses this
         * list as its lock.
         */
        public final List<Event> list = new ArrayList<>();
    }
}
