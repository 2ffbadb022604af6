/*
 * Stand-in for the Unity engine's player Activity: it only makes itself UnityPlayer's current
 * Activity, as the engine's does, and renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
