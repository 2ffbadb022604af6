/*
 * Checks private and public game state. The setters keep the state locally and send an
 * updateGameState event whose customData carries access and data. The request methods pass served
 * state on to Unity. customData parses that field of the n-th sent event of a given name. Public
 * state is refused with a GameStateError until a user id is set.
 */
package com.ixdanix.spilsdk.gamestate;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdanix.spilsdk.SpilTestCase;

import org.json.JSONObject;
import org.junit.Test;

public class GameStateTest extends SpilTestCase {

    private JSONObject customData(String event, int n) throws Exception {
        return new JSONObject(sent(event).get(n).form.get("customData"));
    }

    @Test
    public void privateGameStateIsKeptAndSent() throws Exception {
        sdk().setPrivateGameState("{\"a\":1}", null);
        settle();
        assertEquals("{\"a\":1}", sdk().getPrivateGameState());
        assertEquals("private", customData("updateGameState", 0).getString("access"));
        assertEquals("{\"a\":1}", customData("updateGameState", 0).getString("data"));
    }

    @Test
    public void publicGameStateNeedsUserId() throws Exception {
        sdk().setPublicGameState("{\"p\":1}", null);
        settle();
        // Without a user id the public state is rejected, kept nowhere and not sent.
        assertEquals("PublicGameStateOperation", new JSONObject(unity("GameStateError").get(0)).getString("name"));
        assertNull(sdk().getPublicGameState());
        assertEquals(0, sent("updateGameState").size());

        sdk().setUserId("facebook", "u1");
        sdk().setPublicGameState("{\"p\":2}", null);
        settle();
        assertEquals("{\"p\":2}", sdk().getPublicGameState());
        assertEquals("public", customData("updateGameState", 0).getString("access"));
    }

    @Test
    public void servedGameStatesReachTheGame() throws Exception {
        // The private state arrives as a JSON string inside data, so the escaped quotes keep it a
        // string, which getPrivateGameState then returns as plain text.
        respond("requestMyGameState", "{\"name\":\"requestMyGameState\",\"type\":\"gameState\",\"action\":\"myGameState\","
           + "\"data\":{\"gameStates\":[{\"access\":\"private\",\"data\":\"{\\\"b\\\":2}\"}]}}");
        respond("requestOtherUsersGameState", "{\"name\":\"requestOtherUsersGameState\",\"type\":\"gameState\",\"action\":\"otherUsersGameState\","
           + "\"data\":{\"provider\":\"facebook\",\"gameStates\":{\"u2\":{\"c\":3}}}}");
        sdk().setUserId("facebook", "u1");
        sdk().requestGameState();
        sdk().requestOtherUsersGameState("facebook", "[\"u2\"]");
        settle();
        // GameStateUpdated carries only the access level, not the state itself.
        assertEquals(asList("private"), unity("GameStateUpdated"));
        assertEquals("{\"b\":2}", sdk().getPrivateGameState());
        // The user list given as a string argument is sent as a JSON array under users.
        assertEquals("[\"u2\"]", customData("requestOtherUsersGameState", 0).getJSONArray("users").toString());
        JSONObject loaded = new JSONObject(unity("OtherUsersGameStateLoaded").get(0));
        assertEquals("facebook", loaded.getString("provider"));
        assertEquals(3, loaded.getJSONObject("data").getJSONObject("u2").getInt("c"));
    }
}
