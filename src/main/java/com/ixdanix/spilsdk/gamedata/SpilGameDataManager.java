package com.ixdanix.spilsdk.gamedata;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.GameDataEvent;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.gamedata.shop.Entry;
import com.ixdanix.spilsdk.models.gamedata.shop.Promotion;
import com.ixdanix.spilsdk.models.gamedata.shop.Tab;
import com.ixdanix.spilsdk.models.playerdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.PlayerDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that serves game data from a memory cache, then from storage under "spilGameData",
 * then from the bundled defaultGameData.json asset.
 */
public class SpilGameDataManager {

	// Fields
	public boolean loadFailedFired;

	// Internal
	private Context context;
	private Gson gson;
	private StorageUtil storageUtil;
	private SpilGameData spilGameData = null;

	private static volatile SpilGameDataManager mInstance = null;

	private static final Object lock = new Object();

	private SpilGameDataManager(Context context) {
		this.context = context;
		this.gson = SpilSdk.getInstance(context).getGson();
		this.storageUtil = SpilSdk.getInstance(context).getStorageUtil();
	}

	/**
	 * Only the context of the first call is kept; later arguments are ignored.
	 */
	public static SpilGameDataManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new SpilGameDataManager(context);
				}
			}
		}
		return mInstance;
	}

	public void requestGameData() {
		GameDataEvent gameDataEvent = new GameDataEvent();
		gameDataEvent.setRequestGameData();
		SpilSdk.getInstance(context).trackEvent(gameDataEvent, null);
	}

	/**
	 * Replaces the catalog maps and reconciles the player's wallet with the new currency list. If
	 * no game data can be loaded, nothing changes and no callback fires.
	 */
	public void processGameData(HashMap<Integer, Currency> currencies, HashMap<Integer, Item> items,
			HashMap<Integer, Bundle> bundles, ArrayList<Tab> shop, HashMap<Integer, Promotion> promotions) {
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			spilGameData.setCurrenciesMap(currencies);
			spilGameData.setItemsMap(items);
			spilGameData.setBundlesMap(bundles);
			spilGameData.setShop(shop);
			spilGameData.setPromotionsMap(promotions);

			Wallet wallet = PlayerDataManager.getInstance(context).getUserProfile().getWallet();

			// Add all Currencies not in PlayerCurrencies to the List
			for (Map.Entry<Integer, Currency> gameDataCurrency : spilGameData.getCurrenciesMap().entrySet()) {
				// The check uses the map key but the insert uses the currency's own id, so the two
				// must match for a currency to be added only once.
				if (!wallet.getCurrenciesMap().containsKey(gameDataCurrency.getKey())) {
					wallet.getCurrenciesMap().put(gameDataCurrency.getValue().getId(),
							new PlayerCurrency(gameDataCurrency.getValue()));
				}
			}

			// Remove all Currencies in PlayerCurrencies not in GameData
			ArrayList<Integer> currenciesToRemove = new ArrayList<Integer>();
			for (Map.Entry<Integer, PlayerCurrency> walletCurrency : wallet.getCurrenciesMap().entrySet()) {
				if (!spilGameData.getCurrenciesMap().containsKey(walletCurrency.getKey())) {
					currenciesToRemove.add(walletCurrency.getKey());
				}
			}

			for (Integer currencyToRemove : currenciesToRemove) {
				wallet.getCurrenciesMap().remove(currencyToRemove);
			}
			PlayerDataManager.getInstance(context).updateUserProfile(PlayerDataManager.getInstance(context).getUserProfile());

			// Persisted and cached before the callback, so listeners that read game data see the
			// new set.
			updateGameData(spilGameData);
			this.spilGameData = spilGameData;
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataAvailable();
		}
	}

	/**
	 * Retrieve Game Data<br>
	 * First checks if internal the game data cache is filled, if not, attempts to load through Shared Preferences.<br>
	 * If Shared Preferences is empty, falls back to load the defaultGameData.json file if present. Else, calls
	 * <code>gameDataError(ErrorCodes.LoadFailed)</code> through the data callback.
	 * 
	 * @return SpilGameData - The Spil Game Data
	 */
	public SpilGameData getGameData() {
		// Try to get gamedata from memory cache
		SpilGameData gameData;
		if (spilGameData != null) {
			gameData = spilGameData;

			// Try to get gamedata from SharedPreferences
		} else {
			String gameDataJSON = storageUtil.getString("spilGameData", null);
			if (gameDataJSON != null) {
				// Stored JSON is used as is; Build() runs only on the asset path below.
				this.spilGameData = gson.fromJson(gameDataJSON, SpilGameData.class);
				gameData = this.spilGameData;

				// Fallback to defaultGameData.json
			} else {
				// First time Game Data is loaded, so it's not yet saved to SharedPreferences
				gameDataJSON = loadGameDataFromAssets();
				if (gameDataJSON != null && gameDataJSON.length() > 0) {
					this.spilGameData = gson.fromJson(gameDataJSON, SpilGameData.class);
					this.spilGameData.Build();
					// Saved right away so later starts read from storage instead of the asset.
					storageUtil.putString("spilGameData", gson.toJson(this.spilGameData));
					gameData = this.spilGameData;
				} else {
					// The load failure is reported once per manager. Nothing here resets the flag,
					// so later misses return null without a callback.
					if (!loadFailedFired) {
						SpilSdk.getInstance(context).getGameDataCallbacks()
								.gameDataError(ErrorCodes.LoadFailed);
						loadFailedFired = true;
					}
					gameData = null;
				}
			}
		}
	return gameData;
	}

	/**
	 * Returns the Game Data as a JSON String, or null if no game data can be loaded.
	 * 
	 * @return GameData in JSON.
	 */
	public String getGameDataJSON() {
		// Loads the game data first if needed, so before any answer it comes from storage or
		// defaultGameData.json.
		if (getGameData() != null) {
			return spilGameData.Build(getGameData());
		} else {
			return null;
		}
	}

	/**
	 * Get a single Currency, based on a currency ID
	 * 
	 * @return Currency - The Currency
	 */
	public Currency getCurrency(int currencyId) {
		Currency currency;
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			// An unknown id returns null without an error callback. The error fires only when no
			// game data exists at all; the item and bundle getters follow the same rule.
			currency = spilGameData.getCurrenciesMap().get(currencyId);
		} else {
			SpilSdk.getInstance(context).getGameDataCallbacks()
					.gameDataError(ErrorCodes.CurrencyNotFound);
			currency = null;
		}
		return currency;
	}

	/**
	 * Get a single Item, based on an item ID
	 * 
	 * @return Item - The Item
	 */
	public Item getItem(int itemId) {
		Item item;
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			item = spilGameData.getItemsMap().get(itemId);
		} else {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.ItemNotFound);
			item = null;
		}
		return item;
	}

	/**
	 * Get a single Bundle, based on an bundle ID
	 * 
	 * @return Bundle - The Bundle
	 */
	public Bundle getBundle(int bundleId) {
		Bundle bundle;
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			bundle = spilGameData.getBundlesMap().get(bundleId);
		} else {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.BundleNotFound);
			bundle = null;
		}
		return bundle;
	}

	/**
	 * Get the actual shop
	 * Only returns (user) data if the Bundle assigned to the shop items is found in the assigned bundles.
	 * 
	 * @return String - The shop, in JSON format
	 */
	public String getShop() {
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {

			for (int i = 0; i < spilGameData.getShop().size(); i++) {
				Tab tab = spilGameData.getShop().get(i);

				for (int j = 0; j < tab.getEntries().size(); j++) {
					// One shop entry pointing at an unknown bundle fails the whole shop: an error
					// fires, fresh data is requested, and null is returned.
					if (!spilGameData.getBundlesMap().containsKey(tab.getEntries().get(j).getBundleId())) {
						SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(
								ErrorCodes.LoadFailed);
						requestGameData();
						return null;
					}
				}
			}
			return gson.toJson(spilGameData.getShop());
		} else {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
			return null;
		}
	}

	/**
	 * Gets a promotion matching the bundle ID
	 * 
	 * @return Promotion - The promotion, or null if not available
	 */
	public Promotion getPromotion(int bundleId) {
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			// Unlike the other getters, missing game data here gives null without an error
			// callback.
			return spilGameData.getPromotionsMap().get(bundleId);
		}
		return null;
	}

	/**
	 * Get the promotions so they can be visualized in the shop<br>
	 * Only returns (user) data if the promotion is found in the assigned bundles.
	 * 
	 * @return String - The promotions, in JSON format
	 */
	public String getPromotionsForShop() {
		SpilGameData spilGameData = getGameData();
		if (spilGameData != null) {
			for (Map.Entry<Integer, Promotion> entry : spilGameData.getPromotionsMap().entrySet()) {
				// Promotions are keyed by bundle id, so every promotion needs a matching bundle.
				if (!spilGameData.getBundlesMap().containsKey(entry.getKey())) {
					SpilSdk.getInstance(context).getGameDataCallbacks()
							.gameDataError(ErrorCodes.LoadFailed);
					requestGameData();
					return null;
				}
			}
			return gson.toJson(spilGameData.getPromotions());
		} else {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
			return null;
		}
	}

	/**
	 * Updates the cache (Shared Preferences) with the latest data set
	 */
	public void updateGameData(SpilGameData spilGameData) {
		storageUtil.putString("spilGameData", gson.toJson(spilGameData));
		this.spilGameData = spilGameData;
	}

	private String loadGameDataFromAssets() {
		AssetManager assetManager = context.getAssets();

		String json = null;
		try {
			InputStream is = assetManager.open("defaultGameData.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException exception) {
			LoggingUtil
					.d("The 'defaultGameData.json' file is missing from your assets folder. If you want to use the Wallet/Inventory/Shop functionality please include this file.");
		}
		return json;
	}
}
