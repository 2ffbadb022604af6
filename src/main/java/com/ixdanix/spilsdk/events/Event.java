/*
 * Holds one outgoing SDK event: a name, a random UUID id, a creation time in milliseconds, two
 * JSON payloads, and flags for queueing, retry and network-error handling. The data payload is an
 * org.json JSONObject, while customData is a Gson JsonObject. The addCustomData overloads that
 * take org.json values convert them by writing them to text and parsing that text with the event's
 * own JsonParser. Every add and get method catches and logs its exceptions, so callers get null, 0
 * or false instead of a throw. handleNetworkError is an empty hook that subclasses override and
 * guard with the isNetworkErrorHandled flag.
 */
package com.ixdanix.spilsdk.events;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event {

	/**
	 * Static and mutable, so one value is shared by every event; setTAG logs a verbose line before
	 * replacing it.
	 */
	private static String TAG = "Event";
	
	public static String getTAG() {
		return TAG;
	}
	
	public static void setTAG(String TAG) {
		LoggingUtil.v("Called Event.setTAG(String TAG)");
		Event.TAG = TAG;
	}
	
	private String name;
	private String eventId;
	private long timestamp;
	/**
	 * Public, so callers may replace or null it; each addData call re-creates it when null, and
	 * getData treats null as absent.
	 */
	public JSONObject data;
	public JsonObject customData;
	private boolean queued;
	/**
	 * Used only to turn org.json values into Gson trees in addCustomData.
	 */
	private JsonParser jsonParser;
	private String retryReason;
	/**
	 * Subclass overrides set this after reporting a failure, so calling handleNetworkError again
	 * on the same event fires no second callback.
	 */
	private boolean isNetworkErrorHandled = false;
		
	/**
	 * A new event gets a unique id, its creation time, empty payloads and an empty retry reason,
	 * and is not queued; the name stays null until a setter assigns it.
	 */
	public Event(){
		setEventId(UUID.randomUUID().toString());
		data = new JSONObject();
		customData = new JsonObject();
		timestamp = System.currentTimeMillis();
		queued = false;
		jsonParser = new JsonParser();
		retryReason = "";
	}
	
	@Override
	public String toString() {
		// customData is public and may have been nulled, so the text falls back to empty instead
		// of failing.
		String logCustomData = "";
		
		if (customData != null) {
			logCustomData = customData.toString();
		}
		
		// Locale.ENGLISH keeps the number formatting of the timestamp the same on every device
		// locale.
		return String.format(Locale.ENGLISH, 
				"Event: name=%s, id=%s, queued=%b, ts=%d, retryReason=%s, customData=%s",
				this.name,
				this.eventId,
				this.queued,
				this.timestamp,
				this.retryReason,
				logCustomData);
	}
	
	/**
	 * All addData overloads follow the same pattern: create the map if it is null, put the value,
	 * then log and drop any exception so the caller never sees a throw.
	 */
	public void addData(String key, String val){
		try{
			if(data == null){
				data = new JSONObject();
			}
			// With org.json, a null val removes any existing mapping for key instead of storing
			// null.
			data.put(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addData(String key, boolean val){
		try{
			if(data == null){
				data = new JSONObject();
			}
			data.put(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addData(String key, JSONObject val){
		try{
			if(data == null){
				data = new JSONObject();
			}
			data.put(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}

	/**
	 * The Gson overloads for String, int, boolean, double and long store a primitive directly; a
	 * repeated key overwrites the earlier value.
	 */
	public void addCustomData(String key, String val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			customData.addProperty(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addCustomData(String key, int val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			customData.addProperty(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addCustomData(String key, boolean val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			customData.addProperty(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addCustomData(String key, double val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			customData.addProperty(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	public void addCustomData(String key, long val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			customData.addProperty(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	
	public void addCustomData(String key, JSONObject val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			// The value goes through text because org.json and Gson trees are different types; a
			// null val, a parse failure or a failed cast is logged and nothing is added.
			JsonObject finalJson = (JsonObject)jsonParser.parse(val.toString());
			customData.add(key, finalJson);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}

	public void addCustomData(String key, JSONArray val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			// Same text round trip as the JSONObject overload, with the result cast to a Gson
			// array.
			JsonArray finalJson = (JsonArray)jsonParser.parse(val.toString());
			customData.add(key, finalJson);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	
	public void addCustomData(String key, JsonArray val){
		try{
			if(customData == null){
				customData = new JsonObject();
			}
			// Already a Gson array, so it is added with no conversion.
			customData.add(key, val);
		}catch(Exception ex){
			LoggingUtil.e("error adding data "+ex.getMessage());
		}
	}
	
	/**
	 * Returns null when data is null or lacks the key; org.json getString turns non-string values
	 * such as booleans into their text.
	 */
	public String getData(String key){
		String ret = null;
		try{
			if(data!=null && data.has(key)){
				ret = data.getString(key);
			}
		}catch(Exception ex){
			LoggingUtil.e("error getting data "+ex.getMessage());
		}
		return ret;
	}
	
	/**
	 * getAsString throws for nested objects and arrays; the catch turns that into a null result.
	 */
	public String getCustomDataAsString(String key){
		String ret = null;
		try{
			if(customData!=null && customData.has(key)){
				ret = customData.get(key).getAsString();
			}
		}catch(Exception ex){
			LoggingUtil.e("error getting data "+ex.getMessage());
		}
		return ret;
	}
	/**
	 * A missing or unreadable value gives 0, the same as a stored 0; for example, a stored double
	 * 2.9 is read by getAsInt as 2.
	 */
	public int getCustomDataAsInt(String key){
		int ret = 0;
		try{
			if(customData!=null && customData.has(key)){
				ret = customData.get(key).getAsInt();
			}
		}catch(Exception ex){
			LoggingUtil.e("error getting data "+ex.getMessage());
		}
		return ret;
	}
	/**
	 * A missing or unreadable value gives false; a string value is parsed with
	 * Boolean.parseBoolean, so "TRUE" reads as true and "1" reads as false.
	 */
	public boolean getCustomDataAsBoolean(String key){
		boolean ret = false;
		try{
			if(customData!=null && customData.has(key)){
				ret = customData.get(key).getAsBoolean();
			}
		}catch(Exception ex){
			LoggingUtil.e("error getting data "+ex.getMessage());
		}
		return ret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public boolean isQueued() {
		return queued;
	}

	public void setQueued(boolean queued) {
		this.queued = queued;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getRetryReason() {
		return this.retryReason;
	}

	/**
	 * The result is false only while the reason still equals the constructor's empty default;
	 * setting null makes this return true.
	 */
	public boolean hasRetryReason() {
		return !"".equals(this.retryReason);
	}

	public void setRetryReason(String retryReason) {
		LoggingUtil.d("Event setRetryReason: " + retryReason);
		this.retryReason = retryReason;
	}

	public void handleNetworkError(Context context) {
		// do nothing by default, but we can override it from child classes if needed
	}

	public boolean isNetworkErrorHandled() {
		return isNetworkErrorHandled;
	}

	public void setNetworkErrorHandled(boolean isNetworkErrorHandled) {
		this.isNetworkErrorHandled = isNetworkErrorHandled;
	}
}
