package com.ixdanix.spilsdk.ads.fyber;

import android.content.Context;
import android.widget.Toast;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives Fyber: starts it, requests rewarded videos and interstitials and shows them. It keeps the
 * ad got last of each type; that type's is...Enabled flag is set while the ad waits to be shown.
 */
public class FyberManager {

    private static final Object lock = new Object();
    private static volatile FyberManager mInstance;

    private static final String NETWORK = "Fyber";
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";

    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;

    private Fyber fyber;
    private Context context;
    /** The ad waiting to be shown, by type. */
    private final Map<String, Ad> ads = new HashMap<>();
    /** The ad type the game asked for last. */
    private String adType = VIDEO;
    private boolean notifyUserOnReward;
    private boolean videoCompleted;

    private FyberManager() {
    }

    public static FyberManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new FyberManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shows a Toast when a rewarded video has been watched to its end, or not.
     */
    public void setNotifyUserOnReward(boolean notify) {
        LoggingUtil.v("Called FyberManager.setNotifyUserOnReward(boolean notify)");
        notifyUserOnReward = notify;
    }

    /**
     * Starts Fyber with the app id, the security token and the key targeting parameters.
     */
    public void startFyber(Context context, String appId, String securityToken, Map<String, String> extras) {
        LoggingUtil.v("Called FyberManager.startFyber(Context context, String appId, String securityToken, Map<String, String> extras)");

        this.context = context;
        fyber = Fyber.with(appId, context).withSecurityToken(securityToken).withParameters(extras).start();
        LoggingUtil.d("Fyber started");
    }

    /**
     * Requests an "interstitial" or else a rewarded video. The ad got replaces an earlier one of
     * its type.
     */
    public void requestFyberAd(Context context, String adType) {
        LoggingUtil.v("Called FyberManager.requestFyberAd(Context context, String adType)");

        this.context = context;
        final String type = adType.toLowerCase().trim().equals("interstitial") ? INTERSTITIAL : VIDEO;
        this.adType = type;

        if (fyber == null) {
            LoggingUtil.e("Fyber has not been started");
            setAd(type, null);
            getAdCallbacks().AdNotAvailable(type);
            return;
        }

        fyber.requestAd(context, type.equals(INTERSTITIAL) ? AdFormat.INTERSTITIAL : AdFormat.REWARDED_VIDEO, new Fyber.RequestCallback() {
            @Override
            public void onAdAvailable(Ad available) {
                setAd(type, available);
                getAdCallbacks().AdAvailable(type);
            }

            @Override
            public void onAdNotAvailable(AdFormat format) {
                setAd(type, null);
                getAdCallbacks().AdNotAvailable(type);
            }
        });
    }

    /**
     * Shows, once, the ad of the type the calling SpilSdk play method plays. SpilSdk.playVideo and
     * playInterstitial call this with no type once that type's flag is on, and both types can be
     * waiting, so the type is read from the call stack; called otherwise, the type asked for last
     * is shown.
     */
    public void showFyber(final Context context) {
        LoggingUtil.v("Called FyberManager.showFyber(Context context)");

        this.context = context;
        String played = adType;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().equals(SpilSdk.class.getName()) && frame.getMethodName().matches("play(Video|Interstitial)")) {
                played = frame.getMethodName().equals("playInterstitial") ? INTERSTITIAL : VIDEO;
                break;
            }
        }
        final String type = played;
        Ad shown = ads.get(type);
        setAd(type, null);
        if (shown == null) {
            LoggingUtil.d("showFyber called but there is no Fyber ad");
            return;
        }

        videoCompleted = false;
        shown.show(context, new Ad.Listener() {
            @Override
            public void onAdStarted(Ad ad) {
                getAdCallbacks().AdStart(type);
            }

            @Override
            public void onAdCompleted(Ad ad) {
                videoCompleted = true;
                if (notifyUserOnReward) {
                    Toast.makeText(context, "Video reward received", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed(Ad ad) {
                getAdCallbacks().AdFinished(NETWORK, type, type.equals(VIDEO) && !videoCompleted ? "dismiss" : "close");
            }
        });
    }

    private void setAd(String type, Ad ad) {
        ads.put(type, ad);
        if (type.equals(INTERSTITIAL)) {
            isInterstitialEnabled = ad != null;
        } else {
            isVideoEnabled = ad != null;
        }
    }

    private AdCallbacks getAdCallbacks() {
        return SpilSdk.getInstance(context).getAdCallbacks();
    }
}
