/*
 * Stand-in for the Fyber ad SDK (not served by the registries): an available ad. Showing it
 * reports it started and then closed (completed first for a rewarded video); it shows once.
 */
package com.fyber.ads;

import android.content.Context;

public class Ad {

    /** Told about the showing of an ad. */
    public interface Listener {
        void onAdStarted(Ad ad);

        void onAdCompleted(Ad ad);

        void onAdClosed(Ad ad);
    }

    private final AdFormat format;
    private boolean shown;

    public Ad(AdFormat format) {
        this.format = format;
    }

    public void show(Context context, Listener listener) {
        if (shown) {
            return;
        }
        shown = true;
        listener.onAdStarted(this);
        if (format == AdFormat.REWARDED_VIDEO) {
            listener.onAdCompleted(this);
        }
        listener.onAdClosed(this);
    }
}
