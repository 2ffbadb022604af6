package com.ixdanix.spilsdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.json.JSONObject;
import org.junit.Test;

public class SmokeTest extends SpilTestCase {

    @Test
    public void trackSpecialEventReachesBackend() throws Exception {
        respond("myEvent", "{\"name\":\"myEvent\",\"type\":\"custom\",\"data\":{\"ok\":1}}");
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().trackSpecialEvent("myEvent", new JSONObject("{\"level\":3,\"tags\":[\"a\"]}"));
        settle();
        assertEquals(1, sent("myEvent").size());
        System.out.println(sent("myEvent").get(0).form);
        System.out.println(unity("OnResponseReceived"));
        assertEquals(1, unity("OnResponseReceived").size());
    }
}
