/*
 * Stand-in for the Fyber ad SDK (not served by the registries). A started Fyber answers an ad
 * request with an ad at once; an unstarted one has none. Nothing is fetched or drawn.
 */
package com.fyber;

import android.content.Context;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

public class Fyber {

    /** Told whether a requested ad is available. */
    public interface RequestCallback {
        void onAdAvailable(Ad ad);

        void onAdNotAvailable(AdFormat format);
    }

    private final String appId;
    private String securityToken;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean started;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Context context) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /** Key targeting parameters sent with every request. */
    public Fyber withParameters(Map<String, String> parameters) {
        if (parameters != null) {
            this.parameters.putAll(parameters);
        }
        return this;
    }

    /** Starts Fyber; an app id and a security token are required. */
    public Fyber start() {
        if (appId == null || appId.isEmpty() || securityToken == null || securityToken.isEmpty()) {
            throw new IllegalArgumentException("Fyber needs an app id and a security token");
        }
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
