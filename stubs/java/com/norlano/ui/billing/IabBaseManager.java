// Stand-in for the billing service: there is no store to ask, so it answers unpaid. Only a test's
// own call to setPurchasedForTest marks a purchase; no key, setting, date or start does.
package com.norlano.ui.billing;

import android.content.SharedPreferences;
import android.util.Log;

public class IabBaseManager {
	// Every symbol but the ornament, which stays on while locked.
	static final String[] LOCKED_SYMBOLS = { "candle", "sock", "candy", "tree", "cookie", "glove",
			"mistletoe", "bells", "rudolph", "snowman", "santahat", "star" };

	static boolean sPurchased = false;

	SharedPreferences mPreferences;

	public IabBaseManager() {
	}

	public static void setPurchasedForTest(boolean purchased) {
		sPurchased = purchased;
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public boolean checkPurchaseState() {
		return sPurchased;
	}

	public void requeryPurchases() {
		Log.d("Iab", "requery: no billing service");
	}

	/**
	 * The trial-locked values, as WallpaperPreferences.initDefaults writes them on a locked first
	 * run.
	 */
	public void setLockedPreferencesValues() {
		SharedPreferences.Editor edit = mPreferences.edit();
		for (String symbol : LOCKED_SYMBOLS) {
			edit.putBoolean("pref_key_symbol_" + symbol, false);
		}
		edit.putBoolean("pref_key_enable_predefined_color", true);
		edit.putBoolean("pref_key_enable_random_color", false);
		edit.commit();
	}

	// Unlocked, the symbols the lock turned off are on again.
	public void setUnLockedPreferencesValues() {
		SharedPreferences.Editor edit = mPreferences.edit();
		for (String symbol : LOCKED_SYMBOLS) {
			edit.putBoolean("pref_key_symbol_" + symbol, true);
		}
		edit.commit();
	}

	public void dispose() {
	}
}
