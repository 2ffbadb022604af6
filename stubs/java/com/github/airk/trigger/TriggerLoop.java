/*
 * Small working replacement for the Trigger job-scheduling library (its AAR is not served by the
 * registries). Only the members the SDK calls: a Job runs its ContextAction inside the TriggerLoop
 * service, on the chosen ThreadSpace, once a network of the required type is connected or its
 * deadline has passed.
 */
package com.github.airk.trigger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TriggerLoop extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Job> due = new ArrayList<>();
        synchronized (Trigger.pending) {
            Iterator<Job> jobs = Trigger.pending.iterator();
            while (jobs.hasNext()) {
                Job job = jobs.next();
                if (job.canRun(this)) {
                    jobs.remove();
                    due.add(job);
                }
            }
        }
        for (Job job : due) {
            job.run(this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
