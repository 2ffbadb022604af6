/*
 * Small working replacement for the Trigger job-scheduling library (its AAR is not served by the
 * registries). Only the members the SDK calls: a Job runs its ContextAction inside the TriggerLoop
 * service, on the chosen ThreadSpace, once a network of the required type is connected or its
 * deadline has passed.
 */
package com.github.airk.trigger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class Job {

    final String tag;
    private final ContextAction action;
    /** 0: no network needed; otherwise a connected network. */
    private int networkType = 0;
    long deadline = Long.MAX_VALUE;
    private ThreadSpace threadSpace = ThreadSpace.MAIN;

    /**
     * Jobs live in memory only, so persistAfterReboot is accepted and not acted on.
     */
    public Job(boolean persistAfterReboot, String tag, ContextAction action) {
        this.tag = tag;
        this.action = action;
    }

    public Job networkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    public Job deadline(long deadline) {
        this.deadline = deadline;
        return this;
    }

    public Job attachOn(ThreadSpace threadSpace) {
        this.threadSpace = threadSpace;
        return this;
    }

    boolean canRun(Context context) {
        if (System.currentTimeMillis() >= deadline || networkType == 0) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    void run(final Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                action.act(context);
            }
        };
        if (threadSpace == ThreadSpace.MAIN) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            new Thread(task, "Trigger-" + tag).start();
        }
    }
}
