/*
 * Stand-in for Google Cloud Messaging's client in Google Play services (not served by the
 * registries). register blocks, as a network call would, so it refuses the main thread; it gives
 * this installation a registration token for the sender ids, kept so that later calls get the same.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final SharedPreferences tokens;

    private GoogleCloudMessaging(Context context) {
        tokens = context.getSharedPreferences("gcmTokens", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = Arrays.toString(senderIds);
        String token = tokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + senderIds[0];
            tokens.edit().putString(key, token).commit();
        }
        return token;
    }
}
