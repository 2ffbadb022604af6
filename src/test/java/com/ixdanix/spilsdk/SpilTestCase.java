/*
 * Provides the shared base for Robolectric tests of the SDK. One BackendStandIn per test class
 * serves answers from a temporary folder. Before each test the harness sends AsyncTask work to one
 * counted background thread and wipes the SDK's statics, Unity's captured messages, the response
 * files and the backend's request log. Tests write answers with respond and status, drive the app
 * through launch, sdk, offline, online and runAlarms, and read the outcome through sent and unity.
 * settle is the shared wait: it idles the main looper, starts queued services and polls the task
 * counter and the backend until nothing has changed for a while, and it also runs after each test.
 */
package com.ixdanix.spilsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.standin.BackendStandIn;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the backend stand-in, and plays the parts of the OS the
 * SDK relies on: network state, started services, alarms, waiting for network work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SpilTestCase {

    /**
     * Shared by every test in the class; started in startBackend and stopped in stopBackend, and a
     * subclass may replace it with its own started instance.
     */
    protected static BackendStandIn backend;
    /**
     * Folder the backend reads answers from; respond and status write files named after the event
     * into it, and resetSdk empties it before each test.
     */
    protected static File responses;

    /**
     * A single worker thread, so AsyncTask bodies run one at a time in submission order, off the
     * main looper.
     */
    private static final ExecutorService tasks = Executors.newSingleThreadExecutor();
    /**
     * Count of AsyncTask bodies queued or running; it rises before submission, so settle never
     * sees zero in the gap between execute and the task starting.
     */
    private static final AtomicInteger running = new AtomicInteger();

    @BeforeClass
    public static void startBackend() throws Exception {
        responses = Files.createTempDirectory("responses").toFile();
        backend = new BackendStandIn(responses);
        backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Before
    public void resetSdk() throws Exception {
        // Every AsyncTask background body is handed to the single worker and counted in running,
        // which is how settle tells whether network work is still in flight.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            tasks.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Decrementing in finally means a task that throws still lets settle see quiet
                    // instead of waiting out its whole deadline.
                    running.decrementAndGet();
                }
            });
        });
        // Reads the compiled SDK classes from target/classes, so the tests rely on that build
        // output being present.
        resetStatics(Paths.get("target/classes"));
        UnityPlayer.currentActivity = null;
        // Emptied so unity only returns messages caused by the current test.
        UnityPlayer.messages.clear();
        for (File file : responses.listFiles()) {
            file.delete();
        }
        backend.clear();
    }

    @After
    public void drain() {
        // Waits for leftover work so a task or request still running cannot spill into the next
        // test's reset.
        settle();
    }

    /** Forgets the SDK's singletons, listeners and kept events, as a new process would. */
    private static void resetStatics(Path classes) throws Exception {
        // Collects every .class under the two listed package roots; classes outside them keep
        // their static state between tests.
        List<Path> files = new ArrayList<>();
        for (String root : new String[] {"com/ixdanix", "com/github/airk"}) {
            try (Stream<Path> walk = Files.walk(classes.resolve(root))) {
                walk.filter(p -> p.toString().endsWith(".class")).forEach(files::add);
            }
        }
        for (Path file : files) {
            // Turns a relative path such as com/ixdanix/spilsdk/SpilSdk.class into the binary name
            // com.ixdanix.spilsdk.SpilSdk; nested classes keep their dollar sign, which
            // Class.forName accepts.
            String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
            // Loading with initialize set to true runs static initializers, so each class is set
            // up before its fields are read.
            Class<?> type = Class.forName(name, true, SpilTestCase.class.getClassLoader());
            // Enum constants are static final fields of the enum itself; whole enums are skipped
            // so those shared constants are never touched.
            if (type.isEnum()) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-synthetic fields are reset.
                if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // A final field cannot be reassigned, so final collections and maps are emptied in
                // place and every other final value keeps what it holds.
                if (Modifier.isFinal(mod)) {
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    }
                } else if (field.getType() == boolean.class) {
                    // Non-final booleans go back to false; other primitives and Strings are left
                    // with whatever they held.
                    field.set(null, false);
                } else if (!field.getType().isPrimitive() && field.getType() != String.class) {
                    // Singletons, listeners and every other non-final object reference go to null.
                    field.set(null, null);
                }
            }
        }
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes the backend's answer for an event. */
    protected void respond(String event, String json) throws Exception {
        // Writes <event>.json into the folder the backend reads, overwriting any earlier answer
        // for that event.
        Files.write(new File(responses, event + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes the backend answer an event with this HTTP status. */
    protected void status(String event, int code) throws Exception {
        // Stores the code as text next to the answer file; status("requestRewardVideo", 500)
        // writes 500 to requestRewardVideo.status.
        Files.write(new File(responses, event + ".status").toPath(), String.valueOf(code).getBytes(StandardCharsets.UTF_8));
    }

    /** The requests the backend received for an event. */
    protected List<BackendStandIn.Request> sent(String event) {
        // Filters the backend's full request log by exact event name, keeping arrival order.
        List<BackendStandIn.Request> found = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.event.equals(event)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The payloads Unity received for a method of "SpilSDK". */
    protected List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        // Matches lines logged as "UnitySendMessage SpilSDK.<method> <payload>" and keeps only the
        // payload; the trailing space stops AdStart from also matching a longer name such as
        // AdStarted.
        String prefix = "UnitySendMessage SpilSDK." + method + " ";
        // Holds the list's lock while iterating, so another thread that also locks it cannot
        // append mid-walk.
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                if (line.startsWith(prefix)) {
                    found.add(line.substring(prefix.length()));
                }
            }
        }
        return found;
    }

    /** Starts SpilUnityActivity up to resumed, as the launcher does. */
    protected ActivityController<SpilUnityActivity> launch(Intent intent) {
        ActivityController<SpilUnityActivity> controller = Robolectric.buildActivity(SpilUnityActivity.class, intent);
        // setup takes the activity through create, start and resume; settle then runs whatever the
        // launch queued.
        controller.setup();
        settle();
        return controller;
    }

    protected SpilSdk sdk() {
        return SpilSdk.getInstance(app());
    }

    /** Runs the main looper, started services and network work until all is quiet. */
    protected void settle() {
        // Gives up after 20 seconds of wall time without failing, so a test that never goes quiet
        // carries on with whatever state it reached.
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        // Baseline request count; any change between passes counts as activity.
        int requests = backend.requests().size();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Quiet needs all of these: no service started in this pass, no counted task, the
            // backend not busy, no new request since the last pass, and the main looper idle after
            // running.
            boolean quiet = runStartedServices() == 0 && running.get() == 0 && !backend.busy()
               && backend.requests().size() == requests && shadowOf(Looper.getMainLooper()).isIdle();
            requests = backend.requests().size();
            if (!quiet) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    /** Creates and starts each service the app asked for, as the OS would. */
    private int runStartedServices() {
        int started = 0;
        Intent intent;
        // Drains every queued startService intent, building a new instance of each service,
        // calling onCreate and then onStartCommand with flags 0 and start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // An intent naming a class not on the test classpath fails the test instead of
                // being skipped.
                throw new IllegalStateException(e);
            }
            // The count feeds settle: any service started in a pass stops that pass from counting
            // as quiet.
            started++;
        }
        return started;
    }

    /** Takes the device off the network. */
    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection; unlike online,
        // no broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Puts the device back on the network and tells the apps. */
    @SuppressWarnings("deprecation")
    protected void online() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, then sends the connectivity-change broadcast so
        // registered receivers react, and settles so the work they start finishes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
           ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Fires every scheduled alarm, as if its time had come. */
    protected void runAlarms() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        // getNextScheduledAlarm removes the alarm it returns, so the loop ends once the queue is
        // empty, and an alarm scheduled while another fires is fired in the same call.
        while ((alarm = alarms.getNextScheduledAlarm()) != null) {
            // Fires the PendingIntent regardless of its trigger time; settle between alarms lets
            // each one's work complete before the next.
            alarm.operation.send();
            settle();
        }
    }
}
