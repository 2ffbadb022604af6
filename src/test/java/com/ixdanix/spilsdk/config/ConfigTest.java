/*
 * Checks the config and server-time requests from call to result. Each test first sets what the
 * backend answers, or the status it returns, for an event. It then calls the SDK and runs pending
 * work with settle, and reads what the backend received through sent and what reached Unity
 * through unity. The first test shows a bundled default config served before any request and then
 * a served config. The others cover a server error, the server-time round trip, and settings flags
 * that stop requests before anything goes out.
 */
package com.ixdanix.spilsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigTest extends SpilTestCase {

    @Test
    public void requestConfigServesConfigElseDefault() throws Exception {
        launch(new Intent(app(), SpilUnityActivity.class));
        // Before any request the config already has values from a default, so subDomain and
        // debugMode can be read; getConfigValue gives every value as a string, "false" here and
        // "3" for the number n below.
        assertEquals("games", new JSONObject(sdk().getConfigAll()).getString("subDomain"));
        assertEquals("false", sdk().getConfigValue("debugMode"));

        respond("requestConfig", "{\"name\":\"requestConfig\",\"type\":\"config\",\"data\":{\"someKey\":\"v\",\"n\":3}}");
        sdk().requestConfig();
        settle();
        assertEquals(1, sent("requestConfig").size());
        assertEquals("v", new JSONObject(sdk().getConfigAll()).getString("someKey"));
        assertEquals("v", sdk().getConfigValue("someKey"));
        assertEquals("3", sdk().getConfigValue("n"));
        // A key found in no config gives null rather than an empty string.
        assertNull(sdk().getConfigValue("missing"));
        assertEquals(1, unity("ConfigDataUpdated").size());
    }

    @Test
    public void failedConfigRequestGivesConfigError() throws Exception {
        status("requestConfig", 500);
        sdk().requestConfig();
        settle();
        // A 500 status becomes a ConfigError for Unity with id 11 and the name ConfigServerError,
        // and no ConfigDataUpdated is sent.
        JSONObject error = new JSONObject(unity("ConfigError").get(0));
        assertEquals(11, error.getInt("id"));
        assertEquals("ConfigServerError", error.getString("name"));
        assertTrue(error.getString("message").length() > 0);
        assertEquals(0, unity("ConfigDataUpdated").size());
    }

    @Test
    public void serverTimeReachesUnityOrFails() throws Exception {
        respond("requestServerTime", "{\"name\":\"requestServerTime\",\"type\":\"server\",\"action\":\"serverTime\",\"data\":{\"serverTime\":1700000000123}}");
        sdk().requestServerTime();
        settle();
        // The serverTime number reaches Unity as its decimal string, kept to the millisecond.
        assertEquals("1700000000123", unity("ServerTimeRequestSuccess").get(0));

        status("requestServerTime", 500);
        sdk().requestServerTime();
        settle();
        assertEquals("ServerTimeRequestError", new JSONObject(unity("ServerTimeRequestFailed").get(0)).getString("name"));
        // The failed second request adds no success message, so the count stays at the one from
        // the first call.
        assertEquals(1, unity("ServerTimeRequestSuccess").size());
    }

    @Test
    public void switchedOffRequestsSendNothing() throws Exception {
        sdk().settings.configRequest = false;
        sdk().settings.packagesRequest = false;
        sdk().settings.gameDataRequest = false;
        sdk().requestConfig();
        sdk().requestPackages();
        sdk().requestGameData();
        settle();
        // With all three flags false, none of the three request methods sends anything, so the
        // backend sees no request at all.
        assertEquals(0, backend.requests().size());
    }
}
