package com.ixdanix.spilsdk.ads.fyber;

import android.content.Context;
import android.widget.Toast;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.ads.AdCallbacks;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.Map;

/**
 * Drives Fyber: starts it, requests a rewarded video or an interstitial and shows the ad it got
 * last. The is...Enabled flag of that ad's type is set while it waits to be shown.
 */
public class FyberManager {

    private static final Object lock = new Object();
    private static volatile FyberManager instance;

    private static final String NETWORK = "Fyber";
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";

    public boolean isInterstitialEnabled;
    public boolean isVideoEnabled;

    private Fyber fyber;
    private Context context;
    private Ad ad;
    private boolean notifyUserOnReward;
    private boolean videoCompleted;

    public static FyberManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FyberManager();
                }
            }
        }
        return instance;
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
        try {
            fyber = Fyber.with(appId, context).withSecurityToken(securityToken).withParameters(extras).start();
            LoggingUtil.d("Fyber started");
        } catch (IllegalArgumentException e) {
            LoggingUtil.e("Could not start Fyber: " + e.getMessage());
        }
    }

    /**
     * Requests an "interstitial" or else a rewarded video. The ad got replaces any earlier one.
     */
    public void requestFyberAd(Context context, String adType) {
        LoggingUtil.v("Called FyberManager.requestFyberAd(Context context, String adType)");

        this.context = context;
        final String type = adType.toLowerCase().trim().equals("interstitial") ? INTERSTITIAL : VIDEO;
        setAd(null);

        if (fyber == null) {
            LoggingUtil.e("Fyber has not been started");
            getAdCallbacks().AdNotAvailable(type);
            return;
        }

        fyber.requestAd(context, type.equals(INTERSTITIAL) ? AdFormat.INTERSTITIAL : AdFormat.REWARDED_VIDEO, new Fyber.RequestCallback() {
            @Override
            public void onAdAvailable(Ad available) {
                setAd(available);
                getAdCallbacks().AdAvailable(type);
            }

            @Override
            public void onAdNotAvailable(AdFormat format) {
                getAdCallbacks().AdNotAvailable(type);
            }
        });
    }

    /**
     * Shows the ad got last, once.
     */
    public void showFyber(final Context context) {
        LoggingUtil.v("Called FyberManager.showFyber(Context context)");

        this.context = context;
        Ad shown = ad;
        setAd(null);
        if (shown == null) {
            LoggingUtil.d("showFyber called but there is no Fyber ad");
            return;
        }

        final String type = shown.getFormat() == AdFormat.INTERSTITIAL ? INTERSTITIAL : VIDEO;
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

    private void setAd(Ad ad) {
        this.ad = ad;
        isInterstitialEnabled = ad != null && ad.getFormat() == AdFormat.INTERSTITIAL;
        isVideoEnabled = ad != null && ad.getFormat() == AdFormat.REWARDED_VIDEO;
    }

    private AdCallbacks getAdCallbacks() {
        return SpilSdk.getInstance(context).getAdCallbacks();
    }
}
