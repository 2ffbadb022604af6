/*
 * Small working replacement for the Trigger job-scheduling library (its AAR is not served by the
 * registries). Only the members the SDK calls: a Job runs its ContextAction inside the TriggerLoop
 * service, on the chosen ThreadSpace, once a network of the required type is connected or its
 * deadline has passed.
 */
package com.github.airk.trigger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class Trigger {

    private static Trigger instance;

    static final List<Job> pending = new ArrayList<>();

    private final Context appContext;

    private Trigger(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startLoop();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized Trigger getInstance(Context context) {
        if (instance == null) {
            instance = new Trigger(context);
        }
        return instance;
    }

    /**
     * Keeps the job until it can run, sets an alarm for its deadline and starts the loop at once
     * when its network condition already holds.
     */
    public void schedule(Job job) {
        synchronized (pending) {
            pending.add(job);
        }
        if (job.deadline != Long.MAX_VALUE) {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent loop = PendingIntent.getService(appContext, job.tag.hashCode(),
               new Intent(appContext, TriggerLoop.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, job.deadline, loop);
        }
        if (job.canRun(appContext)) {
            startLoop();
        }
    }

    private void startLoop() {
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
        }
        appContext.startService(new Intent(appContext, TriggerLoop.class));
    }
}
