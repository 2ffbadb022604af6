package com.ixdanix.spilsdk.gamedata.packages;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.PackageEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains logic for packages.
 * It takes care of requesting and processing packages
 *
 */
public class PackageManager {


	/**
	 * Requests Packages from server
	 * @param context: Context
	 */
	public static void requestPackages(Context context){
		// No listener is attached to this event, so this call reports nothing back to the caller.
		PackageEvent pkgEvent = new PackageEvent();
		pkgEvent.setRequestPackages();
		SpilSdk.getInstance(context).trackEvent(pkgEvent, null);
	}
	
	
	
	/**
	 * Processes packages JSON and saves them in the SDK storage
	 * @param packagesJSON: Json packages
	 * @param context: Context
	 */
	public static void processPackageJSON(String packagesJSON, Context context){
        // A null payload keeps the previously stored packages. Any non-null string replaces them,
        // even one that is not valid JSON.
        if(packagesJSON!=null){
        	SpilSdk.getInstance(context).getStorageUtil().putString("GamePackages", packagesJSON);
        }
	}
	
	
	/**
	 * Gets a specific package
	 * @param context: Context
	 * @param packageId: The package ID string
	 * @return The JSON String of the read package.
	 */
	public static String getPackage(Context context, String packageId){
		String packageJSON = null;
		String storedPackages = SpilSdk.getInstance(context).getStorageUtil().getString("GamePackages", null);
		if(storedPackages != null){
			try {
				JSONObject storedPkgsObject = new JSONObject(storedPackages);
				// getString coerces the value, so this works whether "packages" holds an array or
				// a string containing one.
				JSONArray packages = new JSONArray(storedPkgsObject.getString("packages")); 
				for(int i=0; i< packages.length(); i++){
					// The first match wins, and the comparison is case-sensitive. An element
					// without "packageId" throws, which ends the search and returns null even if a
					// later element would match.
					if(packages.getJSONObject(i).getString("packageId").equals(packageId)){
						return packages.getJSONObject(i).toString();
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 
		// Null when nothing is stored, no package matches, or the stored JSON cannot be parsed.
		return packageJSON;
	}
	
	
	/**
	 * Gets all stored packages
	 * @param context: context
	 * @return The JSON String of all stored packages
	 */
	public static String getAllPackages(Context context){
		String packageJSON = null;
		String storedPackages = SpilSdk.getInstance(context).getStorageUtil().getString("GamePackages", null);
		if(storedPackages != null){
			try {
				JSONObject storedPkgsObject = new JSONObject(storedPackages);
				JSONArray packages = new JSONArray(storedPkgsObject.getString("packages")); 
				 // Only the inner "packages" array is returned, not the wrapping object.
				 packageJSON = packages.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return packageJSON;
	}
	
	
	/**
	 * Gets a specific promotion based on the packageID
	 * @param context: Context
	 * @param packageId: The package ID of the promotion
	 * @return The JSON String of the read promotion.
	 */
	public static String getPromotion(Context context, String packageId){
		String promotionJSON = null;
		// Promotions are read from the same "GamePackages" entry that processPackageJSON stores,
		// under its "promotions" key.
		String storedPromotions = SpilSdk.getInstance(context).getStorageUtil().getString("GamePackages", null);
		if(storedPromotions != null){
			try {
				JSONObject storedPromoObject = new JSONObject(storedPromotions);
				JSONArray promotions = new JSONArray(storedPromoObject.getString("promotions")); 
				for(int i=0; i< promotions.length(); i++){
					if(promotions.getJSONObject(i).getString("packageId").equals(packageId)){
						return promotions.getJSONObject(i).toString();
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return promotionJSON;
	}

	
}
