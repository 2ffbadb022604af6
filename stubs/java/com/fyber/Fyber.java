/*
 * Stand-in for the Fyber ad SDK (not served by the registries). A started Fyber answers an ad
 * request with an ad at once; an unstarted one has none. Nothing is fetched or drawn.
 */
package com.fyber;

import android.content.Context;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;

import java.util.Map;

public class Fyber {

    /** Told whether a requested ad is available. */
    public interface RequestCallback {
        void onAdAvailable(Ad ad);

        void onAdNotAvailable(AdFormat format);
    }

    private boolean started;

    public static Fyber with(String appId, Context context) {
        return new Fyber();
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    /** Key targeting parameters; nothing is sent, so they are not kept. */
    public Fyber withParameters(Map<String, String> parameters) {
        return this;
    }

    public Fyber start() {
        started = true;
        return this;
    }

    public void requestAd(Context context, AdFormat format, RequestCallback callback) {
        if (started) {
            callback.onAdAvailable(new Ad(format));
        } else {
            callback.onAdNotAvailable(format);
        }
    }
}
