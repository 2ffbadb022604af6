/*
 * Bridges Unity code to Android runtime permissions through static methods that act on
 * UnityPlayer.currentActivity. RequestPermission starts this activity with the permission and a
 * Unity callback target as extras. onCreate either finishes at once, when the permission is
 * already held, or asks the system. The answer is recorded in result, and onDestroy reports it to
 * Unity as JSON. ShowRationale shows a blocking dialog whose text is looked up in a lazily loaded,
 * static map of localized strings read from an XML asset.
 */
package com.solderel.permissionplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	public static final String TAG = "PermissionPlugin";
	
	public static final String EXTRA_PERMISSION = "EXTRA_PERMISSION";
	public static final String EXTRA_CALLBACK_OBJECT_NAME = "EXTRA_CALLBACK_OBJECT_NAME";
	public static final String EXTRA_CALLBACK_METHOD = "EXTRA_CALLBACK_METHOD";
	
	public static final String FIELD_RESULT = "result";
	public static final String FIELD_PERMISSION = "permission";
	
	/**
	 * Request code that onRequestPermissionsResult matches to recognise this activity's own
	 * request.
	 */
	public static final int REQUEST_PERMISSIONS = 1;
	
	private String permission;
	private String callbackObjectName;
	private String callbackMethod;
	
	/**
	 * Stays RESULT_CANCELED unless a grant is observed, so a cancelled or denied request is
	 * reported as -1.
	 */
	private int result = Activity.RESULT_CANCELED;
	
	/**
	 * Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for the current
	 * Unity activity.
	 */
	public static int CheckSelfPermission(final String permission)
	{
		return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
	}
	
	public static boolean ShouldShowRequestPermissionRationale(final String permission)
	{
		return ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
	}
	
	public static void ShowRationale(final String rationale, final String callbackObjectName, final String callbackMethod)
	{
		final Activity currentActivity = UnityPlayer.currentActivity;
		// Dialogs must be built on the UI thread, so the work is posted there.
		currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				// rationale is a key into the loaded strings, not the text itself; the dialog is
				// not cancelable, so only OK dismisses it, and that sends an empty message to the
				// callback.
				new AlertDialog.Builder(currentActivity, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(GetStrings().get(rationale)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethod, "");
					}
				}).show();
			}
		});
	}
	
	public static void RequestPermission(final String permission, final String callbackObjectName, final String callbackMethod)
	{
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				Intent intent = new Intent(currentActivity, PermissionActivity.class);
				
				intent.putExtra(EXTRA_PERMISSION, permission);
				intent.putExtra(EXTRA_CALLBACK_OBJECT_NAME, callbackObjectName);
				intent.putExtra(EXTRA_CALLBACK_METHOD, callbackMethod);
				
				currentActivity.startActivity(intent);
			}
		});
	}
  	
	/**
	 * Built once and shared by all calls; after a failed load it stays non-null, holding whatever
	 * entries were added before the failure, and is not reloaded.
	 */
	private static Map<String, String> strings = null;
	
	// Loads the localized strings for the device language, falling back to English
	private static Map<String, String> GetStrings()
	{
		if (strings == null)
		{
			strings = new HashMap<String, String>();
			try
			{
				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				InputStream inputStream = UnityPlayer.currentActivity.getAssets().open("permission_plugin.xml");
				Document doc = db.parse(inputStream);
				inputStream.close();
				
				XPath xpath = XPathFactory.newInstance().newXPath();
				
				// Selects the first lang element whose name equals the device language code, e.g.
				// "fr" for a French locale.
				Node node = (Node)xpath.evaluate("(/permission_plugin/lang[@name=\"" + UnityPlayer.currentActivity.getResources().getConfiguration().locale.getLanguage() + "\"])[1]", doc, XPathConstants.NODE);
				
				if (node == null)
				{
					// If neither the device language nor "en" exists, node is null and the next
					// line throws, which the catch below logs.
					node = (Node) xpath.evaluate("(/permission_plugin/lang[@name=\"en\"])[1]", doc, XPathConstants.NODE);
				}
				
				NodeList stringNodes = node.getChildNodes();
				int size = stringNodes.getLength();
				
				for(int i = 0; i < size; i++)
				{
					// Skips whitespace text and other non-element children between the string
					// entries.
					if (stringNodes.item(i) instanceof Element)
					{
						Element element = (Element) stringNodes.item(i);
						String name = element.getAttribute("name");
						String text = element.getTextContent();
						
						// With duplicate names, the later entry overwrites the earlier one.
						strings.put(name, text);
					}
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "Failed to load strings", e);
			}
		}
		
		return strings;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		permission = intent.getStringExtra(EXTRA_PERMISSION);
		callbackObjectName = intent.getStringExtra(EXTRA_CALLBACK_OBJECT_NAME);
		callbackMethod = intent.getStringExtra(EXTRA_CALLBACK_METHOD);
		
		// Already granted: finish without prompting; onDestroy still reports the grant.
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
		{
			result = Activity.RESULT_OK;
			setResult(Activity.RESULT_OK);
			finish();
		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_PERMISSIONS);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_PERMISSIONS:
			{
				int i = 0;
				
				// Find the index of the requested permission in the result arrays
				for(int size = permissions.length; i < size && !permissions[i].equals(permission); i++)
				{
				}
				
				// The bound check covers a missing permission and the empty arrays of a cancelled
				// request, both counted as not granted.
				if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					result = Activity.RESULT_OK;
					setResult(Activity.RESULT_OK);
				}
				
				// Finishing in every case ensures onDestroy runs and sends the callback.
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put(FIELD_PERMISSION, permission);
			// Granted is encoded as 0, anything else as -1.
			json.put(FIELD_RESULT, result == Activity.RESULT_OK ? 0 : -1);
		}
		catch (JSONException e1)
		{
		}
		
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethod, json.toString());
		super.onDestroy();
	}
}
