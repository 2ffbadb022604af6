/*
 * Stand-in for Fabric (not served here): with() starts each kit it is given, once per kit type.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Fabric {

    private static final Set<Class<?>> started = new HashSet<>();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            synchronized (started) {
                if (!started.add(kit.getClass())) {
                    continue;
                }
            }
            kit.onStart(context.getApplicationContext());
            System.out.println("Fabric started " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
