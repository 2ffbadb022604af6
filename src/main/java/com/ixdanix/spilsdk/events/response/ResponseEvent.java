/*
 * Parses a backend answer body into a ResponseEvent, or into a RewardResponseEvent when its type
 * is "reward". processData then hands the answer's data object to the manager its type names:
 * config, packages, game data, player data, game state, overlay, advertisement or server time.
 * Type and action are trimmed and lower-cased before matching, so " Config " routes like "config";
 * an unknown type does nothing. A JSONException raised while routing is logged and ends only that
 * answer's processing.
 */
package com.ixdanix.spilsdk.events.response;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.config.ConfigManager;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.gamedata.packages.PackageManager;
import com.ixdanix.spilsdk.gamestate.GameStateManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer from the backend: {"name", "type", "action", "data"}. processData hands it to the
 * part of the SDK that its type names.
 */
public class ResponseEvent extends Event {

    /**
     * The type selects the processData branch; it is stored exactly as received, untrimmed.
     */
    private String type;
    private String action;

    public ResponseEvent() {
    }

    /**
     * Parses an answer body. Returns null for an empty, blank or unparsable body.
     */
    public static ResponseEvent Build(String responseBody) {
        // Trimming first makes a whitespace-only body return null before any parsing.
        if (responseBody == null || responseBody.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            // An empty object "{}" is treated like no answer and yields null.
            if (json.length() == 0) {
                return null;
            }
            ResponseEvent responseEvent = new ResponseEvent();
            // The null fallback leaves a missing key null rather than "".
            responseEvent.setName(json.optString("name", null));
            responseEvent.setType(json.optString("type", null));
            responseEvent.setAction(json.optString("action", null));
            // Only a JSON object is taken as data; a "data" value that is an array or a string
            // leaves data unset.
            if (json.optJSONObject("data") != null) {
                responseEvent.data = json.getJSONObject("data");
            }
            // The match ignores case and surrounding spaces, so " Reward " also builds a
            // RewardResponseEvent from this parsed answer.
            if ("reward".equalsIgnoreCase(trimmed(responseEvent.getType()))) {
                return new RewardResponseEvent(responseEvent);
            }
            return responseEvent;
        } catch (JSONException e) {
            LoggingUtil.e("Could not parse the response: " + e.getMessage());
            return null;
        }
    }

    /**
     * Routes the answer by its type.
     */
    public void processData(Context context) {
        // trimmed maps null to "", so a missing type or action falls through the switch instead of
        // throwing on a null switch value.
        String responseType = trimmed(type).toLowerCase();
        String responseAction = trimmed(action).toLowerCase();
        LoggingUtil.d("Processing data for " + responseType + "/" + responseAction);
        try {
            switch (responseType) {
                case "config":
                    ConfigManager.processConfig(context, data);
                    break;
                case "packages":
                    PackageManager.processPackageJSON(data.toString(), context);
                    break;
                case "gamedata":
                    // Gson fills only the lists; Build() must run before the map getters, which
                    // otherwise return empty maps.
                    SpilGameData gameData = SpilSdk.getInstance(context).getGson().fromJson(data.toString(), SpilGameData.class);
                    gameData.Build();
                    SpilGameDataManager.getInstance(context).processGameData(gameData.getCurrenciesMap(),
                       gameData.getItemsMap(), gameData.getBundlesMap(), gameData.getShop(), gameData.getPromotionsMap());
                    break;
                case "playerdata":
                    PlayerDataManager.getInstance(context).processPlayerData(responseAction, data);
                    break;
                case "gamestate":
                    // The action is compared lower-cased, so "myGameState" matches; any other
                    // gamestate action is ignored.
                    if (responseAction.equals("mygamestate")) {
                        GameStateManager.getInstance(context).processMyGameStateResponse(data.toString());
                    } else if (responseAction.equals("otherusersgamestate")) {
                        GameStateManager.getInstance(context).processOtherUsersGameStateResponse(data.toString());
                    }
                    break;
                case "overlay":
                    WebManager.processOverlayResponse(context, this);
                    break;
                case "advertisement":
                    processAdvertisement(SpilSdk.getInstance(context), responseAction);
                    break;
                case "server":
                    if (responseAction.equals("servertime")) {
                        // getLong throws JSONException when serverTime is missing or not a number;
                        // that is caught below and logged.
                        SpilSdk.getInstance(context).getServerDataCallbacks().serverTimeRequestSuccess(data.getLong("serverTime"));
                    }
                    break;
            }
        } catch (JSONException e) {
            LoggingUtil.e("Could not process the response: " + e.getMessage());
        }
    }

    /**
     * init starts each provider the answer names; show requests the named provider's ad.
     */
    private void processAdvertisement(SpilSdk spilSdk, String responseAction) {
        if (responseAction.equals("init")) {
            // An init answer without a providers object starts nothing.
            JSONObject providers = data.optJSONObject("providers");
            if (providers == null) {
                return;
            }
            JSONObject dfp = providers.optJSONObject("DFP");
            if (dfp != null) {
                // A missing targeting object becomes an empty map through toMap, and a missing
                // adUnitId becomes "" through optString.
                spilSdk.startDFP(dfp.optString("adUnitId"), toMap(dfp.optJSONObject("targeting")));
            }
            JSONObject fyber = providers.optJSONObject("Fyber");
            if (fyber != null) {
                spilSdk.startFyber(fyber.optString("appId"), fyber.optString("securityToken"), toMap(fyber.optJSONObject("targeting")));
            }
            JSONObject chartBoost = providers.optJSONObject("ChartBoost");
            if (chartBoost != null) {
                // ChartBoost is set up with its keys before it is started.
                spilSdk.setupChartBoost(chartBoost.optString("appId"), chartBoost.optString("appSignature"));
                spilSdk.startChartBoost();
            }
        } else if (responseAction.equals("show")) {
            // A show answer without a provider reports no ad under "rewardVideo"; otherwise adType
            // defaults to "video" and parentalGate to false.
            String provider = data.optString("provider", null);
            if (provider != null) {
                spilSdk.requestAd(provider, data.optString("adType", "video"), data.optBoolean("parentalGate", false));
            } else {
                spilSdk.getAdCallbacks().AdNotAvailable("rewardVideo");
            }
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        // Flattens one level: each value becomes text through optString, so {"age":21} gives "age"
        // → "21". A null object gives an empty map.
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static String trimmed(String value) {
        // This null-safe trim is shared by Build and processData.
        return value == null ? "" : value.trim();
    }

    /**
     * The answer as JSON text, indented when pretty is set.
     */
    public String toJSONString(boolean pretty) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("type", type);
            json.put("action", action);
            json.put("data", data);
            // org.json drops a key whose value is null, so unset fields are left out; pretty
            // output indents by two spaces.
            return pretty ? json.toString(2) : json.toString();
        } catch (JSONException e) {
            // If a step fails, the compact text of the fields added so far is returned.
            return json.toString();
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
