/*
 * Stand-in for the Unity engine's player (the engine itself is not rebuilt here). It keeps the
 * current Activity and delivers UnitySendMessage by printing one line per message and keeping it
 * in a list that a host or test can read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + "." + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println(line);
    }
}
