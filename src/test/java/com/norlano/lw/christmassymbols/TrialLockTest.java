/*
 * Checks the full flavor's first and upgrade runs through WallpaperRun, then drives
 * GraphicsSettings.refreshPurchaseState directly. Purchase state comes from the IabBaseManager
 * test flag. Store queries are counted in the static requeries field by a billing manager that
 * does nothing else.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.settings.prefs.GraphicsSettings;

import com.norlano.ui.billing.IabBaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The full wallpaper's first and later runs through GLWS, then the rules under the trial lock:
 * lock values are written only when the purchase state flips, and the store is asked again at
 * most every two hours. GraphicsSettings is instrumented so that
 * its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.settings.prefs")
public class TrialLockTest {
	/**
	 * This is static because the anonymous billing manager increments it. controller() sets it
	 * back to zero.
	 */
	static int requeries;

	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	/**
	 * The overridden createBillingManager returns a manager whose requeryPurchases only counts the
	 * call, so no store is contacted.
	 */
	GraphicsSettings controller() {
		requeries = 0;
		return new GraphicsSettings(context, preferences, null, new ChristmasFlavorConfig(context)) {
			@Override
			protected IabBaseManager createBillingManager() {
				return new IabBaseManager() {
					@Override
					public void requeryPurchases() {
						requeries++;
					}
				};
			}
		};
	}

	void set(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	@After
	public void unmarkPurchase() {
		IabBaseManager.setPurchasedForTest(false);
	}

	@Test
	public void fullFirstRunIsNotLockedAndCyclesThroughEverySymbol() {
		WallpaperRun run = WallpaperRun.start();
		// A full first run writes no symbol keys, so every symbol keeps its enabled default.
		for (String key : preferences.getAll().keySet()) {
			assertFalse(key, key.startsWith("pref_key_symbol_"));
		}
		preferences.edit().putString("pref_key_switchtime", "1").commit();
		// Turns take just over a minute (see SymbolSceneTest). So the first symbol plus 12
		// switches fit well inside 840 s, and all 13 symbols are logged.
		run.seconds(14 * 60);
		assertEquals(13, TrialLockFreeTest.shownSymbols().size());
	}

	@Test
	public void aLaterRunWithAnOlderVersionOnlyStampsTheNewVersion() {
		// A store stamped with version 0 and holding the user's own values.
		preferences.edit().putInt("pref_version", 0).putBoolean("pref_key_32bitcolor", false)
				.putString("pref_key_glow_intensity", "2").commit();
		WallpaperRun.start();
		// Starting only raises pref_version to 1 and leaves the user's values as they were.
		assertEquals(1, preferences.getInt("pref_version", -1));
		assertFalse(preferences.getBoolean("pref_key_32bitcolor", true));
		assertEquals("2", preferences.getString("pref_key_glow_intensity", null));
	}

	@Test
	public void lockValuesAreWrittenOnlyWhenThePurchaseStateFlips() {
		GraphicsSettings controller = controller();
		set("pref_key_symbol_candle", true);
		// The state starts unpurchased and has not flipped, so nothing is written and the user's
		// true value stays.
		controller.refreshPurchaseState();
		assertTrue(preferences.getBoolean("pref_key_symbol_candle", false));

		IabBaseManager.setPurchasedForTest(true);
		set("pref_key_symbol_candle", false);
		controller.refreshPurchaseState();
		// The flip to purchased writes the unlocked value true over the false.
		assertTrue(preferences.getBoolean("pref_key_symbol_candle", false));
		set("pref_key_symbol_candle", false);
		controller.refreshPurchaseState();
		// No flip happens this time, so the false written by hand survives.
		assertFalse(preferences.getBoolean("pref_key_symbol_candle", true));

		IabBaseManager.setPurchasedForTest(false);
		set("pref_key_symbol_candle", true);
		set("pref_key_enable_random_color", true);
		// The flip back to unpurchased writes the lock: candle off, random colour off and
		// predefined colour on.
		controller.refreshPurchaseState();
		assertFalse(preferences.getBoolean("pref_key_symbol_candle", true));
		assertFalse(preferences.getBoolean("pref_key_enable_random_color", true));
		assertTrue(preferences.getBoolean("pref_key_enable_predefined_color", false));
	}

	@Test
	public void purchasesAreRequeriedAtMostEveryTwoHours() {
		GraphicsSettings controller = controller();
		controller.refreshPurchaseState();
		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		controller.refreshPurchaseState();
		// A refresh exactly two hours after the first one still does not query the store.
		assertEquals(0, requeries);

		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		controller.refreshPurchaseState();
		controller.refreshPurchaseState();
		// One millisecond later the store is queried once, and the refresh right after that does
		// not query again, because the wait restarts.
		assertEquals(1, requeries);
	}
}
