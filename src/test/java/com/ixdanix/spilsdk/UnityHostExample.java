/*
 * Runs a scripted session against the real SDK. Its single JUnit test swaps the shared backend for
 * one serving a chosen folder, registers the camera permission as dangerous and launches
 * SpilUnityActivity. It then executes each non-blank line of the calls file that does not start
 * with #, in order. call sends each line either to an OS action or to a method found by name
 * through invoke, which turns the text arguments produced by split into typed values with convert.
 * After each line the host settles, destroys finished activities, builds newly started ones, and
 * prints the line and its result.
 */
package com.ixdanix.spilsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.standin.BackendStandIn;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The example host: plays Unity and the OS around the SDK. It reads one call per line from the
 * file named by -Dcalls and runs it as Unity's scripts do, by name through reflection, against
 * the backend stand-in serving the folder named by -Dresponses.
 * <ul>
 * <li>{@code method args...}: a SpilSdk instance method;</li>
 * <li>{@code Class.method args...}: a static method (PermissionActivity's, or a full class name);</li>
 * <li>{@code close}, {@code launch [uri]}: pause and destroy the activities, or start
 * SpilUnityActivity again (with that intent data); the host launches it once before the first
 * line;</li>
 * <li>{@code grant|deny permission}, {@code push {json} [hidden]}, {@code ok} (press OK on the
 * last dialog), {@code page method args} (the open overlay page calls its SpilSDK interface), {@code alarms} (fire them all),
 * {@code tap}/{@code swipe} (open or dismiss the last notification), {@code offline},
 * {@code online}: what the OS does.</li>
 * </ul>
 * Arguments: text, numbers, true/false, null, {json}, [json], "quoted text", +ms (a Date that many
 * ms from now); a *Callbacks parameter gets its default instance.
 */
public class UnityHostExample extends SpilTestCase {

    /**
     * Every activity controller the host has created and not yet destroyed, in creation order;
     * close, permission answers and startActivities all walk it.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Permission requests already answered, so a later grant or deny never answers the same
     * request twice.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Replaces the backend that startBackend created, so this run serves the folder from
        // -Dresponses; respond and status would still write to the per-class temporary folder.
        backend.stop();
        backend = new BackendStandIn(new File(System.getProperty("responses", "examples/responses")));
        backend.start();
        // The OS knows the camera permission as a dangerous one.
        android.content.pm.PermissionInfo camera = new android.content.pm.PermissionInfo();
        camera.name = android.Manifest.permission.CAMERA;
        camera.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app().getPackageManager()).addPermissionInfo(camera);
        activities.add(launch(new Intent(app(), SpilUnityActivity.class)));
        // Lines are trimmed first, so indented blank or # lines are skipped too.
        for (String line : Files.readAllLines(new File(System.getProperty("calls", "examples/calls.txt")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A line that throws ends the whole run; later lines are not executed.
            Object result = call(line);
            settle();
            // Runs after settle so an activity that finished or was started during the call is
            // handled before the next line.
            startActivities();
            System.out.println("= " + result);
        }
    }

    private Object call(String line) throws Exception {
        // The first word picks the action and the rest is tokenised by split: "requestAd Fyber
        // video false" gives name requestAd and args [Fyber, video, false].
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        List<String> args = split(space < 0 ? "" : line.substring(space + 1).trim());
        switch (name) {
            case "launch":
                Intent intent = new Intent(app(), SpilUnityActivity.class);
                if (!args.isEmpty()) {
                    intent.setData(Uri.parse(args.get(0)));
                }
                activities.add(launch(intent));
                return null;
            case "close":
                // Closes in creation order and forgets every controller, so a following launch
                // starts fresh.
                for (ActivityController<? extends Activity> controller : activities) {
                    controller.pause().stop().destroy();
                }
                activities.clear();
                return null;
            case "grant":
            case "deny":
                return permissionAnswer(args.get(0), name.equals("grant"));
            case "tap":
            case "swipe":
                android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
                // Only the most recently posted notification is used; with none shown, get(-1)
                // throws.
                android.app.Notification last = shown.get(shown.size() - 1);
                (name.equals("tap") ? last.contentIntent : last.deleteIntent).send();
                return last.extras.getString(android.app.Notification.EXTRA_TITLE);
            case "push":
                // Delivers a push by starting the listener service directly with from, message and
                // an optional hidden extra; settle then creates and runs it through
                // runStartedServices.
                Intent push = new Intent(app(), com.ixdanix.spilsdk.utils.gcm.SpilGcmListenerService.class)
                   .putExtra("from", "host").putExtra("message", args.get(0));
                if (args.size() > 1) {
                    push.putExtra("hidden", args.get(1));
                }
                app().startService(push);
                return null;
            case "page":
                // Expects the latest dialog's content view to hold a WebView as its first child,
                // and calls the object registered under the JavaScript name SpilSDK, as page
                // script would.
                android.app.Dialog overlay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) overlay
                   .findViewById(android.R.id.content)).getChildAt(0);
                Object js = shadowOf(page).getJavascriptInterface("SpilSDK");
                // The first argument names the interface method and the rest are its arguments, so
                // "page send x y" calls send with two arguments.
                return invoke(js.getClass(), js, args.get(0), args.subList(1, args.size()));
            case "ok":
                android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                // The message is read before clicking, since the click may dismiss the dialog.
                String message = shadowOf(dialog).getMessage().toString();
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                return message;
            case "alarms":
                runAlarms();
                return null;
            case "offline":
                offline();
                return null;
            case "online":
                online();
                return null;
            default:
                // A name without a dot calls an instance method on the shared SpilSdk; otherwise
                // the part before the last dot is resolved by type, so "a.b.C.m" calls static m on
                // class a.b.C.
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    return invoke(SpilSdk.class, sdk(), name, args);
                }
                return invoke(type(name.substring(0, dot)), null, name.substring(dot + 1), args);
        }
    }

    /** Answers the permission dialog the OS shows, and records the answer as the OS would. */
    private Object permissionAnswer(String permission, boolean granted) {
        // The app-wide permission state is set first, so a check made while handling the result
        // already sees the answer.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
        for (ActivityController<? extends Activity> controller : activities) {
            ShadowActivity shadow = shadowOf(controller.get());
            // Only each activity's last request is considered, so an earlier unanswered request on
            // the same activity is never answered.
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && !answered.contains(request)
               && java.util.Arrays.asList(request.requestedPermissions).contains(permission)) {
                answered.add(request);
                // The result carries just this one permission, even when the request asked for
                // several.
                controller.get().onRequestPermissionsResult(request.requestCode, new String[] {permission},
                   new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            }
        }
        // Returns the answer, so the host prints true for grant and false for deny.
        return granted;
    }

    /** Destroys each Activity that finished, then creates each one the app started, as the OS would. */
    private void startActivities() {
        // Iterator removal lets finished activities leave the list while it is walked; settle
        // after each destroy lets teardown work finish.
        for (Iterator<ActivityController<? extends Activity>> i = activities.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> controller = i.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                i.remove();
                settle();
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component cannot be matched to a class, so it is printed and
            // dropped rather than started.
            if (intent.getComponent() == null) {
                System.out.println("(started " + intent + ")");
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup takes the new activity to resumed; adding it to activities lets close and
                // permission answers reach it.
                activities.add(Robolectric.buildActivity(type, intent).setup());
                System.out.println("(started " + type.getSimpleName() + ")");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Settling inside the loop lets a start requested by the new activity be picked up in
            // the same pass.
            settle();
        }
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        // Tries the name as given, then under each listed package in order, so a short name such
        // as SpilSdk resolves to com.ixdanix.spilsdk.SpilSdk.
        for (String prefix : new String[] {"", "com.solderel.permissionplugin.", "com.ixdanix.spilsdk."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object invoke(Class<?> type, Object target, String name, List<String> args) throws Exception {
        // Takes the first public method, inherited ones included, with a matching name and
        // argument count; overloads of equal count are not told apart, and getMethods gives no
        // fixed order.
        for (Method method : type.getMethods()) {
            // A null target limits the search to static methods.
            if (method.getName().equals(name) && method.getParameterCount() == args.size()
               && (target != null || Modifier.isStatic(method.getModifiers()))) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                // Anything the called method throws arrives wrapped in InvocationTargetException.
                return method.invoke(target, values);
            }
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type) throws Exception {
        // Primitives are parsed before the null check, so null for an int parameter fails with
        // NumberFormatException instead of becoming null.
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (arg.equals("null")) {
            return null;
        } else if (type == String.class) {
            return arg;
        } else if (type == Date.class) {
            // "+5000" gives a Date five seconds from now; a plain number is taken as absolute
            // epoch milliseconds.
            long ms = Long.parseLong(arg.replace("+", ""));
            return new Date(arg.startsWith("+") ? System.currentTimeMillis() + ms : ms);
        } else if (type == JSONObject.class) {
            return new JSONObject(arg);
        } else if (type == Map.class || type == HashMap.class) {
            // Builds a map of strings from a JSON object: {"a":"1"} becomes a=1.
            Map<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(arg);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } else if (type.getSimpleName().endsWith("Callbacks")) {
            // A parameter whose type's simple name ends in Callbacks gets a fresh instance from
            // its public no-argument constructor, whatever the argument text.
            return type.getConstructor().newInstance();
        }
        // Any other parameter type gets null, whatever was written.
        return null;
    }

    /** Splits arguments at spaces, keeping {json}, [json] and "quoted text" whole. */
    private static List<String> split(String text) {
        List<String> args = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end;
            // A JSON token runs to the bracket that brings depth back to zero, ignoring brackets
            // inside strings: "{"a":[1]} x" yields {"a":[1]} and then x.
            if (c == '{' || c == '[') {
                int depth = 0;
                boolean quoted = false;
                for (end = i; end < text.length(); end++) {
                    char d = text.charAt(end);
                    // A quote after a backslash does not toggle; at end equal to i the character
                    // is the opening bracket, so charAt(end - 1) is never reached for the first
                    // character.
                    if (d == '"' && text.charAt(end - 1) != '\\') {
                        quoted = !quoted;
                    } else if (!quoted && (d == '{' || d == '[')) {
                        depth++;
                    } else if (!quoted && (d == '}' || d == ']') && --depth == 0) {
                        break;
                    }
                }
                // ++end keeps the closing bracket in the token and leaves end just past it.
                args.add(text.substring(i, ++end));
            } else if (c == '"') {
                // Quoted text loses its quotes and has no escapes; end++ steps past the closing
                // quote.
                end = text.indexOf('"', i + 1);
                args.add(text.substring(i + 1, end++));
            } else {
                end = text.indexOf(' ', i);
                end = end < 0 ? text.length() : end;
                args.add(text.substring(i, end));
            }
            i = end;
            // Runs of spaces between tokens are skipped, so no empty tokens appear.
            while (i < text.length() && text.charAt(i) == ' ') {
                i++;
            }
        }
        return args;
    }
}
