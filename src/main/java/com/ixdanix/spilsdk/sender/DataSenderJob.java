/*
 * Decides whether an event is sent now or waits for connectivity. With a network, addJob starts a
 * DataSender for the event and then drains the shared persistence list, sending each stored event
 * as well. Without a network, events other than heartbeats are marked queued, checked against the
 * persistence and recent-sent lists, and stored. Storing an event into an empty list schedules a
 * PersistJob through Trigger, which later drains the same list. Both drains copy, clear and resend
 * while holding the list's monitor.
 */
package com.ixdanix.spilsdk.sender;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.airk.trigger.ContextAction;
import com.github.airk.trigger.Job;
import com.github.airk.trigger.ThreadSpace;
import com.github.airk.trigger.Trigger;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.HeartbeatEvent;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

public class DataSenderJob {

    public void addJob(final Context context, Event event, Trigger trigger, final EventActionListener actionListener) {
        LoggingUtil.v("Called DataSenderJob.addJob(Trigger trigger, Event event, final EventActionListener actionListener)");

        if (isNetworkConnected(context)) {
            // process and POST the event immediately
            final DataSender dataSender = new DataSender(context);
            dataSender.setEvent(event);
            dataSender.setActionListener(actionListener);
            try {
                // An InternalError from execute is printed, so the stored list below is still
                // flushed.
                dataSender.execute();
            } catch (InternalError ie) {
                ie.printStackTrace();
            }
            if (!SpilSdk.getInstance(context).getPersistenceEventDataList().isEmpty()) {
                // The list's own monitor is held while it is copied and cleared, so PersistJob
                // cannot drain it at the same time.
                synchronized (SpilSdk.getInstance(context).getPersistenceEventDataList()) {
                    LoggingUtil.d("Flushing persistence event list!");
                    // Events are copied before clearing, so the sends work from a snapshot;
                    // flushed events get no action listener.
                    ArrayList<Event> temp = new ArrayList<>();
                    for (int i = 0; i < SpilSdk.getInstance(context).getPersistenceEventDataList().size(); i++) {
                        temp.add(SpilSdk.getInstance(context).getPersistenceEventDataList().get(i));
                    }
                    SpilSdk.getInstance(context).clearPersistenceEventDataList();
                    for (int i = 0; i < temp.size(); i++) {
                        DataSender dataSender2 = new DataSender(context);
                        dataSender2.setEvent(temp.get(i));
                        dataSender2.execute();
                    }
                }
            }

        } else {
            // schedule an event to be sent at a later time
            if (!isNetworkConnected(context) && !(event instanceof HeartbeatEvent)) {
                // queued is set before the comparisons, so only stored entries that are already
                // queued can count as duplicates.
                event.setQueued(true);
                boolean duplicate = false;
                for (int i = 0; i < SpilSdk.getInstance(context).getPersistenceEventDataList().size(); i++) {

                    // A duplicate must match timestamp, queued flag and name; e.g. two events
                    // named claimToken with the same ts count as one.
                    if (event.getTimestamp() == SpilSdk.getInstance(context).getPersistenceEventDataList().get(i)
                       .getTimestamp() &&
                       event.isQueued() == SpilSdk.getInstance(context).getPersistenceEventDataList().get(i).isQueued() &&
                       event.getName().equals(
                          SpilSdk.getInstance(context).getPersistenceEventDataList().get(i).getName())) {
                        duplicate = true;
                        LoggingUtil.d("Duplicate Event detected before scheduling: " + event.toString());
                    }
                }
                // Events already sent recently, as recorded by DataSender, are also treated as
                // duplicates.
                for (int i = 0; i < SpilSdk.getInstance(context).getRecentSentEvents().list.size(); i++) {

                    if (event.getTimestamp() == SpilSdk.getInstance(context).getRecentSentEvents().list.get(i)
                       .getTimestamp() &&
                       event.isQueued() == SpilSdk.getInstance(context).getRecentSentEvents().list.get(i).isQueued() &&
                       event.getName().equals(
                          SpilSdk.getInstance(context).getRecentSentEvents().list.get(i).getName())) {
                        duplicate = true;
                        LoggingUtil.d("Duplicate Event detected in recent events: " + event.toString());
                    }
                }

                if (!duplicate) {
                    SpilSdk.getInstance(context).addToPersistenceEventDataList(event);
                    event.handleNetworkError(context);
                    // After the add, a size of 1 means the list was empty, so only the first
                    // stored event schedules a job; later events wait for that job's drain.
                    if (SpilSdk.getInstance(context).getPersistenceEventDataList().size() < 2) {
                        // deadline is one week from now
                        Job job =
                           new Job(true, "spilEvents", new PersistJob()).networkType(1).deadline(7 * 24 *
                              60 * 60 * 1000L + System.currentTimeMillis()).attachOn(ThreadSpace.BACKGROUND);
                        trigger.schedule(job);
                    }
                }

            }
        }
    }

    private boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a link that is still being set up as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * A Trigger action run on a background thread; it resends every stored event without listeners
     * and leaves the list empty.
     */
    public static class PersistJob extends ContextAction {
        @Override
        protected void act(Context context) {

            synchronized (SpilSdk.getInstance(context).getPersistenceEventDataList()) {
                ArrayList<Event> temp = new ArrayList<>();
                for (int i = 0; i < SpilSdk.getInstance(context).getPersistenceEventDataList().size(); i++) {
                    temp.add(SpilSdk.getInstance(context).getPersistenceEventDataList().get(i));
                }
                // The list is cleared directly here, whereas addJob goes through
                // clearPersistenceEventDataList.
                SpilSdk.getInstance(context).getPersistenceEventDataList().clear();
                for (int i = 0; i < temp.size(); i++) {
                    final DataSender dataSender = new DataSender(context);
                    dataSender.setEvent(temp.get(i));
                    dataSender.execute();
                }
            }
        }
    }
}
