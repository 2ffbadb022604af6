/*
 * Tests the SDK's event path end to end: tracked events reach the backend signed, wait in
 * persistence while offline and are sent again after gateway errors, and their answers reach Unity
 * or a listener. Each test sets answers with respond or status and calls settle after tracking. It
 * then reads the requests through sent or backend.requests(), and the Unity messages through
 * unity.
 */
package com.ixdanix.spilsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdanix.encryption.message.MessageSH;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.events.EventActionListener;
import com.ixdanix.spilsdk.events.internal.HeartbeatEvent;
import com.ixdanix.spilsdk.events.response.ResponseEvent;
import com.ixdanix.spilsdk.events.response.RewardResponseEvent;
import com.ixdanix.standin.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CoreEventPathTest extends SpilTestCase {

    @Test
    public void startRunsTheSdkThroughTheActivityLifecycle() {
        // After launch the app counts as running; pausing alone clears that.
        ActivityController<SpilUnityActivity> activity = launch(new Intent(app(), SpilUnityActivity.class));
        assertTrue(sdk().isAppRunning());
        activity.pause();
        assertFalse(sdk().isAppRunning());
        activity.stop().destroy();
    }

    @Test
    public void specialEventReachesBackendSignedAndItsAnswerReachesUnity() throws Exception {
        respond("myEvent", "{\"name\":\"myEvent\",\"type\":\"custom\",\"data\":{\"ok\":1}}");
        launch(new Intent(app(), SpilUnityActivity.class));
        sdk().trackSpecialEvent("myEvent", new JSONObject("{\"level\":3,\"tags\":[\"a\"]}"));
        settle();
        BackendStandIn.Request request = sent("myEvent").get(0);
        // The custom data travels as a JSON string in the form field customData.
        JSONObject customData = new JSONObject(request.form.get("customData"));
        assertEquals(3, customData.getInt("level"));
        // An array value in special event data is not passed on; the string INVALID PARAMETER TYPE
        // takes its place.
        assertEquals("INVALID PARAMETER TYPE", customData.getString("tags"));
        // The signature is the last form field. Everything before "&sh=" is what was signed, and
        // sh + 4 skips those four characters to reach the value, e.g. "a=1&sh=xyz" gives "a=1" and
        // "xyz".
        int sh = request.body.indexOf("&sh=");
        assertEquals(MessageSH.getSH(request.body.substring(0, sh), app().getPackageName(), sdk().getSpilUID()),
           request.body.substring(sh + 4));
        // Unity receives the answer unchanged, and unity returns the messages as a list.
        assertEquals("[{\"name\":\"myEvent\",\"type\":\"custom\",\"data\":{\"ok\":1}}]", unity("OnResponseReceived").toString());
    }

    @Test
    public void emptyAnswersReachNobody() throws Exception {
        respond("emptyObject", "{}");
        sdk().trackSpecialEvent("emptyObject", new JSONObject());
        // No answer is set for emptyBody. Neither it nor the empty object {} is handed to Unity.
        sdk().trackSpecialEvent("emptyBody", new JSONObject());
        settle();
        assertEquals(1, sent("emptyBody").size());
        assertTrue(unity("OnResponseReceived").isEmpty());
    }

    @Test
    public void updatePlayerDataSendsWalletNested() throws Exception {
        // The wallet arrives as a JSON string and must leave as a nested object, with trackingOnly
        // added as false.
        sdk().trackSpecialEvent("updatePlayerData", new JSONObject("{\"wallet\":\"{\\\"offset\\\":1}\"}"));
        settle();
        JSONObject customData = new JSONObject(sent("updatePlayerData").get(0).form.get("customData"));
        assertEquals(1, customData.getJSONObject("wallet").getInt("offset"));
        assertFalse(customData.getBoolean("trackingOnly"));
    }

    @Test
    public void offlineEventsArePersistedOnceAndSentWhenOnline() throws Exception {
        offline();
        Event event = new Event();
        event.setName("first");
        sdk().trackEvent(event, null);
        // Four tracks leave two entries: the repeated Event object is stored once, and the
        // heartbeat is not stored at all.
        sdk().trackEvent(event, null);
        sdk().trackSpecialEvent("second", new JSONObject());
        sdk().trackEvent(new HeartbeatEvent(), null);
        settle();
        assertEquals(2, sdk().getPersistenceEventDataList().size());
        assertTrue(backend.requests().isEmpty());
        online();
        // Going online sends the stored events marked queued=1 and nothing more: two requests in
        // all, and an empty store afterwards.
        assertEquals("1", sent("first").get(0).form.get("queued"));
        assertEquals(1, sent("second").size());
        assertEquals(2, backend.requests().size());
        assertTrue(sdk().getPersistenceEventDataList().isEmpty());
    }

    @Test
    public void sendDataToUnityDeliversTheMessage() {
        sdk().sendDataToUnity("X", "y");
        assertEquals("[y]", unity("X").toString());
    }

    @Test
    public void buildRejectsBadInputAndTypesRewards() {
        // Null, blank, unparsable, non-object and empty-object bodies all build no event.
        for (String body : new String[] {null, "", "  ", "not json", "[1]", "{}"}) {
            assertNull(body, ResponseEvent.Build(body));
        }
        ResponseEvent plain = ResponseEvent.Build("{\"name\":\"n\",\"type\":\"config\",\"action\":\"a\",\"data\":{\"k\":1}}");
        assertEquals("config", plain.getType());
        assertEquals(1, plain.data.optInt("k"));
        assertFalse(plain instanceof RewardResponseEvent);
        // The type reward makes Build return the RewardResponseEvent subtype.
        assertTrue(ResponseEvent.Build("{\"type\":\"reward\",\"action\":\"claim\",\"data\":{}}") instanceof RewardResponseEvent);
    }

    @Test
    public void skipProcessingHandsTheAnswerOnUnprocessed() throws Exception {
        respond("requestPackages", "{\"type\":\"packages\",\"data\":{\"packages\":[{\"packageId\":\"p1\"}]}}");
        final List<ResponseEvent> received = new ArrayList<>();
        EventActionListener listener = new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent responseEvent) {
                received.add(responseEvent);
            }
        };
        // With skipProcessing set, the listener gets the answer, but no packages are stored and
        // the listener is still removed from actionListenerList.
        listener.skipProcessing = true;
        Event event = new Event();
        event.setName("requestPackages");
        sdk().trackEvent(event, listener);
        settle();
        assertEquals(1, received.size());
        assertNull(sdk().getAllPackages());
        assertTrue(sdk().actionListenerList.isEmpty());
        // With the flag cleared, the same request also goes through normal processing, so the
        // packages are stored.
        listener.skipProcessing = false;
        event = new Event();
        event.setName("requestPackages");
        sdk().trackEvent(event, listener);
        settle();
        assertEquals(2, received.size());
        assertNotNull(sdk().getAllPackages());
    }

    @Test
    public void eventSentRecentlyIsNotPersistedAgain() throws Exception {
        Event event = new Event();
        event.setName("recent");
        event.setQueued(true);
        // An event in the recent sent list is not persisted when it is tracked again offline.
        sdk().addToRecentSentEvents(event);
        offline();
        sdk().trackEvent(event, null);
        assertTrue(sdk().getPersistenceEventDataList().isEmpty());
    }

    @Test
    public void gatewayErrorsRequeueOtherErrorsDoNot() throws Exception {
        // Both answers come with an empty body.
        status("busy", 503);
        status("bad", 400);
        // A 400 answer is neither retried nor persisted: one request and an empty store.
        sdk().trackSpecialEvent("bad", new JSONObject());
        settle();
        assertEquals(1, sent("bad").size());
        assertTrue(sdk().getPersistenceEventDataList().isEmpty());
        sdk().trackSpecialEvent("busy", new JSONObject());
        settle();
        List<BackendStandIn.Request> busy = sent("busy");
        // A 503 answer makes the SDK send the event a second time, marked queued=1 with
        // retryreason http_503.
        assertEquals(2, busy.size());
        assertEquals("1", busy.get(1).form.get("queued"));
        assertEquals("http_503", busy.get(1).form.get("retryreason"));
    }
}
